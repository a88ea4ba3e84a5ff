// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// an interpreter: user id, name and the languages they interpret between.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrInterpreterUserInfo {
    private final String userId;
    private final String userName;
    private final FcrLanguage sourceLanguage;
    private final FcrLanguage targetLanguage;

    public FcrInterpreterUserInfo(String userId, String userName, FcrLanguage sourceLanguage, FcrLanguage targetLanguage) {
        this.userId = userId;
        this.userName = userName;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public FcrLanguage getSourceLanguage() {
        return sourceLanguage;
    }

    public FcrLanguage getTargetLanguage() {
        return targetLanguage;
    }
}
