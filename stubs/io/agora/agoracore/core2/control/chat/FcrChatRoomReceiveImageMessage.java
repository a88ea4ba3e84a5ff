// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a received image chat message.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.chat;

import java.util.List;

public class FcrChatRoomReceiveImageMessage extends FcrChatRoomReceiveBaseMessage {
    private final String url;

    public FcrChatRoomReceiveImageMessage(String id, FcrChatRoomUserInfo from, List<FcrChatRoomUserInfo> to, long ts, boolean isPrivate, String url) {
        super(id, from, to, ts, isPrivate);
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
