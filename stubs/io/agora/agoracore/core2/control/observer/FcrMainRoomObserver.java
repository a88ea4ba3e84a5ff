/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.observer;

public interface FcrMainRoomObserver extends FcrBaseRoomObserver {
}
