// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a media stream in a room: its owner, sources, their states and what is sent.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean;

public class AgoraRteStreamInfo {
    private final String streamId;
    private final String streamName;
    private final AgoraBaseUserInfo owner;
    private final AgoraRteStreamType streamType;
    private final AgoraRteVideoSourceType videoSourceType;
    private final AgoraRteAudioSourceType audioSourceType;
    private final String videoSourceId;
    private final String audioSourceId;
    private final AgoraRteMediaSourceState videoSourceState;
    private final AgoraRteMediaSourceState audioSourceState;
    private final AgoraMediaState videoState;
    private final AgoraMediaState audioState;
    private final AgoraRteRoomConnectorType connectorType;
    private final boolean isMainStream;

    public AgoraRteStreamInfo(String streamId, String streamName, AgoraBaseUserInfo owner, AgoraRteStreamType streamType, AgoraRteVideoSourceType videoSourceType, AgoraRteAudioSourceType audioSourceType, String videoSourceId, String audioSourceId, AgoraRteMediaSourceState videoSourceState, AgoraRteMediaSourceState audioSourceState, AgoraMediaState videoState, AgoraMediaState audioState, AgoraRteRoomConnectorType connectorType, boolean isMainStream) {
        this.streamId = streamId;
        this.streamName = streamName;
        this.owner = owner;
        this.streamType = streamType;
        this.videoSourceType = videoSourceType;
        this.audioSourceType = audioSourceType;
        this.videoSourceId = videoSourceId;
        this.audioSourceId = audioSourceId;
        this.videoSourceState = videoSourceState;
        this.audioSourceState = audioSourceState;
        this.videoState = videoState;
        this.audioState = audioState;
        this.connectorType = connectorType;
        this.isMainStream = isMainStream;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getStreamName() {
        return streamName;
    }

    public AgoraBaseUserInfo getOwner() {
        return owner;
    }

    public AgoraRteStreamType getStreamType() {
        return streamType;
    }

    public AgoraRteVideoSourceType getVideoSourceType() {
        return videoSourceType;
    }

    public AgoraRteAudioSourceType getAudioSourceType() {
        return audioSourceType;
    }

    public String getVideoSourceId() {
        return videoSourceId;
    }

    public String getAudioSourceId() {
        return audioSourceId;
    }

    public AgoraRteMediaSourceState getVideoSourceState() {
        return videoSourceState;
    }

    public AgoraRteMediaSourceState getAudioSourceState() {
        return audioSourceState;
    }

    public AgoraMediaState getVideoState() {
        return videoState;
    }

    public AgoraMediaState getAudioState() {
        return audioState;
    }

    public AgoraRteRoomConnectorType getConnectorType() {
        return connectorType;
    }

    public boolean isMainStream() {
        return isMainStream;
    }

    public boolean isScreenStream() {
        return videoSourceType == AgoraRteVideoSourceType.SCREEN;
    }
}
