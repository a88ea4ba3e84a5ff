// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// an answer to requests (applications): the key and their senders.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

import java.util.List;

public class FcrApplicationResponse {
    private final String applicationKey;
    private final List<String> senderIds;

    public FcrApplicationResponse(String applicationKey, List<String> senderIds) {
        this.applicationKey = applicationKey;
        this.senderIds = senderIds;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public List<String> getSenderIds() {
        return senderIds;
    }
}
