// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// what every received chat message has: id, sender, receivers, time, private flag.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.control.chat;

import java.util.List;

public abstract class FcrChatRoomReceiveBaseMessage {
    private final String id;
    private final FcrChatRoomUserInfo from;
    private final List<FcrChatRoomUserInfo> to;
    private final long ts;
    private final boolean isPrivate;

    public FcrChatRoomReceiveBaseMessage(String id, FcrChatRoomUserInfo from, List<FcrChatRoomUserInfo> to, long ts, boolean isPrivate) {
        this.id = id;
        this.from = from;
        this.to = to;
        this.ts = ts;
        this.isPrivate = isPrivate;
    }

    public String getId() {
        return id;
    }

    public FcrChatRoomUserInfo getFrom() {
        return from;
    }

    public List<FcrChatRoomUserInfo> getTo() {
        return to;
    }

    public long getTs() {
        return ts;
    }

    public boolean isPrivate() {
        return isPrivate;
    }
}
