/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.core2.bean.FcrUserPageParams;
import io.agora.agoracore.core2.bean.FcrUserPageResponse;
import io.agora.agoracore.core2.bean.FcrRemotePermissionType;
import io.agora.agoracore.core2.control.observer.FcrUserObserver;
import io.agora.agoracore.rte2.cmd.bean.AgoraUserKickOutType;
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo;
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole;
import io.agora.core.common.obs.FcrCallback;
import java.util.List;
import java.util.Map;

public interface FcrUserControl {
    AgoraBaseUserInfo getLocalUser();
    AgoraBaseUserInfo getUser(String userId);
    List<AgoraBaseUserInfo> getUserList();
    /** The users keyed by user id. */
    Map<String, AgoraBaseUserInfo> getUsers();
    List<AgoraBaseUserInfo> getUserListByRole(AgoraRteRole role);
    int getAllUserCount();
    int getUserCountByRole(AgoraRteRole role);
    void fetchUserList(FcrUserPageParams params, FcrCallback<FcrUserPageResponse> callback);

    Map<String, Object> getUserPropertiesByUserId(String userId);
    Object getUserPropertiesByKeyPath(String keyPath, String userId);
    void updateUserProperties(Map<String, Object> properties, String userId, FcrCallback<?> callback);

    void updateUserName(String userId, String userName, FcrCallback<?> callback);
    void updateRemoteUserRole(String userId, AgoraRteRole role, FcrCallback<?> callback);
    void claimHost(String hostKey, FcrCallback<?> callback);
    void revokeHost(FcrCallback<?> callback);
    void kickOut(String userId, AgoraUserKickOutType type, FcrCallback<?> callback);
    void kickOutByUserRoles(List<AgoraRteRole> roles, AgoraUserKickOutType type, FcrCallback<?> callback);

    boolean getRemoteUserPermissionEnable(String userId, FcrRemotePermissionType type);
    boolean getUserClientRecordingState(String userId);
    boolean getUserClientRecordingPermission(String userId);

    void addObserver(FcrUserObserver observer);
    void removeObserver(FcrUserObserver observer);
}
