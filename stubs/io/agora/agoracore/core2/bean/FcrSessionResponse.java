// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// an answer to a request the local user sent.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrSessionResponse {
    private final String sessionId;
    private final String sessionKey;
    private final String senderId;

    public FcrSessionResponse(String sessionId, String sessionKey, String senderId) {
        this.sessionId = sessionId;
        this.sessionKey = sessionKey;
        this.senderId = senderId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public String getSenderId() {
        return senderId;
    }
}
