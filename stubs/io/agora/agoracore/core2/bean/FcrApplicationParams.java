// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a request (application) to make, by its key.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrApplicationParams {
    private final String applicationKey;

    public FcrApplicationParams(String applicationKey) {
        this.applicationKey = applicationKey;
    }

    public String getApplicationKey() {
        return applicationKey;
    }
}
