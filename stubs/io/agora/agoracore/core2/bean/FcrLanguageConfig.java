// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// the speech language, and the language to translate into (null: none).
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

public class FcrLanguageConfig {
    private final FcrLanguage sourceLanguage;
    private final FcrLanguage translateLanguage;

    public FcrLanguageConfig(FcrLanguage sourceLanguage, FcrLanguage translateLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.translateLanguage = translateLanguage;
    }

    public FcrLanguage getSourceLanguage() {
        return sourceLanguage;
    }

    public FcrLanguage getTranslateLanguage() {
        return translateLanguage;
    }
}
