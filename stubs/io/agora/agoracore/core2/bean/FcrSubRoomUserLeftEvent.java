// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a user left a breakout room.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrSubRoomUserLeftEvent {
    private final String groupId;
    private final String userId;

    public FcrSubRoomUserLeftEvent(String groupId, String userId) {
        this.groupId = groupId;
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUserId() {
        return userId;
    }
}
