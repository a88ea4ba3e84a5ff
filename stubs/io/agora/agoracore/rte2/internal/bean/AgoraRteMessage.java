// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a room or peer message: sender and data.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.internal.bean;

import java.util.Map;

public class AgoraRteMessage {
    private final String fromId;
    private final Map<String, Object> data;

    public AgoraRteMessage(String fromId, Map<String, Object> data) {
        this.fromId = fromId;
        this.data = data;
    }

    public String getFromId() {
        return fromId;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
