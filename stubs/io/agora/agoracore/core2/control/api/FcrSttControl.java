/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.core2.bean.FcrConfig;
import io.agora.agoracore.core2.bean.FcrLanguage;
import io.agora.agoracore.core2.bean.FcrLanguageConfig;
import io.agora.agoracore.core2.bean.FcrSttSate;
import io.agora.agoracore.core2.control.observer.FcrSttObserver;
import io.agora.core.common.obs.FcrCallback;

/** Speech to text: the local captions and the room's transcription. */
public interface FcrSttControl {
    FcrConfig getConfig();
    FcrLanguage getSourceLanguage();
    FcrSttSate getLocalCaptionState();
    FcrSttSate getTranscribingState();
    void startCaption(FcrLanguageConfig config, FcrCallback<?> callback);
    void stopCaption(FcrCallback<?> callback);
    void startTranscribing(FcrLanguageConfig config, FcrCallback<?> callback);
    void stopTranscribing(FcrCallback<?> callback);
    void updateSourceLanguage(FcrLanguage language, FcrCallback<?> callback);
    void subscribeTranslateLanguage(FcrLanguage language, FcrCallback<?> callback);
    void unsubscribeTranslateLanguage(FcrCallback<?> callback);

    void addObserver(FcrSttObserver observer);
    void removeObserver(FcrSttObserver observer);
}
