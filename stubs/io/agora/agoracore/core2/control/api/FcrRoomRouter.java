/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.core2.bean.FcrRoomJoinOptions;
import io.agora.agoracore.core2.control.observer.FcrRoomRouterObserver;
import io.agora.core.common.obs.FcrCallback;

/**
 * Joins a booked room and decides where the user lands: the main room, its waiting room, the
 * join-before-host waiting room or the webinar room. Later moves are reported as route switches.
 */
public interface FcrRoomRouter {
    void joinRoom(FcrRoomJoinOptions options);
    void joinRoom(FcrRoomJoinOptions options, FcrCallback<FcrBaseRoomControl<?>> callback);
    void addObserver(FcrRoomRouterObserver observer);
    void removeObserver(FcrRoomRouterObserver observer);
    void release();
}
