// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a breakout group that was changed.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrGroupUpdatedEvent {
    private final FcrGroupInfo groupInfo;

    public FcrGroupUpdatedEvent(FcrGroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    public FcrGroupInfo getGroupInfo() {
        return groupInfo;
    }
}
