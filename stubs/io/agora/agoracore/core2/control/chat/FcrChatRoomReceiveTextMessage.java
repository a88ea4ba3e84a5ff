// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a received text chat message.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.chat;

import java.util.List;

public class FcrChatRoomReceiveTextMessage extends FcrChatRoomReceiveBaseMessage {
    private final String content;

    public FcrChatRoomReceiveTextMessage(String id, FcrChatRoomUserInfo from, List<FcrChatRoomUserInfo> to, long ts, boolean isPrivate, String content) {
        super(id, from, to, ts, isPrivate);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
