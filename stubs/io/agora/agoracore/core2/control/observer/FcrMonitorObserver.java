/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.observer;

import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState;
import io.agora.agoracore.rte2.pub.bean.AgoraRtePerformanceInfo;

public interface FcrMonitorObserver {
    default void onConnectionStateUpdated(AgoraRteConnectionState state) {}
    default void onPerformanceInfoUpdated(AgoraRtePerformanceInfo info) {}
}
