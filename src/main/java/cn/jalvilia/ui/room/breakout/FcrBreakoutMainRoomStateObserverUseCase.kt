/*
 * Watches the main room, and when it reports CLOSED, shows an end-of-meeting dialog whose action
 * runs the optional onMeetingClosed callback and then exits the scene with CLOSEROOM. The main
 * room id and its control are looked up once, at construction. The observer is attached in init
 * and must be detached with release. If no main room id is recorded, or the control is not a
 * FcrMainRoomControl, nothing is registered and the object does nothing. Every other room callback
 * only defers to the interface's default behavior.
 */
package cn.jalvilia.ui.room.breakout

import android.content.Context
import cn.jalvilia.component.leave.FcrUILeaveConfirmDialog
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUIExitReason
import cn.jalvilia.scene.helper.FcrUISceneHelper
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.bean.FcrExDataSyncType
import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrLiveStreamingStateUpdatedReason
import io.agora.agoracore.core2.bean.FcrNetworkQualityEvent
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.bean.FcrRoomRouteSwitchEvent
import io.agora.agoracore.core2.bean.FcrRoomState
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.observer.FcrMainRoomObserver
import io.agora.agoracore.rte2.internal.bean.AgoraRtcNetworkStats
import io.agora.agoracore.rte2.internal.bean.AgoraRteMessage
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesDeletedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesUpdatedEvent
import io.agora.core.common.error.AgoraRteError

class FcrBreakoutMainRoomStateObserverUseCase(
    private val context: Context,
    /**
     * 会议结束回调：房间被关闭时由调用方执行业务清理。
     */
    private val onMeetingClosed: (() -> Unit)? = null
) {

    companion object {
        private const val TAG = "FcrBreakoutMainRoomStateUC"
    }

    /**
     * A null id from the manager becomes an empty string, which the next field treats as no main
     * room.
     */
    private val mainRoomId: String = FcrRoomControlManager.getMainRoomId().orEmpty()

    /**
     * The safe cast gives null when the stored control is some other type, so every later use goes
     * through ?.
     */
    private val mainRoomControl: FcrMainRoomControl? = if(mainRoomId.isNotEmpty()){
        FcrRoomControlManager.getRoomControl(mainRoomId) as? FcrMainRoomControl
    }else{
        null
    }

    private val roomObserver = object: FcrMainRoomObserver{

        // This override and the other pass-through overrides only call the interface defaults, so
        // they add no handling of their own.
        override fun onJoinRoomFailure(roomId: String, error: AgoraRteError) {
            super.onJoinRoomFailure(roomId, error)
        }

        override fun onJoinRoomSuccess(roomId: String) {
            super.onJoinRoomSuccess(roomId)
        }

        override fun onRoomStateUpdated(
            roomId: String,
            state: FcrRoomState
        ) {
            // Only CLOSED triggers any action; other states are ignored here.
            if(state == FcrRoomState.CLOSED){
                LogX.i(TAG, "[breakout] main room closed, exit sub room UI roomId=$roomId state=$state")
                // The trailing lambda holds the cleanup and exit, so they run only when the dialog
                // invokes it, not when the CLOSED update arrives.
                FcrUILeaveConfirmDialog(
                    context,
                    context.getString(R.string.fmt_toolbar_tips_leave_confirm_dialog_end_title),
                    context.getString(R.string.fmt_toolbar_tips_leave_confirm_dialog_end_info)
                ) {
                    // 会议结束：执行回调后完整退出
                    onMeetingClosed?.invoke()
                    // Runs after onMeetingClosed, so the caller's cleanup finishes before the
                    // scene exits.
                    FcrUISceneHelper.exit(FcrUIExitReason.CLOSEROOM)
                }.show()
            }
        }

        override fun onRoomPropertiesDeleted(
            roomId: String,
            event: AgoraRteScenePropertiesDeletedEvent
        ) {
            super.onRoomPropertiesDeleted(roomId, event)
        }

        override fun onRoomPropertiesUpdated(
            roomId: String,
            event: AgoraRteScenePropertiesUpdatedEvent
        ) {
            super.onRoomPropertiesUpdated(roomId, event)
        }

        override fun onRoomMessageReceived(
            roomId: String,
            message: AgoraRteMessage
        ) {
            super.onRoomMessageReceived(roomId, message)
        }

        override fun onCloudRecordingStateUpdated(
            roomId: String,
            state: FcrRecordingState
        ) {
            super.onCloudRecordingStateUpdated(roomId, state)
        }

        override fun onNetworkStatsUpdated(
            roomId: String,
            stats: AgoraRtcNetworkStats
        ) {
            super.onNetworkStatsUpdated(roomId, stats)
        }

        override fun onNetworkQualityUpdated(
            roomId: String,
            event: FcrNetworkQualityEvent
        ) {
            super.onNetworkQualityUpdated(roomId, event)
        }

        override fun onLiveStreamingStateUpdated(
            roomId: String,
            state: FcrLiveStreamingState,
            url: String,
            reason: FcrLiveStreamingStateUpdatedReason?
        ) {
            super.onLiveStreamingStateUpdated(roomId, state, url, reason)
        }

        override fun onLocalExDataSyncTypeAdded(
            sceneId: String,
            info: FcrExDataSyncType
        ) {
            super.onLocalExDataSyncTypeAdded(sceneId, info)
        }

        override fun onLocalExDataSyncTypeRemoved(
            sceneId: String,
            info: FcrExDataSyncType
        ) {
            super.onLocalExDataSyncTypeRemoved(sceneId, info)
        }

        override fun onRoomRouteSwitched(event: FcrRoomRouteSwitchEvent) {
            super.onRoomRouteSwitched(event)
        }
    }

    /**
     * Registers at construction, so the observer is live as soon as the object exists and stays
     * registered until release is called.
     */
    init {
        mainRoomControl?.addObserver(roomObserver)
    }

    /**
     * Removes the same observer instance that init added; when there is no main room control, it
     * does nothing.
     */
    fun release() {
        mainRoomControl?.removeObserver(roomObserver)
    }
}
