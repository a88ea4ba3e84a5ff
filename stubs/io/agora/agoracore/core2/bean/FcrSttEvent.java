// Stand-in for the real-time SDK class of the same name (the SDK is not available here):
// a caption sentence and its translations.
// Written from how the library calls it; it only holds data.
package io.agora.agoracore.core2.bean;

import androidx.collection.ArrayMap;

public class FcrSttEvent {
    private final FcrSttInfo transcript;
    private final ArrayMap<FcrLanguage, FcrSttInfo> translations;

    public FcrSttEvent(FcrSttInfo transcript, ArrayMap<FcrLanguage, FcrSttInfo> translations) {
        this.transcript = transcript;
        this.translations = translations;
    }

    public FcrSttInfo getTranscript() {
        return transcript;
    }

    public ArrayMap<FcrLanguage, FcrSttInfo> getTranslations() {
        return translations;
    }
}
