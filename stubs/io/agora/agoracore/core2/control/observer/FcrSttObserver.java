/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.observer;

import io.agora.agoracore.core2.bean.FcrSttEvent;
import io.agora.agoracore.core2.bean.FcrSttSate;
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo;

public interface FcrSttObserver {
    default void onSttEventReceived(String roomId, FcrSttEvent event) {}
    default void onTranscribingStateUpdated(String roomId, FcrSttSate state, AgoraBaseUserInfo operatorUser) {}
    default void onLocalCaptionStateUpdated(String roomId, FcrSttSate state, AgoraBaseUserInfo operatorUser) {}
    default void onSourceLanguageUpdated(String roomId, AgoraBaseUserInfo operatorUser) {}
}
