// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a stream that was added, changed or removed, and who did it.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean;

public class AgoraRteStreamEvent {
    private final AgoraRteStreamInfo modifiedStream;
    private final AgoraBaseUserInfo operatorUser;

    public AgoraRteStreamEvent(AgoraRteStreamInfo modifiedStream, AgoraBaseUserInfo operatorUser) {
        this.modifiedStream = modifiedStream;
        this.operatorUser = operatorUser;
    }

    public AgoraRteStreamInfo getModifiedStream() {
        return modifiedStream;
    }

    public AgoraBaseUserInfo getOperatorUser() {
        return operatorUser;
    }
}
