/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.board;

import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason;
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo;

public interface FcrWhiteboardObserver extends FcrBaseWhiteboardObserver {
    default void onActive(String ownerId, AgoraBaseUserInfo operatorUser) {}
    default void onInactive(FcrBoardInactiveReason reason, AgoraBaseUserInfo operatorUser) {}
    default void onBackgroundColorUpdated(String color, AgoraBaseUserInfo operatorUser) {}
}
