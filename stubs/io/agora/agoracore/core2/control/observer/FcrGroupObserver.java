/* Stand-in for the real-time SDK: observer base class (callers extend it); the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.observer;

import io.agora.agoracore.core2.bean.FcrGroupStateUpdatedEvent;
import io.agora.agoracore.core2.bean.FcrGroupUpdatedEvent;
import io.agora.agoracore.core2.bean.FcrGroupUserAddedEvent;
import io.agora.agoracore.core2.bean.FcrGroupUserRemovedEvent;
import io.agora.agoracore.core2.bean.FcrSubRoomUserJoinedEvent;
import io.agora.agoracore.core2.bean.FcrSubRoomUserLeftEvent;
import java.util.List;

/** Used as a class by most callers (object : FcrGroupObserver()). */
public abstract class FcrGroupObserver {
    public void onGroupsStateUpdated(FcrGroupStateUpdatedEvent event) {}
    public void onGroupInfoUpdated(FcrGroupUpdatedEvent event) {}
    public void onUserListAddedToGroup(List<FcrGroupUserAddedEvent> events) {}
    public void onUserListRemovedFromGroup(List<FcrGroupUserRemovedEvent> events) {}
    public void onSubRoomUserJoined(FcrSubRoomUserJoinedEvent event) {}
    public void onSubRoomUserLeft(FcrSubRoomUserLeftEvent event) {}
}
