/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.core2.bean.FcrGroupCreateConfig;
import io.agora.agoracore.core2.bean.FcrGroupInfo;
import io.agora.agoracore.core2.bean.FcrGroupState;
import io.agora.agoracore.core2.bean.FcrGroupUpdateOptions;
import io.agora.agoracore.core2.bean.FcrGroupUserInfo;
import io.agora.agoracore.core2.control.observer.FcrGroupObserver;
import io.agora.core.common.obs.FcrCallback;
import java.util.List;

/** Breakout groups of a main room; each group has a sub-room whose id is the group id. */
public interface FcrGroupControl {
    FcrGroupState getGroupState();
    List<FcrGroupInfo> getGroupList();
    List<FcrGroupUserInfo> getGroupUserList(String groupId);
    FcrGroupUserInfo getGroupUserInfo(String userId);
    List<String> getSubRoomUserIds(String groupId);

    void open(List<FcrGroupCreateConfig> groups, FcrCallback<?> callback);
    void close(FcrCallback<?> callback);
    void updateGroupInfo(List<FcrGroupUpdateOptions> options, FcrCallback<?> callback);
    void addUsers(List<String> userIds, String groupId, FcrCallback<?> callback);
    void removeUsers(List<String> userIds, String groupId, FcrCallback<?> callback);
    void moveUsers(List<String> userIds, String fromGroupId, String toGroupId, FcrCallback<?> callback);
    FcrSubRoomControl createSubRoomControl(String groupId);

    void addObserver(FcrGroupObserver observer);
    void removeObserver(FcrGroupObserver observer);
}
