/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver;

public interface FcrInterpreterRoomControl extends FcrBaseRoomControl<FcrBaseRoomObserver> {
}
