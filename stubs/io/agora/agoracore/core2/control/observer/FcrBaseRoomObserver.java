/* Stand-in for the real-time SDK: observer interface; the in-process server (io.agora.agoracore.server) calls it on the main thread. */
package io.agora.agoracore.core2.control.observer;

import io.agora.agoracore.core2.bean.FcrExDataSyncType;
import io.agora.agoracore.core2.bean.FcrLiveStreamingState;
import io.agora.agoracore.core2.bean.FcrLiveStreamingStateUpdatedReason;
import io.agora.agoracore.core2.bean.FcrNetworkQualityEvent;
import io.agora.agoracore.core2.bean.FcrRecordingState;
import io.agora.agoracore.core2.bean.FcrRoomRouteSwitchEvent;
import io.agora.agoracore.core2.bean.FcrRoomState;
import io.agora.agoracore.rte2.internal.bean.AgoraRtcNetworkStats;
import io.agora.agoracore.rte2.internal.bean.AgoraRteMessage;
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesDeletedEvent;
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesUpdatedEvent;
import io.agora.core.common.error.AgoraRteError;

public interface FcrBaseRoomObserver {
    default void onJoinRoomSuccess(String roomId) {}
    default void onJoinRoomFailure(String roomId, AgoraRteError error) {}
    default void onRoomStateUpdated(String roomId, FcrRoomState state) {}
    default void onRoomPropertiesUpdated(String roomId, AgoraRteScenePropertiesUpdatedEvent event) {}
    default void onRoomPropertiesDeleted(String roomId, AgoraRteScenePropertiesDeletedEvent event) {}
    default void onRoomMessageReceived(String roomId, AgoraRteMessage message) {}
    default void onCloudRecordingStateUpdated(String roomId, FcrRecordingState state) {}
    default void onLiveStreamingStateUpdated(String roomId, FcrLiveStreamingState state, String url, FcrLiveStreamingStateUpdatedReason reason) {}
    default void onNetworkQualityUpdated(String roomId, FcrNetworkQualityEvent event) {}
    default void onNetworkStatsUpdated(String roomId, AgoraRtcNetworkStats stats) {}
    default void onLocalExDataSyncTypeAdded(String sceneId, FcrExDataSyncType info) {}
    default void onLocalExDataSyncTypeRemoved(String sceneId, FcrExDataSyncType info) {}
    default void onRoomRouteSwitched(FcrRoomRouteSwitchEvent event) {}
}
