// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a room: id, name, type, password, invite link, watermark text and language.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrRoomInfo {
    private final String roomId;
    private final String roomName;
    private final FcrRoomType roomType;
    private final String password;
    private final String inviteLink;
    private final String watermarkContent;
    private final String language;

    public FcrRoomInfo(String roomId, String roomName, FcrRoomType roomType, String password, String inviteLink, String watermarkContent, String language) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.roomType = roomType;
        this.password = password;
        this.inviteLink = inviteLink;
        this.watermarkContent = watermarkContent;
        this.language = language;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public FcrRoomType getRoomType() {
        return roomType;
    }

    public String getPassword() {
        return password;
    }

    public String getInviteLink() {
        return inviteLink;
    }

    public String getWatermarkContent() {
        return watermarkContent;
    }

    public String getLanguage() {
        return language;
    }
}
