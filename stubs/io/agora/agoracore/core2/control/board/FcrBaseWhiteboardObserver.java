/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.board;

import io.agora.agoracore.core2.control.board.bean.FcrBoardLogType;
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState;

public interface FcrBaseWhiteboardObserver {
    default void onConnectionStateUpdated(AgoraRteConnectionState state) {}
    default void onBoardError(int code, String message) {}
    default void onBoardLog(String log, String extra, FcrBoardLogType type) {}
}
