/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.privilege;

import io.agora.agoracore.core2.bean.FcrRemotePermissionType;

public interface FcrPrivilegeObserver {
    default void onLocalUserPermissionInfoAdded(String roomId, FcrPermissionInfoAddedEvent event) {}
    default void onLocalUserPermissionInfoDeleted(String roomId, FcrPermissionInfoDeletedEvent event) {}
    default void onRemoteUserPermissionAdded(String roomId, String userId, FcrRemotePermissionType type) {}
    default void onRemoteUserPermissionDeleted(String roomId, String userId, FcrRemotePermissionType type) {}
    default void onSecurityInfoUpdated(String roomId, FcrSecurityInfoUpdatedEvent event) {}
}
