/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.core2.control.observer.FcrMonitorObserver;

/** Connection state and device score of one engine. */
public interface FcrMonitorControl {
    int queryDeviceScore();
    void addObserver(FcrMonitorObserver observer);
    void removeObserver(FcrMonitorObserver observer);
}
