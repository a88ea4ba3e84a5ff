/*
 * Tracks whether the local user's microphone and camera are on in one room and reports both states
 * through the two callbacks. Construction reads the current states, registers a stream observer
 * and pushes the initial states to both callbacks at once. Stream events that involve the local
 * user go through a 500 ms debouncer on the main thread, after which both states are re-read and
 * reported again. handleClickAudio toggles the microphone based on the cached state, and release
 * must be called to detach the observer and cancel any pending refresh.
 */
package cn.jalvilia.component.helper

import cn.jalvilia.component.members.FcrUIMediaCtrlUtil
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.FcrDebouncer

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class FcrUiLocalMediaCtrlUseCase(
    val coreEngine: FcrCoreEngine,
    val roomId: String,
    val onMicrophoneStateUpdate: (isOpen: Boolean) -> Unit = {},
    val onCameraStateUpdate: (isOpen: Boolean) -> Unit = {},
) {

    companion object {
        /**
         * Divides by 100 as a float, so 50 gives 0.5f and 150 gives 1.5f, because no range is
         * enforced.
         */
        fun volumeToPercent(volume: Int): Float {
            return volume / 100f
        }
    }

    // All three callbacks react only when at least one event's stream is owned by localUserId, so
    // changes to other users' streams never trigger a refresh.
    private val streamObserver: FcrStreamObserver = object : FcrStreamObserver {
        override fun onStreamsAdded(roomId: String, event: List<AgoraRteStreamEvent>) {
            if (event.any { it.modifiedStream.owner.userId == localUserId }) {
                updateStreamsWithDebounce()
            }
        }

        override fun onStreamsRemoved(roomId: String, event: List<AgoraRteStreamEvent>) {
            if (event.any { it.modifiedStream.owner.userId == localUserId }) {
                updateStreamsWithDebounce()
            }
        }

        override fun onStreamsUpdated(roomId: String, event: List<AgoraRteStreamEvent>) {
            if (event.any { it.modifiedStream.owner.userId == localUserId }) {
                updateStreamsWithDebounce()
            }
        }
    }

    // Falls back to an empty string when the room control or local user is unavailable.
    private var localUserId: String = FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId ?: ""
    private var isAudioOn = false
    private var isVideoOn = false
    private var debouncer: FcrDebouncer? = null

    init {
        localUserId = FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId ?: ""

        isAudioOn = FcrUIMediaCtrlUtil.isLocalAudioOn(coreEngine, roomId)
        isVideoOn = FcrUIMediaCtrlUtil.isLocalVideoOn(coreEngine, roomId)

        // The debounced refresh runs in a main-dispatcher scope, so the state callbacks are
        // invoked on the main thread.
        debouncer = FcrDebouncer(CoroutineScope(Dispatchers.Main))
        FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.addObserver(streamObserver)

        updateStreamsStates()
    }

    fun release() {
        FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.removeObserver(streamObserver)
        debouncer?.cancel()
    }

    private fun updateStreamsWithDebounce() {
        // Every relevant stream event goes through here, so the refresh is handed to the debouncer
        // rather than run directly.
        debouncer?.debounce(500) { // delay 0.5 seconds to update
            updateStreamsStates()
        }
    }

    private fun updateStreamsStates() {
        isAudioOn = FcrUIMediaCtrlUtil.isLocalAudioOn(coreEngine, roomId)
        isVideoOn = FcrUIMediaCtrlUtil.isLocalVideoOn(coreEngine, roomId)
        onMicrophoneStateUpdate(isAudioOn)
        onCameraStateUpdate(isVideoOn)
    }

    fun handleClickAudio() {
        // isAudioOn is not changed here; it is corrected only by a later stream refresh.
        if (isAudioOn) {
            // The callback reports off right away, before the close finishes, while the toast
            // waits for the close completion block.
            onMicrophoneStateUpdate(false)
            FcrUIMediaCtrlUtil.closeAudioMedia(roomId, localUserId) {
                FcrToast.normal(R.string.fmt_toolbar_tips_microphone_close)
            }
        } else {
            FcrUIDeviceProvider.scope {
                // The microphone is reported on only after the device opens successfully, and a
                // failure is shown as the host forbidding the mic.
                tryOpenDevice(this@FcrUiLocalMediaCtrlUseCase.roomId, FcrDeviceType.MICROPHONE) { success, error ->
                    if (success) {
                        onMicrophoneStateUpdate(true)
                        FcrToast.normal(R.string.fmt_toolbar_tips_microphone_open)
                    } else {
                        FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_mic)
                    }
                }
            }
        }
    }
}
