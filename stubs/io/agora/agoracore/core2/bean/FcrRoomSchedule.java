// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// when a room starts (ms) and how long it lasts (s).
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrRoomSchedule {
    private final long startTime;
    private final long duration;

    public FcrRoomSchedule(long startTime, long duration) {
        this.startTime = startTime;
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }
}
