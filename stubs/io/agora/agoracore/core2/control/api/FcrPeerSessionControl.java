/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.core2.bean.FcrPeerSessionParams;
import io.agora.agoracore.core2.bean.FcrSession;
import io.agora.agoracore.core2.control.observer.FcrPeerSessionObserver;
import io.agora.core.common.obs.FcrCallback;
import java.util.Map;

/** Requests from one user to another (for example "please turn on your microphone"). */
public interface FcrPeerSessionControl {
    /** The callback receives the new session id. */
    void startPeerSession(FcrPeerSessionParams params, FcrCallback<?> callback);
    void acceptPeerSession(FcrSession session, Map<String, Object> payload, FcrCallback<?> callback);
    void rejectPeerSession(FcrSession session, Map<String, Object> payload, FcrCallback<?> callback);

    void addObserver(FcrPeerSessionObserver observer);
    void removeObserver(FcrPeerSessionObserver observer);
}
