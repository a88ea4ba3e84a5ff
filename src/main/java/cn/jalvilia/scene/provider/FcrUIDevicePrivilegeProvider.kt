/*
 * Decides, per room, whether the local user may open the camera and microphone. It keeps the
 * publish privileges on the local user's stream in line with the room's STREAM_START_VIDEO and
 * STREAM_START_AUDIO permissions. The provider is an Android ViewModel, built by its own factory
 * and kept in the room's ViewModelStoreOwner. On construction it subscribes to the room control's
 * privilege and stream events, and it unsubscribes in onCleared. Permission changes, stream
 * updates and explicit queries all end in updatePublishPrivilegeIfNeed, and results are fanned out
 * to the registered FcrUIDevicePrivilegeObserver list. Virtual-background calls are passed
 * straight to a per-room delegate.
 */
package cn.jalvilia.scene.provider

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.unified_virtual_background.FcrUnifiedVirtualBackground
import cn.jalvilia.scene.provider.unified_virtual_background.FcrUnifiedVirtualBackgroundImpl
import cn.jalvilia.scene.provider.unified_virtual_background.FcrUnifiedVirtualBackgroundObserver
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.getLocalUserId

import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.pub.AgoraRteVirtualBackgroundSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraMediaState
import io.agora.agoracore.rte2.pub.bean.AgoraRteAudioSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalAudioStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalVideoStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteRemoteAudioStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteRemoteVideoStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamPrivilegeOperation
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamType
import io.agora.agoracore.rte2.pub.bean.AgoraRteUpdateStreamPrivilege
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteVirtualBackgroundOptions
import io.agora.agoracore.rte2.pub.bean.AgoraSize
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * The constructor is private, so instances come only from get through the nested factory. Within
 * one ViewModelStoreOwner, the first provider created is reused on later calls.
 */
class FcrUIDevicePrivilegeProvider private constructor(private val roomId: String) : ViewModel(),
    FcrUnifiedVirtualBackground {
    /**
     * Every FcrUnifiedVirtualBackground method of this class forwards to this delegate, which is
     * created for the same roomId and released in onCleared.
     */
    private val unifiedVirtualBackground: FcrUnifiedVirtualBackground =
        FcrUnifiedVirtualBackgroundImpl(roomId)
    private val TAG = "FcrUIDevicePrivilegeProvider"
    /**
     * A plain list with no de-duplication: adding the same observer twice makes it receive every
     * notification twice.
     */
    internal val observers = mutableListOf<FcrUIDevicePrivilegeObserver>()
    /**
     * These flags are true until the matching hasOpen*Privilege call runs past its always-has
     * check. Only that first call may answer from the pre-local device state.
     */
    private var firstGetMicrophonePrivilege = true
    private var firstGetCameraPrivilege = true

    /**
     * Reacts to the local user gaining or losing stream-start permissions. Remote-user and
     * security events are passed to the interface defaults only.
     */
    private val privilegeObserver = object : FcrPrivilegeObserver {
        override fun onLocalUserPermissionInfoAdded(
            roomId: String,
            event: FcrPermissionInfoAddedEvent
        ) {
            super.onLocalUserPermissionInfoAdded(roomId, event)
            // Uses the first stream of the local user, whatever its media, so hasVideo and
            // hasAudio below judge the combined streamType of that one stream.
            val localStream =
                getRoomControl()?.streamControl?.getStreamsByUserId(getLocalUserId(roomId))
                    ?.firstOrNull()
            // A single event may carry several permissions; video and audio are checked
            // independently for each entry.
            event.permissionInfo.forEach { permission ->
                if (permission.info?.action == FcrPermissionAction.STREAM_START_VIDEO) {
                    // With auto-update off, a granted video permission changes nothing here and no
                    // observer is told.
                    if (autoUpdateVideoStreamPrivilege) {
                        if (!hasVideo(localStream)) {
                            // No video on the stream yet, so the camera publish privilege is
                            // requested before observers are told whether the camera may open.
                            updatePublishPrivilegeIfNeed(AgoraRteStreamType.VIDEO, true,
                                object : FcrCallback<Boolean> {
                                    override fun onSuccess(res: Boolean?) {
                                        for (observer in observers) {
                                            observer.onOpenCameraPrivilegeUpdated(true)
                                        }
                                    }

                                    override fun onFailure(error: AgoraRteError) {
                                        super.onFailure(error)
                                        for (observer in observers) {
                                            observer.onOpenCameraPrivilegeUpdated(false)
                                        }
                                    }
                                })
                        } else {
                            // 已经有流了
                            for (observer in observers) {
                                observer.onOpenCameraPrivilegeUpdated(true)
                            }
                        }
                    }
                }

                if (permission.info?.action == FcrPermissionAction.STREAM_START_AUDIO) { // 麦克风
                    // This return skips only the current entry. Any permissions after it in the
                    // same event are still processed.
                    if (alwaysHasMicrophonePrivilege) return@forEach  // 认为一直有音频权限不需要处理

                    if (autoUpdateAudioStreamPrivilege) {
                        if (!hasAudio(localStream)) {
                            // Mirrors the video path: the audio publish privilege is requested
                            // only when the stream has no audio yet.
                            updatePublishPrivilegeIfNeed(AgoraRteStreamType.AUDIO, true,
                                object : FcrCallback<Boolean> {
                                    override fun onSuccess(res: Boolean?) {
                                        for (observer in observers) {
                                            observer.onOpenMicrophonePrivilegeUpdated(true)
                                        }
                                    }

                                    override fun onFailure(error: AgoraRteError) {
                                        super.onFailure(error)
                                        for (observer in observers) {
                                            observer.onOpenMicrophonePrivilegeUpdated(false)
                                        }
                                    }
                                })
                        } else {
                            for (observer in observers) {
                                observer.onOpenMicrophonePrivilegeUpdated(true)
                            }
                        }
                    }
                }
            }
        }

        // On removal, observers are told the device may not open only when the stream lacks that
        // media. No publish privilege is revoked here. The audio path does not consult
        // alwaysHasMicrophonePrivilege.
        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent
        ) {
            super.onLocalUserPermissionInfoDeleted(roomId, event)
            val localStream =
                getRoomControl()?.streamControl?.getStreamsByUserId(getLocalUserId(roomId))
                    ?.firstOrNull()
            event.permissionInfo.forEach { permission ->
                if (permission.info?.action == FcrPermissionAction.STREAM_START_VIDEO) {
                    if (autoUpdateVideoStreamPrivilege) {
                        if (!hasVideo(localStream)) {
                            for (observer in observers) {
                                observer.onOpenCameraPrivilegeUpdated(false)
                            }
                        }
                    }
                }

                if (permission.info?.action == FcrPermissionAction.STREAM_START_AUDIO) { // 麦克风
                    if (autoUpdateAudioStreamPrivilege) {
                        if (!hasAudio(localStream)) {
                            for (observer in observers) {
                                observer.onOpenMicrophonePrivilegeUpdated(false)
                            }
                        }
                    }
                }
            }
        }

        // The remote-user and security callbacks below add nothing beyond calling the interface
        // defaults.
        override fun onRemoteUserPermissionAdded(
            roomId: String,
            userId: String,
            type: FcrRemotePermissionType
        ) {
            super.onRemoteUserPermissionAdded(roomId, userId, type)
        }

        override fun onRemoteUserPermissionDeleted(
            roomId: String,
            userId: String,
            type: FcrRemotePermissionType
        ) {
            super.onRemoteUserPermissionDeleted(roomId, userId, type)
        }

        override fun onSecurityInfoUpdated(
            roomId: String,
            event: FcrSecurityInfoUpdatedEvent
        ) {
            super.onSecurityInfoUpdated(roomId, event)
        }

    }

    /**
     * Only onStreamsUpdated does work. It re-checks the local user's stream after every change so
     * that device state and publish privilege follow it.
     */
    private val streamObserver = object : FcrStreamObserver {
        override fun onStreamsAdded(roomId: String, event: MutableList<AgoraRteStreamEvent>) {
            super.onStreamsAdded(roomId, event)

        }

        override fun onStreamsUpdated(roomId: String, event: MutableList<AgoraRteStreamEvent>) {
            super.onStreamsUpdated(roomId, event)
            LogX.d(TAG, "onStreamsUpdated roomId:${roomId}, event:${event} \n")
            event.forEach {
                // Events for other users' streams are ignored. For the local stream, losing video
                // or audio makes observers close that device unless the matching always-has flag
                // is set.
                if (it.modifiedStream.owner.userId == getLocalUserId(roomId)) {
                    // 修改的是自己，同步状态
                    if (!hasVideo(it.modifiedStream) && !alwaysHasCameraPrivilege) {
                        for (observer in observers) {
                            observer.onCameraNeedClosed()
                        }
                    }
                    if (!hasAudio(it.modifiedStream) && !alwaysHasMicrophonePrivilege) {
                        for (observer in observers) {
                            observer.onMicrophoneNeedClosed()
                        }
                    }

                    // After a close notice, the publish privilege is re-granted whenever the
                    // permission is still enabled. Example: the stream turns VIDEO-only while
                    // STREAM_START_AUDIO is enabled, so observers get onMicrophoneNeedClosed, and
                    // then the audio privilege is set back to HAS_PRIVILEGE.
                    if (autoUpdateAudioStreamPrivilege) {
                        if (!hasAudio(it.modifiedStream)) {
                            // Reads as false when the room control, privilege control or
                            // permission entry is missing, so nothing is re-granted then.
                            val hasPrivilege = getRoomControl()?.privilegeControl
                                ?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_START_AUDIO)?.enable
                                ?: false
                            if (hasPrivilege) {
                                this@FcrUIDevicePrivilegeProvider.updatePublishPrivilegeIfNeed(
                                    AgoraRteStreamType.AUDIO, true
                                )
                            }
                        }
                    }
                    if (autoUpdateVideoStreamPrivilege) {
                        if (!hasVideo(it.modifiedStream)) {
                            val hasPrivilege = getRoomControl()?.privilegeControl
                                ?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_START_VIDEO)?.enable
                                ?: false
                            if (hasPrivilege) {
                                this@FcrUIDevicePrivilegeProvider.updatePublishPrivilegeIfNeed(
                                    AgoraRteStreamType.VIDEO, true
                                )
                            }
                        }
                    }
                }
            }
        }

        // The size, render and stats callbacks below only delegate to the interface defaults.
        override fun onVideoStreamSizeChanged(streamId: String, width: Int, height: Int) {
            super.onVideoStreamSizeChanged(streamId, width, height)
        }

        override fun onFirstRemoteVideoFrameRendered(
            roomId: String,
            streamId: String,
            size: AgoraSize
        ) {
            super.onFirstRemoteVideoFrameRendered(roomId, streamId, size)
        }

        override fun onLocalAudioStatsUpdated(
            roomId: String,
            streamId: String,
            audioStats: AgoraRteLocalAudioStats
        ) {
            super.onLocalAudioStatsUpdated(roomId, streamId, audioStats)
        }

        override fun onRemoteAudioStatsUpdated(
            roomId: String,
            streamId: String,
            audioStats: AgoraRteRemoteAudioStats
        ) {
            super.onRemoteAudioStatsUpdated(roomId, streamId, audioStats)
        }

        override fun onLocalVideoStatsUpdated(
            roomId: String,
            streamId: String,
            videoStats: AgoraRteLocalVideoStats
        ) {
            super.onLocalVideoStatsUpdated(roomId, streamId, videoStats)
        }

        override fun onRemoteVideoStatsUpdated(
            roomId: String,
            streamId: String,
            videoStats: AgoraRteRemoteVideoStats
        ) {
            super.onRemoteVideoStatsUpdated(roomId, streamId, videoStats)
        }

        override fun onStreamVolumeIndicationUpdated(roomId: String, streamId: String, volume: Int) {
            super.onStreamVolumeIndicationUpdated(roomId, streamId, volume)
        }

    }

    /**
     * A plain flag with no setter side effects. It short-circuits hasOpenCameraPrivilege to true
     * and suppresses onCameraNeedClosed in onStreamsUpdated.
     */
    var alwaysHasCameraPrivilege = false


    /**
     * The setter acts on every assignment, even one that repeats the current value.
     */
    var alwaysHasMicrophonePrivilege = false
        set(value) {
            field = value
            LogX.i(TAG, "setAlwaysHasMicrophonePrivilege:$alwaysHasMicrophonePrivilege")
            // Turning the flag on sets the stream's audio publish privilege to NO_PRIVILEGE, with
            // no callback, and skips the sync below.
            if (value) {
                updatePublishPrivilegeIfNeed(AgoraRteStreamType.AUDIO, false)
                return
            }
            // Turning the flag off re-syncs the audio privilege with the room permission, but only
            // while autoUpdateAudioStreamPrivilege is true.
            if (autoUpdateAudioStreamPrivilege) {
                syncAudioDeviceAndStreamState()
            }
        }

    /// 是否通过流的操作自动更新设备状态
    var autoUpdateVideoStreamPrivilege = true

    /// 是否通过流的操作自动更新设备状态
    var autoUpdateAudioStreamPrivilege = true


    /**
     * Registration happens once, here. If no room control exists for roomId at this moment,
     * neither observer is ever attached.
     */
    init {
        getRoomControl()?.privilegeControl?.addObserver(privilegeObserver)
        getRoomControl()?.streamControl?.addObserver(streamObserver)
    }

    /**
     * This and the following overrides are pure pass-throughs to unifiedVirtualBackground.
     */
    override fun addUnifiedVirtualBackgroundObserver(observer: FcrUnifiedVirtualBackgroundObserver) {
        unifiedVirtualBackground.addUnifiedVirtualBackgroundObserver(observer)
    }

    override fun applyGlobalVirtualBackgroundIfNeeded() {
        unifiedVirtualBackground.applyGlobalVirtualBackgroundIfNeeded()
    }

    override fun disableGlobalVirtualBackground(callback: FcrCallback<Any>) {
        unifiedVirtualBackground.disableGlobalVirtualBackground(callback)
    }

    override fun disableLocalVirtualBackground(): Boolean {
        return unifiedVirtualBackground.disableLocalVirtualBackground()
    }

    override fun getGlobalVirtualBackgroundURL(callback: FcrCallback<AgoraRteVirtualBackgroundOptions>) {
        unifiedVirtualBackground.getGlobalVirtualBackgroundURL(callback)
    }

    override fun initUnifiedVirtualBackground() {
        unifiedVirtualBackground.initUnifiedVirtualBackground()
    }

    override fun isGlobalVirtualBackgroundLocked(): Boolean {
        return unifiedVirtualBackground.isGlobalVirtualBackgroundLocked()
    }

    override fun releaseUnifiedVirtualBackground() {
        unifiedVirtualBackground.releaseUnifiedVirtualBackground()
    }

    override fun removeUnifiedVirtualBackgroundObserver(observer: FcrUnifiedVirtualBackgroundObserver) {
        unifiedVirtualBackground.removeUnifiedVirtualBackgroundObserver(observer)
    }

    override fun setGlobalVirtualBackground(
        type: AgoraRteVirtualBackgroundSourceType,
        source: String,
        callback: FcrCallback<Any>
    ) {
        unifiedVirtualBackground.setGlobalVirtualBackground(type, source, callback)
    }

    override fun setLocalVirtualBackgroundOptions(virtualBackgroundOptions: AgoraRteVirtualBackgroundOptions): Boolean {
        return unifiedVirtualBackground.setLocalVirtualBackgroundOptions(
            virtualBackgroundOptions
        )
    }

    /**
     * Answers through callBack whether the camera may open, and may change the video publish
     * privilege on the way. The callback may be invoked synchronously or after the privilege
     * update completes.
     */
    fun hasOpenCameraPrivilege(callBack: FcrCallback<Boolean>) {
        if (alwaysHasCameraPrivilege) {
            callBack.onSuccess(true)
            return
        }
        // Counts video only when a local stream has a CAMERA source in the Open state and its
        // streamType includes VIDEO.
        val hasVideo = hasVideo(getRoomLocalVideoStream())
        var mPreLocalCameraOpen = false
        // mPreLocalCameraOpen stays false unless the scope block assigns it.
        FcrUIDeviceProvider.scope { mPreLocalCameraOpen = preLocalCameraOpen }
        // On the very first query, when the camera was set to open before joining, the current
        // stream state is reported as is. No permission check or privilege change is made.
        if (mPreLocalCameraOpen && firstGetCameraPrivilege) {
            firstGetCameraPrivilege = false
            LogX.i(TAG, "onSuccess(hasVideo) : $hasVideo")
            callBack.onSuccess(hasVideo)
            return
        }

        // From here on, later calls always take the permission path.
        firstGetCameraPrivilege = false
        // With the permission and an existing video stream, the answer is true at once. With the
        // permission and no video, the answer waits on the privilege update, which reports false
        // if the update fails.
        if (hasStreamStartVideoPrivilege()) {
            if (hasVideo) {
                // 有流
                LogX.i(TAG, "localStream is not null")
                callBack.onSuccess(true)
                return
            }
            updatePublishPrivilegeIfNeed(AgoraRteStreamType.VIDEO, true, callBack)
        } else {
            // Without permission, the video privilege is revoked without waiting, and false is
            // reported immediately.
            updatePublishPrivilegeIfNeed(AgoraRteStreamType.VIDEO, false)
            callBack.onSuccess(false)
        }
    }

    /**
     * Same decision sequence as hasOpenCameraPrivilege, applied to audio. The local stream is
     * found by any non-NONE audio source rather than by camera and open state.
     */
    fun hasOpenMicrophonePrivilege(callBack: FcrCallback<Boolean>) {
        if (alwaysHasMicrophonePrivilege) {
            callBack.onSuccess(true)
            return
        }
        val hasAudio = hasAudio(getRoomLocalAudioStream())
        var mPreLocalMicrophone = false
        FcrUIDeviceProvider.scope { mPreLocalMicrophone = preLocalMicrophone }
        LogX.d(
            TAG,
            "mPreLocalMicrophone $mPreLocalMicrophone, firstGetMicrophonePrivilege: $firstGetMicrophonePrivilege, hasAudio:$hasAudio"
        )
        // First-call shortcut: report the current audio state when the microphone was set to open
        // before joining.
        if (mPreLocalMicrophone && firstGetMicrophonePrivilege) {
            firstGetMicrophonePrivilege = false
            callBack.onSuccess(hasAudio)
            return
        }
        firstGetMicrophonePrivilege = false
        // Later calls report true when the permission and audio both exist. They request the
        // privilege when only the permission exists, and revoke it and report false otherwise.
        if (hasStreamStartAudioPrivilege()) {
            if (hasAudio) {
                // 有流
                callBack.onSuccess(true)
                return
            }
            updatePublishPrivilegeIfNeed(AgoraRteStreamType.AUDIO, true, callBack)
        } else {
            updatePublishPrivilegeIfNeed(AgoraRteStreamType.AUDIO, false)
            callBack.onSuccess(false)
        }
    }

    /**
     * The observer stays registered until removeObserver or onCleared, with no lifecycle tie.
     */
    fun addObserverForever(observer: FcrUIDevicePrivilegeObserver) {
        observers.add(observer)
    }

    /**
     * The observer is removed automatically at ON_DESTROY of lifecycleOwner. The lifecycle
     * observer itself stays attached to that lifecycle.
     */
    fun addObserver(lifecycleOwner: LifecycleOwner, observer: FcrUIDevicePrivilegeObserver) {
        observers.add(observer)
        // 观察 LifecycleOwner 的生命周期状态
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // 当 LifecycleOwner 被销毁时移除监听器
                    removeObserver(observer)
                }
            }
        })
    }

    /**
     * Removes only the first matching entry, so an observer added twice needs two calls.
     */
    fun removeObserver(observer: FcrUIDevicePrivilegeObserver) {
        observers.remove(observer)
    }

    /**
     * Sets one media's publish privilege on the local stream and leaves the other media at
     * NO_OPERATION. callBack gets onSuccess(true) on success and onSuccess(false) on failure, so
     * onFailure is never called from here.
     */
    private fun updatePublishPrivilegeIfNeed(
        type: AgoraRteStreamType,
        hasPrivilege: Boolean,
        callBack: FcrCallback<Boolean>? = null
    ) {
        // The map holds at most one entry, keyed by the stream found below. A type other than
        // AUDIO or VIDEO leaves it empty.
        val privileges = mutableMapOf<String, AgoraRteUpdateStreamPrivilege>()
        // The target stream is the first local stream whose audio source is not NONE, for both the
        // AUDIO and the VIDEO types.
        getRoomLocalAudioStream()?.let {
            val steamId = it.getStreamId()
            // AUDIO leaves the first operation at NO_OPERATION and sets the second; VIDEO does the
            // reverse. Example: VIDEO with hasPrivilege false gives (NO_PRIVILEGE, NO_OPERATION).
            if (type == AgoraRteStreamType.AUDIO) {
                privileges[steamId] = AgoraRteUpdateStreamPrivilege(
                    AgoraRteStreamPrivilegeOperation.NO_OPERATION,
                    if (hasPrivilege) AgoraRteStreamPrivilegeOperation.HAS_PRIVILEGE else AgoraRteStreamPrivilegeOperation.NO_PRIVILEGE
                )
            } else if (type == AgoraRteStreamType.VIDEO) {
                privileges[steamId] = AgoraRteUpdateStreamPrivilege(
                    if (hasPrivilege) AgoraRteStreamPrivilegeOperation.HAS_PRIVILEGE else AgoraRteStreamPrivilegeOperation.NO_PRIVILEGE,
                    AgoraRteStreamPrivilegeOperation.NO_OPERATION
                )
            }
            // If the room control or stream control is missing, the request is skipped and
            // callBack is never invoked.
            getRoomControl()?.streamControl?.updatePublishPrivilegeOfStreams(privileges,
                object : FcrCallback<Any> {
                    override fun onSuccess(data: Any?) {
                        LogX.i(TAG, "update type:${type} hasPrivilege:${hasPrivilege}")
                        callBack?.onSuccess(true)
                    }

                    // A failure is reported as onSuccess(false), so callers that only handle
                    // onSuccess still get an answer.
                    override fun onFailure(error: AgoraRteError) {
                        callBack?.onSuccess(false)
                    }
                })
        } ?: let {
            // With no matching local stream, only an error is logged and callBack is never
            // invoked, so a waiting caller gets no answer.
            LogX.e(TAG, "type:${type},localStream is null")
        }
    }

    /**
     * Aligns the audio publish privilege with STREAM_START_AUDIO. It grants the privilege when the
     * permission is enabled, and otherwise revokes it and asks observers to close the microphone.
     */
    private fun syncAudioDeviceAndStreamState() {
        if (hasStreamStartAudioPrivilege()) {
            updatePublishPrivilegeIfNeed(AgoraRteStreamType.AUDIO, true)
        } else {
            // This callback's onSuccess runs whether the revoke succeeded or failed, because
            // updatePublishPrivilegeIfNeed reports both through onSuccess.
            updatePublishPrivilegeIfNeed(
                AgoraRteStreamType.AUDIO, false,
                object : FcrCallback<Boolean> {
                    override fun onSuccess(res: Boolean?) {
                        for (observer in observers) {
                            observer.onMicrophoneNeedClosed()
                        }
                    }

                    override fun onFailure(error: AgoraRteError) {
                        super.onFailure(error)
                    }
                })
        }
    }

    /**
     * Runs when the owning ViewModelStore is cleared. It detaches both room observers, releases
     * the virtual-background delegate and drops every device observer.
     */
    override fun onCleared() {
        super.onCleared()
        LogX.i(TAG, "release")
        // Looks up the room control again, so if it has gone by now, the observers attached in
        // init are not removed.
        getRoomControl()?.privilegeControl?.removeObserver(privilegeObserver)
        getRoomControl()?.streamControl?.removeObserver(streamObserver)
        this.releaseUnifiedVirtualBackground()
        observers.clear()

    }

    /**
     * Resolved on every call rather than cached, so each use sees whichever room control is
     * currently registered for roomId, or null.
     */
    private fun getRoomControl(): FcrBaseRoomControl<*>? {
        return FcrRoomControlManager.getRoomControl(roomId)
    }

    /**
     * Matches the first local stream with any audio source, whatever its video state.
     */
    private fun getRoomLocalAudioStream(): AgoraRteStreamInfo? {
        return getRoomControl()?.streamControl?.getStreamsByUserId(getLocalUserId(roomId))?.find {
            it.audioSourceType != AgoraRteAudioSourceType.NONE
        }
    }

    /**
     * Matches only a camera stream whose video state is Open, so a screen-share or a closed camera
     * yields null.
     */
    private fun getRoomLocalVideoStream(): AgoraRteStreamInfo? {
        return getRoomControl()?.streamControl?.getStreamsByUserId(getLocalUserId(roomId))?.find {
            it.videoSourceType == AgoraRteVideoSourceType.CAMERA
                    && it.videoState == AgoraMediaState.Open
        }
    }

    /**
     * Reads false when there is no room control, no privilege control or no permission entry, as
     * well as when the entry is disabled.
     */
    private fun hasStreamStartVideoPrivilege(): Boolean {
        return getRoomControl()?.privilegeControl?.getLocalUserPermissionInfo(
            FcrPermissionAction.STREAM_START_VIDEO
        )?.enable ?: false
    }

    private fun hasStreamStartAudioPrivilege(): Boolean {
        return getRoomControl()?.privilegeControl?.getLocalUserPermissionInfo(
            FcrPermissionAction.STREAM_START_AUDIO
        )?.enable ?: false
    }

    companion object {
        /**
         * Returns null when the room has no provider or the provider has no viewModelStoreOwner.
         * Otherwise it returns the store's existing instance, or a new one created for roomId.
         */
        operator fun get(roomId: String): FcrUIDevicePrivilegeProvider? {
            val fcrDevicePrivilegeProviderVMFactory =
                FcrDevicePrivilegeProviderVMFactory(roomId)
            val viewModelProvider = ViewModelProvider(
                FcrRoomProviderManager.getRoomProvider(roomId)?.viewModelStoreOwner
                    ?: return null,
                fcrDevicePrivilegeProviderVMFactory
            )
            return viewModelProvider[FcrUIDevicePrivilegeProvider::class.java]
        }

        /**
         * Builds only FcrUIDevicePrivilegeProvider, or a supertype such as ViewModel, and throws
         * IllegalArgumentException for any other requested class.
         */
        class FcrDevicePrivilegeProviderVMFactory(
            private val roomId: String
        ) : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass.isAssignableFrom(FcrUIDevicePrivilegeProvider::class.java)) {
                    @Suppress("UNCHECKED_CAST")
                    return FcrUIDevicePrivilegeProvider(roomId) as T
                }
                throw IllegalArgumentException("Unknown ViewModel class")
            }
        }

        /**
         * A null stream counts as having no video, and BOTH counts as having video.
         */
        private fun hasVideo(streamInfo: AgoraRteStreamInfo?): Boolean {
            if (streamInfo == null) {
                return false
            }
            return streamInfo.streamType == AgoraRteStreamType.BOTH
                    || streamInfo.streamType == AgoraRteStreamType.VIDEO
        }

        /**
         * A null stream counts as having no audio, and BOTH counts as having audio.
         */
        private fun hasAudio(streamInfo: AgoraRteStreamInfo?): Boolean {
            if (streamInfo == null) {
                return false
            }
            return streamInfo.streamType == AgoraRteStreamType.BOTH
                    || streamInfo.streamType == AgoraRteStreamType.AUDIO
        }
    }
}
