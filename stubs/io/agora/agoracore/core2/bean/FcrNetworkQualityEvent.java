// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a user's uplink (tx) and downlink (rx) network quality.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrNetworkQualityEvent {
    private final String userId;
    private final FcrNetworkQuality txQuality;
    private final FcrNetworkQuality rxQuality;

    public FcrNetworkQualityEvent(String userId, FcrNetworkQuality txQuality, FcrNetworkQuality rxQuality) {
        this.userId = userId;
        this.txQuality = txQuality;
        this.rxQuality = rxQuality;
    }

    public String getUserId() {
        return userId;
    }

    public FcrNetworkQuality getTxQuality() {
        return txQuality;
    }

    public FcrNetworkQuality getRxQuality() {
        return rxQuality;
    }
}
