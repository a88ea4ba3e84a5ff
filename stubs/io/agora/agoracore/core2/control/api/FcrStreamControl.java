/* Stand-in for the real-time SDK: control interface, implemented by the in-process server (io.agora.agoracore.server). */
package io.agora.agoracore.core2.control.api;

import android.view.View;
import io.agora.agoracore.core2.bean.FcrUpdateStreamPrivilegeScope;
import io.agora.agoracore.core2.control.observer.FcrStreamObserver;
import io.agora.agoracore.rte2.internal.api.AgoraRemoteRenderListener;
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalStreamCreateConfig;
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamBindConfig;
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo;
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamUnbindConfig;
import io.agora.agoracore.rte2.pub.bean.AgoraRteUpdateStreamPrivilege;
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoRenderConfig;
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoStreamType;
import io.agora.core.common.obs.FcrCallback;
import java.util.List;
import java.util.Map;

public interface FcrStreamControl {
    List<AgoraRteStreamInfo> getStreamList();
    /** Streams grouped by owner user id. */
    Map<String, List<AgoraRteStreamInfo>> getStreams();
    List<AgoraRteStreamInfo> getStreamsByUserId(String userId);
    AgoraRteStreamInfo getStreamByStreamId(String streamId);

    void addLocalStreams(List<AgoraRteLocalStreamCreateConfig> configs, FcrCallback<?> callback);
    void bindLocalStreams(List<AgoraRteStreamBindConfig> configs, FcrCallback<?> callback);
    void unbindLocalStream(AgoraRteStreamUnbindConfig config, FcrCallback<?> callback);
    void updatePublishPrivilegeOfStreams(Map<String, AgoraRteUpdateStreamPrivilege> privileges, FcrCallback<?> callback);
    void updatePublishPrivilegeOfStreamsByScope(AgoraRteUpdateStreamPrivilege privilege, FcrUpdateStreamPrivilegeScope scope, FcrCallback<?> callback);

    void startPlayRemoteAudioStream(String streamId);
    void stopPlayRemoteAudioStream(String streamId);
    void adjustRemoteAudioStreamVolume(String streamId, int volume);
    void startRenderRemoteVideoStream(String streamId, View view, AgoraRteVideoRenderConfig config, AgoraRteVideoStreamType type, AgoraRemoteRenderListener listener);
    void stopRenderRemoteVideoStream(String streamId, View view);
    void stopRenderRemoteVideoStreamOnAllCanvas(String streamId);

    void addObserver(FcrStreamObserver observer);
    void removeObserver(FcrStreamObserver observer);
}
