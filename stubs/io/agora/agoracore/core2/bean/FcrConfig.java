// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// the caption/transcription settings of a room: languages offered and cache size.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

import java.util.List;

public class FcrConfig {
    private final List<FcrLanguage> sourceLanguages;
    private final List<FcrLanguage> translateLanguages;
    private final int cacheMaxLimit;

    public FcrConfig(List<FcrLanguage> sourceLanguages, List<FcrLanguage> translateLanguages, int cacheMaxLimit) {
        this.sourceLanguages = sourceLanguages;
        this.translateLanguages = translateLanguages;
        this.cacheMaxLimit = cacheMaxLimit;
    }

    public List<FcrLanguage> getSourceLanguages() {
        return sourceLanguages;
    }

    public List<FcrLanguage> getTranslateLanguages() {
        return translateLanguages;
    }

    public int getCacheMaxLimit() {
        return cacheMaxLimit;
    }
}
