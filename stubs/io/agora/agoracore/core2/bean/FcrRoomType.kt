// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the kind of a room.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrRoomType(val value: Int) {
    MAIN_ROOM(1),
    SUB_ROOM(2),
    WAITING_ROOM(3),
    JOIN_BEFORE_HOST_WAITING_ROOM(4),
    INFINITY(5),
    INTERPRETER_ROOM(6)
}
