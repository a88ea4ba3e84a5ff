/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.observer;

import io.agora.agoracore.core2.bean.FcrRoomRouteSwitchEvent;
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl;
import io.agora.core.common.error.AgoraRteError;

public interface FcrRoomRouterObserver {
    default void onRoomJoined(FcrBaseRoomControl<?> roomControl) {}
    default void onRoomRouteSwitched(FcrRoomRouteSwitchEvent event) {}
    default void onErrorOccurred(AgoraRteError error) {}
}
