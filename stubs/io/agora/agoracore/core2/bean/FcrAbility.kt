// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a room ability (feature switch), with its key.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean

enum class FcrAbility(val key: String) {
    ROLE_HOST("roleHost"),
    RECORDING("recording"),
    LIVE("live"),
    CAPTION("caption"),
    TRANSCRIBE("transcribe"),
    INTERPRETER("interpreter"),
    ANNOTATION("annotation"),
    FRAME_ANNOTATION("frameAnnotation"),
    ROOM_DETAIL("roomDetail")
}
