/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import io.agora.agoracore.core2.bean.FcrCloudRecordingConfig;
import io.agora.agoracore.core2.bean.FcrLiveStreamingLayoutType;
import io.agora.agoracore.core2.bean.FcrLiveStreamingState;
import io.agora.agoracore.core2.bean.FcrRecordingState;
import io.agora.agoracore.core2.bean.FcrRoomInfo;
import io.agora.agoracore.core2.bean.FcrRoomJoinOptions;
import io.agora.agoracore.core2.bean.FcrRoomSchedule;
import io.agora.agoracore.core2.bean.FcrRoomState;
import io.agora.agoracore.core2.control.chat.FcrChatRoomControl;
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver;
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl;
import io.agora.core.common.obs.FcrCallback;
import java.util.Map;

/** One user's view of one room; T is the observer type the room reports to. */
public interface FcrBaseRoomControl<T extends FcrBaseRoomObserver> {
    FcrRoomInfo getRoomInfo();
    FcrRoomSchedule getRoomSchedule();
    FcrRoomState getRoomState();

    void join(FcrRoomJoinOptions options, FcrCallback<?> callback);
    void leave();
    void leave(FcrCallback<?> callback);
    /** Ends the room for everyone (host). */
    void close(FcrCallback<?> callback);
    void release();

    /** Any room observer may be added; T names the observer type the room is meant for. */
    void addObserver(FcrBaseRoomObserver observer);
    void removeObserver(FcrBaseRoomObserver observer);

    FcrUserControl getUserControl();
    FcrStreamControl getStreamControl();
    FcrPrivilegeControl getPrivilegeControl();
    FcrSharingControl getSharingControl();
    FcrChatRoomControl getChatRoomControl();
    FcrApplicationControl getApplicationControl();
    FcrAbilityControl getAbilityControl();
    FcrSttControl getSttControl();
    FcrRoomSessionControl getRoomSessionControl();
    FcrWidgetControl getWidgetControl();

    Map<String, Object> getRoomProperties();
    Object getRoomPropertiesByKeyPath(String keyPath);
    void updateRoomProperties(Map<String, Object> properties);
    void updateRoomProperties(Map<String, Object> properties, Map<String, Object> cause, FcrCallback<?> callback);
    void sendRoomMessage(Map<String, Object> payload, boolean guaranteedDelivery, FcrCallback<?> callback);

    FcrRecordingState getCloudRecordingState();
    void startCloudRecording(FcrCloudRecordingConfig config, FcrCallback<?> callback);
    void pauseCloudRecording();
    void pauseCloudRecording(FcrCallback<?> callback);
    void resumeCloudRecording();
    void resumeCloudRecording(FcrCallback<?> callback);
    void stopCloudRecording();
    void stopCloudRecording(FcrCallback<?> callback);
    boolean isClientRecordingInUse();

    FcrLiveStreamingState getLiveStreamingState();
    FcrLiveStreamingConfig getLiveStreamingConfig();
    void startLiveStreaming(FcrLiveStreamingConfig config, FcrCallback<?> callback);
    void stopLiveStreaming(FcrCallback<?> callback);
    void updateLiveStreamingLayout(FcrLiveStreamingLayoutType type);

    boolean isHostKeyEnabled();

    /** The extra data this client keeps in sync (in a webinar, the audience's user info). */
    java.util.List<io.agora.agoracore.core2.bean.FcrExDataSyncType> getLocalExDataSyncTypeList();
}
