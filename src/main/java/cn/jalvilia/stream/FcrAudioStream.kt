/*
 * Decides which remote audio streams of one room are played, and creates the local main stream
 * when the user is granted permission to add a stream. Stream added or updated events go through
 * updatePlayStream. That method starts playback for remote streams with open audio when the room's
 * remote-audio flag is on, and stops playback for remote streams without open audio. subscribe and
 * unSubscribe store that flag in FcrBreakoutRoomRemoteAudioState and apply it at once to the
 * current stream list. The observers are registered at construction, and release must be called to
 * unregister them and clear the stored flag.
 */
package cn.jalvilia.stream

import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.breakout.FcrBreakoutRoomRemoteAudioState
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraMediaState
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalStreamCreateConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamType
import io.agora.core.common.obs.FcrCallback

class FcrAudioStream(

    var coreEngine: FcrCoreEngine,
    val roomId: String
) {
    /**
     * Looked up once at construction; if it is null, every call made through roomControl or
     * streamControl below does nothing.
     */
    private val roomControl = FcrRoomControlManager.getRoomControl(roomId)

    /**
     * Captured once at construction. unSubscribe, adjustVolumePrioritized and createMainStream use
     * it to skip local streams, while the stream observer and subscribe compare against
     * coreEngine.config.userId instead.
     */
    private val localUserId = roomControl?.userControl?.localUser?.userId ?: ""
    private val streamControl = roomControl?.streamControl

    /**
     * Starts true, but updatePlayStream overwrites it from FcrBreakoutRoomRemoteAudioState on
     * every event, so the stored per-room flag decides event handling.
     */
    private var isSubscribed = true

    private val streamObserver = object : FcrStreamObserver {
        override fun onStreamsAdded(roomId: String, event: MutableList<AgoraRteStreamEvent>) {
            updatePlayStream(roomId, event)
        }

        override fun onStreamsRemoved(
            roomId: String,
            event: MutableList<AgoraRteStreamEvent>
        ) {
            // Every removed stream is stopped, with no check of its owner or type.
            event.forEach {
                //停止拉流
                FcrRoomControlManager.getRoomControl(roomId)?.streamControl
                    ?.stopPlayRemoteAudioStream(it.modifiedStream.streamId)
            }
        }

        override fun onStreamsUpdated(
            roomId: String,
            event: MutableList<AgoraRteStreamEvent>
        ) {
            updatePlayStream(roomId, event)
        }

        fun updatePlayStream(roomId: String, event: MutableList<AgoraRteStreamEvent>?) {
            // Re-read on each event so the flag last stored by subscribe or unSubscribe for this
            // room applies.
            isSubscribed = FcrBreakoutRoomRemoteAudioState.isRemoteAudioEnabled(roomId)
            event?.forEach {
                val streamInfo = it.modifiedStream
                // 不拉流自建的
                if (streamInfo.owner.userId == coreEngine.config.userId) {
                }
                val streamId = streamInfo.streamId
                //远端流
                if (streamInfo.owner.userId != coreEngine.config.userId) {
                    // 有音频流 用户打开麦克风
                    if (isSubscribeAudioStream(streamInfo)) {
                        // While unsubscribed, a remote stream with open audio is neither started
                        // nor stopped. For example, a remote BOTH stream with audioState Open and
                        // the flag false leads to no call at all.
                        if (isSubscribed) {
                            FcrRoomControlManager.getRoomControl(roomId)?.streamControl
                                ?.startPlayRemoteAudioStream(streamId)
                        }
                    }else{
                        // 停止拉音流
                        FcrRoomControlManager.getRoomControl(roomId)?.streamControl
                            ?.stopPlayRemoteAudioStream(streamId)
                    }

                }
            }
        }

    }


    private val privilegeObserver = object : FcrPrivilegeObserver {

        override fun onLocalUserPermissionInfoAdded(
            roomId: String,
            event: FcrPermissionInfoAddedEvent
        ) {
            super.onLocalUserPermissionInfoAdded(roomId, event)
            event.permissionInfo.forEach {
                // Each STREAM_ADD entry calls createMainStream, which returns early if a local
                // main stream is already listed.
                if (it.info?.action == FcrPermissionAction.STREAM_ADD) {
                    createMainStream()
                }
            }
        }

        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent
        ) {
            super.onLocalUserPermissionInfoDeleted(roomId, event)
        }

        override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
            super.onSecurityInfoUpdated(roomId, event)
        }
    }

    /**
     * These registrations stay active until release removes them.
     */
    init {
        streamControl?.addObserver(streamObserver)
        roomControl?.privilegeControl?.addObserver(privilegeObserver)
    }

    // 订阅全员音频
    fun subscribe() {
        // The flag is stored before the loop runs, so stream events that arrive later also start
        // playback.
        FcrBreakoutRoomRemoteAudioState.setRemoteAudioEnabled(roomId, true)
        isSubscribed = true
        // Only streams listed now are affected; streams that arrive later go through
        // updatePlayStream.
        streamControl?.streamList?.forEach {
            //远端流
            if (coreEngine.config.userId != it.owner.userId) {
                // 打开麦克风
                if (isSubscribeAudioStream(it)) {
                    streamControl?.startPlayRemoteAudioStream(it.streamId)
                } else {
                    // 停止拉音流
                    streamControl?.stopPlayRemoteAudioStream(it.streamId)
                }
            }
        }
    }

    // 停止订阅全员音频
    fun unSubscribe() {
        FcrBreakoutRoomRemoteAudioState.setRemoteAudioEnabled(roomId, false)
        isSubscribed = false
        // Stops every non-local stream, whatever its type or audio state.
        streamControl?.streamList?.forEach {
            if (it.owner.userId != localUserId) {
                streamControl?.stopPlayRemoteAudioStream(it.streamId)
            }
        }
    }

    // 调整其他用户的音量，开启时降低其他用户音量
    fun adjustVolumePrioritized(enable: Boolean) {
        // With enable true, each non-local stream listed now is set to 25, otherwise to 100.
        // Streams that arrive later get no adjustment from this call.
        streamControl?.streamList?.forEach {
            if (it.owner.userId != localUserId) {
                enable.let { enable ->
                    if (enable) {
                        streamControl?.adjustRemoteAudioStreamVolume(
                            it.streamId,
                            VOLUME_LOW
                        )
                    } else {
                        streamControl?.adjustRemoteAudioStreamVolume(
                            it.streamId,
                            VOLUME_NORMAL
                        )
                    }
                }
            }
        }
    }

    fun createMainStream() {

        // Returns early when the list already holds a main stream owned by the local user.
        val isExitMainStream = streamControl?.streamList
            ?.any { it.owner.userId == localUserId && it.isMainStream } ?: false
        if (isExitMainStream) {
            return
        }

        val streamList = mutableListOf<AgoraRteLocalStreamCreateConfig>()
        // One config carries both audio and video, taking the device ids currently reported by the
        // camera and the microphone.
        val mainStreamCreateConfig = AgoraRteLocalStreamCreateConfig(
            "main-stream", AgoraRteStreamType.BOTH
        )
        mainStreamCreateConfig.videoSourceId = coreEngine.mobileMediaControl.cameraInfo.deviceId
        mainStreamCreateConfig.audioSourceId = coreEngine.mobileMediaControl.micInfo.deviceId
        streamList.add(mainStreamCreateConfig)

        streamControl?.addLocalStreams(streamList, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
            }
        })
    }

    /**
     * Removes both observers and clears this room's stored remote-audio flag, so a later
     * FcrAudioStream for the room starts from a cleared state.
     */
    fun release() {
        streamControl?.removeObserver(streamObserver)
        roomControl?.privilegeControl?.removeObserver(privilegeObserver)
        FcrBreakoutRoomRemoteAudioState.clear(roomId)
    }

    companion object {

        /**
         * Example: a stream of type AUDIO with audioState Open gives true, a VIDEO stream gives
         * false, and a BOTH stream whose audioState is not Open gives false.
         */
        fun isSubscribeAudioStream(streamInfo: AgoraRteStreamInfo): Boolean {
            val isHasAudioStream = streamInfo.streamType == AgoraRteStreamType.AUDIO
                    || streamInfo.streamType == AgoraRteStreamType.BOTH
            return isHasAudioStream && streamInfo.audioState == AgoraMediaState.Open
        }

        private const val VOLUME_LOW = 25 //其他用户的音量比例
        private const val VOLUME_NORMAL = 100 //正常音量
    }
}
