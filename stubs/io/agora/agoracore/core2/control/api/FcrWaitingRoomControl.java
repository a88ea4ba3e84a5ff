/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.rte2.pub.bean.AgoraRteRole;
import io.agora.agoracore.core2.control.observer.FcrWaitingRoomObserver;
import io.agora.core.common.obs.FcrCallback;
import java.util.List;

public interface FcrWaitingRoomControl extends FcrBaseRoomControl<FcrWaitingRoomObserver> {
    void moveToMainRoomByUserIds(List<String> userIds, FcrCallback<?> callback);
    void moveToMainRoomByUserRoles(List<AgoraRteRole> userRoles, FcrCallback<?> callback);
}
