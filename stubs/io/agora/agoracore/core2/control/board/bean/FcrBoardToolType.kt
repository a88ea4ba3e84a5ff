// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a whiteboard tool.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.board.bean

enum class FcrBoardToolType {
    NONE,
    SELECTOR,
    LASER_POINTER,
    CLICKER,
    HAND,
    ERASER,
    TEXT,
    CURVE,
    STRAIGHT,
    ARROW,
    ELLIPSE,
    RHOMBUS,
    RECTANGLE,
    TRIANGLE,
    PENTAGRAM,
    DOTTED_LINE,
    LONG_DOTTED_LINE
}
