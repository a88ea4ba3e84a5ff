/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.board;

public interface FcrBoardMainWindowObserver {
    default void onUndoStateUpdated(boolean enable) {}
    default void onRedoStateUpdated(boolean enable) {}
}
