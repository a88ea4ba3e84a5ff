// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a breakout group: id and name.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrGroupInfo {
    private final String groupId;
    private final String groupName;

    public FcrGroupInfo(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }
}
