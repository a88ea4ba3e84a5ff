// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// the sender or a receiver of a chat message.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.chat;

public class FcrChatRoomUserInfo {
    private final String userId;
    private final String userName;
    private final int userRole;

    public FcrChatRoomUserInfo(String userId, String userName, int userRole) {
        this.userId = userId;
        this.userName = userName;
        this.userRole = userRole;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserRole() {
        return userRole;
    }
}
