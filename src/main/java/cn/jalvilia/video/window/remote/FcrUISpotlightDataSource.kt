/*
 * Decides for one room whether speaker spotlight is active and relays the shared pool's add and
 * expiry events to a single listener. Spotlight is active only while the shared spotLight setting
 * is on and the room has more than two users. It is re-evaluated whenever that setting changes or
 * remote users join or leave. While active, the source's callback is registered with the room's
 * pool; while inactive, it is not, so pool events are dropped. The listener is also told whenever
 * the active state flips. release must be called to detach from the setting manager, the pool and
 * the user control.
 */
package cn.jalvilia.video.window.remote

import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.ui.share.FcrUISharedSettingListener
import cn.jalvilia.ui.share.FcrUISharedSpeakerSpotlightDataSource
import cn.jalvilia.video.window.model.FcrUIVideoWindowSpeakerSpotlightItem
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrUserObserver

class FcrUISpotlightDataSource(val roomControl: FcrBaseRoomControl<*>) {
    interface FcrOnSpotlightDataSourceListener {
        fun onSpotlightAdded(spotlightItem: FcrUIVideoWindowSpeakerSpotlightItem)
        fun onSpotlightRemoved(spotlightItem: FcrUIVideoWindowSpeakerSpotlightItem)
        fun onSpotlightEnableChanged(enable: Boolean)
    }

    companion object {
        const val TAG = "FcrUISpotlightDataSource"
    }

    private val roomId = roomControl.roomInfo.roomId ?: ""
    /**
     * May be null, so every pool call is null-safe.
     */
    private val speakerSpotlightPool =
        FcrUISharedSpeakerSpotlightDataSource.getSpotlightPool(roomId)

    /**
     * The count must exceed this value, so at least three users are needed: 3 users with the
     * setting on opens spotlight, 2 does not.
     */
    private val spotLightMinUserCount = 2
    private var listener: FcrOnSpotlightDataSourceListener? = null

    private val roomLocalSettingListener = object : FcrUISharedSettingListener() {
        // Ignores the passed flag and recomputes from both the setting and the user count.
        override fun onSpotLightChanged(on: Boolean) {
            this@FcrUISpotlightDataSource.onSpotLightChanged(isSpotLightOpen())
        }
    }

    private val fcrUserObserver = object : FcrUserObserver {
        override fun onRemoteUsersJoined(
            roomId: String,
            events: List<FcrUserJoinedEvent>
        ) {
            onUserCountChanged()
        }

        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            onUserCountChanged()
        }
    }

    private val speakerSpotlightPoolCallback = object : SpeakerSpotlightPoolCallback {
        override fun onSpeakerSpotlightAdded(spotlightItem: FcrUIVideoWindowSpeakerSpotlightItem) {
            LogX.i(
                TAG,
                "onSpeakerSpotlightAdded audioId:${spotlightItem.audioStreamId}-${spotlightItem.countdown} "
            )
            listener?.onSpotlightAdded(spotlightItem)
        }

        override fun onSpeakerSpotlightRemoved(spotlightItem: FcrUIVideoWindowSpeakerSpotlightItem) {
            listener?.onSpotlightRemoved(spotlightItem)
        }
    }

    /**
     * Starts false, so the init call only changes anything when spotlight starts out enabled; the
     * listener is still null then, so that first enable is not reported.
     */
    private var isOpen: Boolean = false

    init {
        roomControl.userControl?.addObserver(fcrUserObserver)
        FcrSettingManager.addListener(roomLocalSettingListener)
        onSpotLightChanged(
            FcrUISharedSettingDataSource.shared().spotLight
                    && getUserCount() > spotLightMinUserCount
        )
    }

    private fun getUserCount(): Int {
        return roomControl.userControl?.allUserCount ?: 0
    }

    fun isSpotLightOpen(): Boolean {
        return FcrUISharedSettingDataSource.shared().spotLight
                && getUserCount() > spotLightMinUserCount
    }

    private fun onSpotLightChanged(isOpen: Boolean) {
        if (this.isOpen == isOpen) {
            return
        }
        this.isOpen = isOpen
        if (isOpen) {
            // Removing before adding keeps exactly one registration of the callback.
            speakerSpotlightPool?.removeSpeakerSpotlightCallback(speakerSpotlightPoolCallback)
            speakerSpotlightPool?.addSpeakerSpotlightCallback(speakerSpotlightPoolCallback)
        } else {
            speakerSpotlightPool?.removeSpeakerSpotlightCallback(speakerSpotlightPoolCallback)
        }
        // Reported only on an actual state change, because of the early return above.
        listener?.onSpotlightEnableChanged(isOpen)
    }

    fun release() {
        FcrSettingManager.removeListener(roomLocalSettingListener)
        speakerSpotlightPool?.removeSpeakerSpotlightCallback(speakerSpotlightPoolCallback)
        roomControl.userControl?.removeObserver(fcrUserObserver)
    }

    /**
     * Goes through the setting listener so a user-count change uses the same recomputation as a
     * setting change.
     */
    private fun onUserCountChanged() {
        roomLocalSettingListener.onSpotLightChanged(
            FcrUISharedSettingDataSource.shared().spotLight
        )
    }

    fun setOnSpotlightDataSourceListener(listener: FcrOnSpotlightDataSourceListener) {
        this.listener = listener
    }

    fun removeByAudioStreamId(audioStreamId: String) {
        speakerSpotlightPool?.delete(audioStreamId)
    }

    /**
     * Feeds the pool even while spotlight is inactive; the pool still tracks the speaker, but no
     * events reach this source's listener.
     */
    fun streamVolumeUpdate(streamId: String) {
        speakerSpotlightPool?.add(streamId)
    }
}
