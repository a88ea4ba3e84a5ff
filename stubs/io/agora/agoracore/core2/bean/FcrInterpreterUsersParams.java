// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// an interpreter to set: user id and languages.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrInterpreterUsersParams {
    private final String userId;
    private final FcrLanguage sourceLanguage;
    private final FcrLanguage targetLanguage;

    public FcrInterpreterUsersParams(String userId, FcrLanguage sourceLanguage, FcrLanguage targetLanguage) {
        this.userId = userId;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    public String getUserId() {
        return userId;
    }

    public FcrLanguage getSourceLanguage() {
        return sourceLanguage;
    }

    public FcrLanguage getTargetLanguage() {
        return targetLanguage;
    }
}
