/* Stand-in for the real-time SDK: observer base class (callers extend it); the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.observer;

import io.agora.agoracore.rte2.pub.bean.AgoraAudioOutputRouting;
import io.agora.agoracore.rte2.pub.bean.AgoraRtcCameraPosition;
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState;

/** Used as a class by most callers (object : FcrMobileMediaObserver()). */
public abstract class FcrMobileMediaObserver {
    public void onCameraStateUpdated(AgoraRteMediaSourceState state) {}
    public void onMicrophoneStateUpdated(AgoraRteMediaSourceState state) {}
    public void onSpeakerStateUpdated(AgoraRteMediaSourceState state) {}
    public void onScreenCaptureStateUpdated(AgoraRteMediaSourceState state) {}
    public void onMicrophoneVolumeIndicationUpdated(int volume) {}
    public void onAudioRouteUpdated(AgoraAudioOutputRouting state) {}
    public void onCameraPositionUpdated(AgoraRtcCameraPosition position) {}
}
