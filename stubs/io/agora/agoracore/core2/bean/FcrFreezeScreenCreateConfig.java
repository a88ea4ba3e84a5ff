// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// the screen-share stream to freeze for annotation.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrFreezeScreenCreateConfig {
    private final String streamId;

    public FcrFreezeScreenCreateConfig(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }
}
