/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.observer;

import io.agora.agoracore.core2.bean.FcrUserJoinedEvent;
import io.agora.agoracore.core2.bean.FcrUserKickedOutEvent;
import io.agora.agoracore.core2.bean.FcrUserLeftEvent;
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent;
import io.agora.agoracore.rte2.internal.bean.AgoraRteUserBaseSyncedEvent;
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole;
import io.agora.agoracore.rte2.pub.bean.AgoraRteUserPropertiesDeletedEvent;
import io.agora.agoracore.rte2.pub.bean.AgoraRteUserPropertiesUpdatedEvent;
import java.util.List;

public interface FcrUserObserver {
    default void onRemoteUsersJoined(String roomId, List<FcrUserJoinedEvent> events) {}
    default void onRemoteUsersLeft(String roomId, List<FcrUserLeftEvent> events) {}
    default void onRemoteUsersSynced(String roomId, List<AgoraRteUserBaseSyncedEvent> events) {}
    default void onRemoteUsersDesynced(String roomId, List<AgoraRteUserBaseSyncedEvent> events) {}
    default void onUserInfoUpdated(String roomId, AgoraUserUpdatedEvent event) {}
    default void onUserPropertiesUpdated(String roomId, AgoraRteUserPropertiesUpdatedEvent event) {}
    default void onUserPropertiesDeleted(String roomId, AgoraRteUserPropertiesDeletedEvent event) {}
    default void onLocalUserKickedOut(String roomId, FcrUserKickedOutEvent type) {}
    default void onAllUserCountUpdated(String roomId, int count) {}
    default void onUserCountUpdatedByRole(String roomId, AgoraRteRole userRole, int count) {}
    default void onUserClientRecordingStateUpdated(String userId, boolean enable) {}
    default void onUserClientRecordingPermissionUpdated(String userId, boolean enable) {}
}
