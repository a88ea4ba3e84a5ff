/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.observer;

import io.agora.agoracore.core2.bean.FcrSession;
import io.agora.agoracore.core2.bean.FcrSessionResponse;

public interface FcrRoomSessionObserver {
    default void onRoomSessionReceived(FcrSession session) {}
    default void onRoomSessionAccepted(FcrSessionResponse response) {}
    default void onRoomSessionRejected(FcrSessionResponse response) {}
}
