// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a request received from another user: id, key, sender and body.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

import java.util.Map;

public class FcrSession {
    private final String sessionId;
    private final String sessionKey;
    private final String senderId;
    private final Map<String, Object> body;

    public FcrSession(String sessionId, String sessionKey, String senderId, Map<String, Object> body) {
        this.sessionId = sessionId;
        this.sessionKey = sessionKey;
        this.senderId = senderId;
        this.body = body;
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

    public Map<String, Object> getBody() {
        return body;
    }
}
