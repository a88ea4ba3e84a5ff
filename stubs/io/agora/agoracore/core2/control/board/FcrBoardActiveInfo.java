/* Stand-in for the real-time SDK: whether the whiteboard is shared and by whom. */
package io.agora.agoracore.core2.control.board;

public class FcrBoardActiveInfo {
    private final boolean active;
    private final String ownerUserId;

    public FcrBoardActiveInfo(boolean active, String ownerUserId) {
        this.active = active;
        this.ownerUserId = ownerUserId;
    }

    public boolean isActive() { return active; }
    public String getOwnerUserId() { return ownerUserId; }
}
