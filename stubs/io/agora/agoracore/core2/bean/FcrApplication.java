// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a request (application) received: its key and who sent it.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrApplication {
    private final String applicationKey;
    private final String senderId;

    public FcrApplication(String applicationKey, String senderId) {
        this.applicationKey = applicationKey;
        this.senderId = senderId;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public String getSenderId() {
        return senderId;
    }
}
