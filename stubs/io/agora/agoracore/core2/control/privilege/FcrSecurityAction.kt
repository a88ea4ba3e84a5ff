// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// a room security setting, with the key the room stores it (and its requests) under.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.privilege

enum class FcrSecurityAction(val key: String) {
    ANNOTATION("annotation"),
    CAPTION("caption"),
    CHANGE_NAME("changeName"),
    CLIENT_RECORDING("clientRecording"),
    FRAME_ANNOTATION("frameAnnotation"),
    HANDS_UP("handsUp"),
    JOIN_WITH_CLOSE_VIDEO("joinWithCloseVideo"),
    JOIN_WITH_MUTE_AUDIO("joinWithMuteAudio"),
    JOIN_WITH_PROMPT_SOUND("joinWithPromptSound"),
    LOCKED_ROOM("lockedRoom"),
    SEND_CHAT("sendChat"),
    SEND_CHAT_AUDIENCE("sendChatAudience"),
    SHARING("sharing"),
    START_AUDIO("startAudio"),
    START_VIDEO("startVideo"),
    STT("stt"),
    TRANSCRIBE("transcribe"),
    VIEW_USER_COUNT("viewUserCount"),
    WAITING_ROOM("waitingRoom"),
    WATERMARK("watermark")
}
