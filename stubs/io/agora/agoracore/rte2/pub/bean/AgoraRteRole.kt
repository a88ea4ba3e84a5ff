// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a user role in a room, with its numeric index and its string value.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.rte2.pub.bean

enum class AgoraRteRole(val index: Int, val value: String) {
    UNKONW(0, ""),
    HOST(1, "host"),
    COHOST(2, "cohost"),
    PARTICIPANT(3, "participant"),
    AUDIENCE(4, "audience");

    companion object {
        @JvmStatic
        fun getRole(index: Int): AgoraRteRole = entries.firstOrNull { it.index == index } ?: UNKONW
    }
}
