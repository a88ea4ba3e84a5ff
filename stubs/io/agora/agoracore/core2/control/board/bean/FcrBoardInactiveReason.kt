// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// why a whiteboard was closed for the local user.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.board.bean

enum class FcrBoardInactiveReason {
    CLOSE,
    TIMEOUT,
    SEIZE,
    PERMISSION_RECLAIMED
}
