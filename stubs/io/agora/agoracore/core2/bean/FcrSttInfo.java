// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// one recognised (or translated) sentence: id, text, start time and speaker.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo;

public class FcrSttInfo {
    private final String id;
    private final String text;
    private final long timestamp;
    private final AgoraBaseUserInfo ower;

    public FcrSttInfo(String id, String text, long timestamp, AgoraBaseUserInfo ower) {
        this.id = id;
        this.text = text;
        this.timestamp = timestamp;
        this.ower = ower;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public AgoraBaseUserInfo getOwer() {
        return ower;
    }
}
