// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// network statistics: send/receive bit rates (kbit/s) and packet loss (%).
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.internal.bean;

public class AgoraRtcNetworkStats {
    private final int txKBitRate;
    private final int rxKBitRate;
    private final int txPacketLoss;
    private final int rxPacketLoss;

    public AgoraRtcNetworkStats(int txKBitRate, int rxKBitRate, int txPacketLoss, int rxPacketLoss) {
        this.txKBitRate = txKBitRate;
        this.rxKBitRate = rxKBitRate;
        this.txPacketLoss = txPacketLoss;
        this.rxPacketLoss = rxPacketLoss;
    }

    public int getTxKBitRate() {
        return txKBitRate;
    }

    public int getRxKBitRate() {
        return rxKBitRate;
    }

    public int getTxPacketLoss() {
        return txPacketLoss;
    }

    public int getRxPacketLoss() {
        return rxPacketLoss;
    }
}
