/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.core2.bean.FcrRoomSessionParams;
import io.agora.agoracore.core2.bean.FcrSession;
import io.agora.agoracore.core2.bean.FcrTargetUserType;
import io.agora.agoracore.core2.control.observer.FcrRoomSessionObserver;
import io.agora.core.common.obs.FcrCallback;
import java.util.Map;

/** Requests sent to everyone of some roles in a room, answered by any of them. */
public interface FcrRoomSessionControl {
    void startRoomSession(FcrRoomSessionParams params, FcrTargetUserType[] targetRoles, FcrCallback<?> callback);
    void acceptRoomSession(FcrSession session, Map<String, Object> payload, FcrCallback<?> callback);
    void rejectRoomSession(FcrSession session, Map<String, Object> payload, FcrCallback<?> callback);
    void stopRoomSession(String sessionId);

    void addObserver(FcrRoomSessionObserver observer);
    void removeObserver(FcrRoomSessionObserver observer);
}
