/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.observer;

import io.agora.agoracore.core2.bean.FcrSession;

public interface FcrPeerSessionObserver {
    default void onPeerSessionReceived(FcrSession session) {}
}
