/*
 * Wraps a room control to join and leave a room, publish or withhold the local user's main
 * streams, and play remote audio. Remote playback starts with playAudio, which plays matching
 * existing streams and registers an observer that starts or stops playback as streams are added or
 * updated. stopPlayAudio removes that observer and stops every remote stream. The observer also
 * forwards volume updates to the single listener set by registerVolumeListener. Every stream
 * operation is skipped when the room control has no streamControl.
 */
package cn.jalvilia.interpreter.repository.model

import cn.jalvilia.stream.FcrAudioStream
import io.agora.agoracore.core2.bean.FcrRoomInfo
import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalStreamCreateConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamPrivilegeOperation
import io.agora.agoracore.rte2.pub.bean.AgoraRteUpdateStreamPrivilege
import io.agora.core.common.obs.FcrCallback

class FcrRoomHandler(
    val roomControl: FcrBaseRoomControl<*>
) : FcrIRoomHandler {

    /**
     * Holds at most one listener; registering again replaces it, and volume updates are dropped
     * while it is null.
     */
    private var volumeIndicationUpdateListener: FcrOnVolumeIndicationUpdateListener? = null

    /**
     * Stays registered between playAudio and stopPlayAudio and reacts to stream changes from other
     * users.
     */
    private val audioStreamObserver = object : FcrStreamObserver {
        override fun onStreamsAdded(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach {
                updateStream(roomId, it.modifiedStream)
            }
        }

        override fun onStreamsUpdated(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach {
                updateStream(roomId, it.modifiedStream)
            }
        }

        // The local user's own streams are skipped. A stream accepted by isSubscribeAudioStream is
        // played, and any other stream is stopped, so an update can end playback as well as start
        // it.
        private fun updateStream(roomId: String, stream: AgoraRteStreamInfo) {
            // 如果是自己的流则跳过
            if (stream.owner.userId == getUserId()) return
            // 开始订阅音频流
            if (FcrAudioStream.isSubscribeAudioStream(stream)) {
                roomControl.streamControl?.startPlayRemoteAudioStream(stream.streamId)
            } else {
                roomControl.streamControl?.stopPlayRemoteAudioStream(stream.streamId)
            }
        }

        // Runs only while the observer is registered, and sends the room, stream and volume to the
        // current listener unchanged.
        override fun onStreamVolumeIndicationUpdated(roomId: String, streamId: String, volume: Int) {
            volumeIndicationUpdateListener?.onVolumeIndicationUpdate(roomId, streamId, volume)
        }
    }

    override fun getRoomInfo(): FcrRoomInfo {
        return roomControl.roomInfo
    }

    override fun join(options: FcrRoomJoinOptions, callback: FcrCallback<Unit>?) {
        roomControl.join(options, callback)
    }

    override fun leave() {
        roomControl.leave()
    }

    /**
     * Sends NO_OPERATION for the first privilege and NO_PRIVILEGE for the second on each of the
     * local user's main streams.
     */
    override fun mute(callback: FcrCallback<Any>?) {
        updatePublishState(
            AgoraRteUpdateStreamPrivilege(
                AgoraRteStreamPrivilegeOperation.NO_OPERATION,
                AgoraRteStreamPrivilegeOperation.NO_PRIVILEGE
            ), callback
        )
    }

    /**
     * Same as mute, but sends HAS_PRIVILEGE for the second privilege.
     */
    override fun unMute(callback: FcrCallback<Any>?) {
        updatePublishState(
            AgoraRteUpdateStreamPrivilege(
                AgoraRteStreamPrivilegeOperation.NO_OPERATION,
                AgoraRteStreamPrivilegeOperation.HAS_PRIVILEGE
            ), callback
        )
    }

    override fun updateUserProperties(properties: Map<String, Any>) {
        roomControl.userControl?.let {
            // Falls back to an empty user id when there is no local user, and the update is still
            // sent.
            val userId = it.getLocalUser()?.userId ?: ""
            it.updateUserProperties(properties, userId, null)
        }
    }

    fun getUserId(): String {
        return roomControl.userControl?.getLocalUser()?.userId ?: ""
    }

    /**
     * Builds a map from stream id to the same operation for each main stream of the local user. If
     * there are no such streams, an empty map is still sent with the callback.
     */
    private fun updatePublishState(operation: AgoraRteUpdateStreamPrivilege, callback: FcrCallback<Any>?) {
        roomControl.streamControl?.let {

            val updates = HashMap<String, AgoraRteUpdateStreamPrivilege>()
            val userId = roomControl.userControl?.getLocalUser()?.userId ?: ""
            val streamList = it.getStreamsByUserId(userId)
            streamList?.filter { it.isMainStream }?.forEach {
                updates[it.streamId] = operation
            }
            it.updatePublishPrivilegeOfStreams(updates, callback)
        }
    }

    override fun playAudio() {
        roomControl.streamControl?.let {
            // Removing before adding keeps repeated calls from registering the observer twice.
            it.removeObserver(audioStreamObserver)
            it.addObserver(audioStreamObserver)
            // The observer reacts only to later changes, so streams that already exist are played
            // here, but none are stopped.
            it.streamList?.forEach { stream ->
                if (stream.owner.userId == getUserId()) {
                    return@forEach
                }
                // 开始订阅音频流
                if (FcrAudioStream.isSubscribeAudioStream(stream)) {
                    it.startPlayRemoteAudioStream(stream.streamId)
                }
            }
        }
    }

    override fun hasLocalAudioStream(): Boolean {
        roomControl.streamControl?.let {
            // Returns true when the local user owns any stream at all, of any kind.
            return it.getStreamsByUserId(getUserId()).isNullOrEmpty().not()
        }
        return false;
    }

    override fun addLocalAudioStream(
        configs: List<AgoraRteLocalStreamCreateConfig>,
        callback: FcrCallback<Any>?
    ) {
        roomControl.streamControl?.let {
            it.addLocalStreams(configs, callback)
        }
    }

    override fun stopPlayAudio() {
        roomControl.streamControl?.let {
            it.removeObserver(audioStreamObserver)
            it.streamList?.forEach { stream ->
                if (stream.owner.userId == getUserId()) {
                    return@forEach
                }
                // Every remote stream is stopped, including ones that were never played.
                it.stopPlayRemoteAudioStream(stream.streamId)
            }
        }
    }

    override fun registerVolumeListener(volumeIndicationUpdateListener: FcrOnVolumeIndicationUpdateListener) {
        this.volumeIndicationUpdateListener = volumeIndicationUpdateListener
    }

    override fun unRegisterVolumeListener() {
        volumeIndicationUpdateListener = null
    }
}
