// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a user taken out of a breakout group.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrGroupUserRemovedEvent {
    private final String groupId;
    private final String userId;

    public FcrGroupUserRemovedEvent(String groupId, String userId) {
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
