// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a received custom chat message.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.chat;

import java.util.List;
import java.util.Map;

public class FcrChatRoomReceiveCustomMessage extends FcrChatRoomReceiveBaseMessage {
    private final Map<String, Object> data;

    public FcrChatRoomReceiveCustomMessage(String id, FcrChatRoomUserInfo from, List<FcrChatRoomUserInfo> to, long ts, boolean isPrivate, Map<String, Object> data) {
        super(id, from, to, ts, isPrivate);
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
