// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// an interpretation channel: its room id and language.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrInterpreterRoomInfo {
    private final String roomId;
    private final FcrLanguage language;

    public FcrInterpreterRoomInfo(String roomId, FcrLanguage language) {
        this.roomId = roomId;
        this.language = language;
    }

    public String getRoomId() {
        return roomId;
    }

    public FcrLanguage getLanguage() {
        return language;
    }
}
