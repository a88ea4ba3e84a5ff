// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// the room a client is being moved to.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrRoomRouteSwitchEvent {
    private final FcrRoomInfo targetRoute;

    public FcrRoomRouteSwitchEvent(FcrRoomInfo targetRoute) {
        this.targetRoute = targetRoute;
    }

    public FcrRoomInfo getTargetRoute() {
        return targetRoute;
    }
}
