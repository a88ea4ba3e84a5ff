/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2;

import io.agora.agoracore.rte2.internal.bean.AgoraRteMessage;

public interface FcrCoreEngineObserver {
    default void onUserTokenWillExpire() {}
    default void onPeerMessageReceived(AgoraRteMessage message) {}
}
