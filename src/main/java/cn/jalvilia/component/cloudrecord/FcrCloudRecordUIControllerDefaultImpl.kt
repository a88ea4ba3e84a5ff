/*
 * Drives cloud recording for one room through the base room control that the provider supplies,
 * and turns room and user events into UI updates. initController must run first: it builds a room
 * observer that forwards recording state changes to notifyState and a user observer that switches
 * UI rules when the local user's record permission may have changed, then registers both. start
 * acts as a single toggle over the current recording state, while stop, pause and resume call the
 * room control directly. release unregisters the same two observer instances, so it pairs with
 * initController.
 */
package cn.jalvilia.component.cloudrecord

import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.log.LogX

import io.agora.agoracore.core2.bean.FcrCloudRecordingConfig
import io.agora.agoracore.core2.bean.FcrExDataSyncType
import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrLiveStreamingStateUpdatedReason
import io.agora.agoracore.core2.bean.FcrNetworkQualityEvent
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.bean.FcrRoomRouteSwitchEvent
import io.agora.agoracore.core2.bean.FcrRoomState
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.internal.bean.AgoraRtcNetworkStats
import io.agora.agoracore.rte2.internal.bean.AgoraRteMessage
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesDeletedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesUpdatedEvent
import io.agora.core.common.error.AgoraRteError

class FcrCloudRecordUIControllerDefaultImpl(private val provider: IUIProvider) : FcrAbstractCloudUIController() {
    /**
     * Held in fields so release can pass the very same instances to removeObserver; both stay null
     * until initController runs.
     */
    private var cloudObserver: FcrBaseRoomObserver? = null
    private var userControlObserver: FcrUserObserver? = null

    override fun initController() {
        cloudObserver = object : FcrBaseRoomObserver {
            private var oldCloudRecordingState = FcrRecordingState.STOPPED // 上一次的状态

            override fun onCloudRecordingStateUpdated(roomId: String, recordingState: FcrRecordingState) {
                super.onCloudRecordingStateUpdated(roomId, recordingState)
                // Passes the state stored by the previous callback, then stores the new one; if
                // STARTING then STARTED arrive, notifyState receives STOPPED first, then STARTING.
                notifyState(oldCloudRecordingState)
                oldCloudRecordingState = recordingState
            }

            // This and the remaining room overrides only delegate to the interface defaults and
            // add no behaviour of their own.
            override fun onJoinRoomFailure(roomId: String, error: AgoraRteError) {
                super.onJoinRoomFailure(roomId, error)
            }

            override fun onJoinRoomSuccess(roomId: String) {
                super.onJoinRoomSuccess(roomId)
            }

            override fun onLiveStreamingStateUpdated(
                roomId: String,
                state: FcrLiveStreamingState,
                url: String,
                reason: FcrLiveStreamingStateUpdatedReason?
            ) {
                super.onLiveStreamingStateUpdated(roomId, state, url, reason)
            }

            override fun onLocalExDataSyncTypeAdded(sceneId: String, info: FcrExDataSyncType) {
                super.onLocalExDataSyncTypeAdded(sceneId, info)
            }

            override fun onLocalExDataSyncTypeRemoved(sceneId: String, info: FcrExDataSyncType) {
                super.onLocalExDataSyncTypeRemoved(sceneId, info)
            }

            override fun onNetworkQualityUpdated(roomId: String, event: FcrNetworkQualityEvent) {
                super.onNetworkQualityUpdated(roomId, event)
            }

            override fun onNetworkStatsUpdated(roomId: String, stats: AgoraRtcNetworkStats) {
                super.onNetworkStatsUpdated(roomId, stats)
            }

            override fun onRoomMessageReceived(roomId: String, message: AgoraRteMessage) {
                super.onRoomMessageReceived(roomId, message)
            }

            override fun onRoomPropertiesDeleted(roomId: String, event: AgoraRteScenePropertiesDeletedEvent) {
                super.onRoomPropertiesDeleted(roomId, event)
            }

            override fun onRoomPropertiesUpdated(roomId: String, event: AgoraRteScenePropertiesUpdatedEvent) {
                super.onRoomPropertiesUpdated(roomId, event)
            }

            override fun onRoomRouteSwitched(event: FcrRoomRouteSwitchEvent) {
                super.onRoomRouteSwitched(event)
            }

            override fun onRoomStateUpdated(roomId: String, state: FcrRoomState) {
                super.onRoomStateUpdated(roomId, state)
            }
        }

        userControlObserver = object : FcrUserObserver {
            override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {

                // Looked up once per event; only entries whose userId equals the local user's
                // trigger a rule switch, and other modified users are ignored.
                val localUser = provider.baseRoomControl?.userControl?.localUser
                event.modifiedUser.forEach { user ->
                    if (localUser?.userId == user.userId) {
                        val enable = provider.baseRoomControl?.privilegeControl?.getLocalUserPermissionInfo(
                            FcrPermissionAction.RECORD_START_CLOUD_RECORDING
                        )?.enable
                        // enable is null when the room control or its permission info is missing,
                        // and that case falls to cRuleToOther just like an explicit false.
                        if (enable == true) {
                            cRuleToCompere()
                        }else{
                            cRuleToOther()
                        }
                    }
                }
            }

        }

        // Registration comes last, after both observers exist; if the room control is null at this
        // point, nothing is registered and no events arrive.
        provider.baseRoomControl?.addObserver(cloudObserver)
        provider.baseRoomControl?.userControl?.addObserver(userControlObserver)

    }

    override fun start() {
        if (provider.baseRoomControl == null) {
            initController()
        }
        // Acts as a toggle: STOPPED starts, STARTED pauses and PAUSED resumes, so repeated calls
        // go start, pause, resume, pause.
        when (provider.baseRoomControl?.cloudRecordingState) {
            FcrRecordingState.STOPPED -> {
                val config = FcrCloudRecordingConfig()
                // Each failure callback hands cDrivenCloudRecordFail a state tied to the attempted
                // action: STARTING for start and resume, PAUSED for pause.
                provider.baseRoomControl?.startCloudRecording(config, FailureCall {
                    cDrivenCloudRecordFail(FcrRecordingState.STARTING)
                })
            }

            FcrRecordingState.STARTED -> {
                provider.baseRoomControl?.pauseCloudRecording(FailureCall {
                    cDrivenCloudRecordFail(FcrRecordingState.PAUSED)
                })
            }

            FcrRecordingState.PAUSED -> {
                provider.baseRoomControl?.resumeCloudRecording(FailureCall {
                    cDrivenCloudRecordFail(FcrRecordingState.STARTING)
                })
            }

            else -> {
                // Any other state, such as STARTING, is only logged, so a call made mid-transition
                // changes nothing.
                LogX.i("未处理的状态---->   ${provider.baseRoomControl?.cloudRecordingState} ")
            }
        }

    }

    /**
     * Unlike start, stop, resume and pause pass no failure callback and do not check the current
     * recording state first.
     */
    override fun stop() {
        provider.baseRoomControl?.stopCloudRecording()
    }

    override fun resume() {
        provider.baseRoomControl?.resumeCloudRecording()
    }

    override fun pause() {
        provider.baseRoomControl?.pauseCloudRecording()
    }

    /**
     * Writes the expanded flag into the shared FcrRoomFullScreenManager before the checks, so each
     * check reads the value just written.
     */
    override fun onPanelStateChange(isExpend: Boolean) {
        // 同步全屏状态，并通知房间切换全屏
        FcrRoomFullScreenManager.isFullScreen = isExpend
        if (isExpend) {
            if (FcrRoomFullScreenManager.isFullScreen) {
                FcrRoomFullScreenManager.notifyRoomFullScreenSwitch()
            }
        } else {
            if (!FcrRoomFullScreenManager.isFullScreen) {
                FcrRoomFullScreenManager.notifyRoomFullScreenSwitch()
            }
        }
    }

    /**
     * Falls back to STOPPED when there is no room control, the same state start treats as not yet
     * recording.
     */
    override val state: FcrRecordingState
        get() = provider.baseRoomControl?.cloudRecordingState ?: FcrRecordingState.STOPPED

    /**
     * Removes exactly the instances registered in initController; the fields are not cleared, so
     * they keep their references afterwards.
     */
    override fun release() {
        provider.baseRoomControl?.removeObserver(cloudObserver)
        provider.baseRoomControl?.userControl?.removeObserver(userControlObserver)
    }

}
