/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.observer;

import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalAudioStats;
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalVideoStats;
import io.agora.agoracore.rte2.pub.bean.AgoraRteRemoteAudioStats;
import io.agora.agoracore.rte2.pub.bean.AgoraRteRemoteVideoStats;
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent;
import io.agora.agoracore.rte2.pub.bean.AgoraSize;
import java.util.List;

public interface FcrStreamObserver {
    default void onStreamsAdded(String roomId, List<AgoraRteStreamEvent> event) {}
    default void onStreamsUpdated(String roomId, List<AgoraRteStreamEvent> event) {}
    default void onStreamsRemoved(String roomId, List<AgoraRteStreamEvent> event) {}
    default void onStreamVolumeIndicationUpdated(String roomId, String streamId, int volume) {}
    default void onFirstRemoteVideoFrameRendered(String roomId, String streamId, AgoraSize size) {}
    /** The same event with the frame size as an android.util.Size. */
    default void onFirstRemoteVideoFrameRendered(String roomId, String streamId, android.util.Size size) {}
    default void onVideoStreamSizeChanged(String streamId, int width, int height) {}
    default void onLocalAudioStatsUpdated(String roomId, String streamId, AgoraRteLocalAudioStats audioStats) {}
    default void onLocalVideoStatsUpdated(String roomId, String streamId, AgoraRteLocalVideoStats videoStats) {}
    default void onRemoteAudioStatsUpdated(String roomId, String streamId, AgoraRteRemoteAudioStats audioStats) {}
    default void onRemoteVideoStatsUpdated(String roomId, String streamId, AgoraRteRemoteVideoStats videoStats) {}
}
