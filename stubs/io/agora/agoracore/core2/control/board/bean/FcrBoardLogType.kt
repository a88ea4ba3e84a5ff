// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the level of a whiteboard log line.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.board.bean

enum class FcrBoardLogType(val value: Int) {
    INFO(1),
    WARN(2),
    ERROR(3)
}
