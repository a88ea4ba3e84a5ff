/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.core2.bean.FcrTargetUserType;
import io.agora.agoracore.core2.control.observer.FcrMainRoomObserver;
import io.agora.core.common.obs.FcrCallback;
import java.util.List;

public interface FcrMainRoomControl extends FcrBaseRoomControl<FcrMainRoomObserver> {
    FcrGroupControl getGroupControl();
    FcrInterpreterControl getInterpreterControl();
    /** Sends the users from the main room to its waiting room. */
    void moveToWaitingRoomByUserIds(List<String> userIds, FcrCallback<?> callback);
    void enableWaitingRoom(boolean enable, List<FcrTargetUserType> targetRoles, FcrCallback<?> callback);
}
