// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// breakout groups were started or stopped.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrGroupStateUpdatedEvent {
    private final FcrGroupState state;

    public FcrGroupStateUpdatedEvent(FcrGroupState state) {
        this.state = state;
    }

    public FcrGroupState getState() {
        return state;
    }
}
