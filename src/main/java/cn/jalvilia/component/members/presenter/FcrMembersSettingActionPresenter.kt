/*
 * Turns one room's core events into local UI reactions. These include dialogs that ask the local
 * user to turn on the camera or mic, a prompt to allow transcription, toasts for role and security
 * changes, and dialogs for when the room closes or the user is kicked out. setup() must run first:
 * it loads the local user ID, role, caption flag, user list and local streams, then registers
 * every observer, and cleanData() unregisters the same observers. The observers share state. The
 * received and response session ID lists drop repeated sessions. userMap and localUserRole supply
 * the previous role when a role update arrives. The cached local streams serve as the "before"
 * state for spotting changes made by other people. Every answer to a request goes through
 * responsePeerSession or responseRoomSession, which report the outcome to an optional callback.
 */
package cn.jalvilia.component.members.presenter

import android.content.Context
import android.os.CountDownTimer
import android.os.SystemClock
import androidx.lifecycle.ViewModelProvider
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.component.leave.FcrUILeaveConfirmDialog
import cn.jalvilia.component.members.view.FcrUIMemberApplyAudioDialog
import cn.jalvilia.component.members.view.FcrUIMemberApplyVideoDialog
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.component.transcription.FcrRealtimeTranscriptionFragment
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIDevicePrivilegeProvider
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.stream.isCameraVideoEnable
import cn.jalvilia.stream.isMicAudioEnable
import cn.jalvilia.stream.isSameStream
import cn.jalvilia.ui.FcrUISceneViewModel
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUICheckBoxDialog
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.utils.getLocalUserId
import cn.jalvilia.utils.isWaitingRoomPrivilege
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrRoomSessionParams
import io.agora.agoracore.core2.bean.FcrRoomState
import io.agora.agoracore.core2.bean.FcrSession
import io.agora.agoracore.core2.bean.FcrSessionResponse
import io.agora.agoracore.core2.bean.FcrSttSate
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserKickedOutEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.observer.FcrPeerSessionObserver
import io.agora.agoracore.core2.control.observer.FcrRoomSessionObserver
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.observer.FcrSttObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedReason
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraMediaState
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Bound to a single room by roomId. Each call looks up the room provider again through
 * FcrRoomProviderManager, so once that provider is gone, the safe-call chains turn the calls into
 * no-ops.
 */
class FcrMembersSettingActionPresenter(
    val context: Context,
    val roomId: String,
    val provider: IUIProvider
) {
    companion object {
        private const val TAG = "FcrMembersSettingActionPresenter"
    }

    /**
     * These keys are compared against FcrSession.sessionKey. The peer mic key and the room mic key
     * hold the same text, but they are matched in different observers, so a peer request never
     * reaches the room handler and a room request never reaches the peer handler.
     */
    private val kPeerSessionOpenCamera = "REQUEST_OPEN_CAMERA"
    private val kPeerSessionOpenMic = "REQUEST_OPEN_MICROPHONE"

    private val kRoomSessionOpenMic = "REQUEST_OPEN_MICROPHONE"

    /**
     * At most one dialog of each kind is open at a time. While a field is non-null, a new request
     * of that kind only hands its session to the open dialog. Each dialog's callback sets the
     * field back to null so the next request can open a fresh dialog.
     */
    internal var applyVideoDialog: FcrUIMemberApplyVideoDialog? = null
    internal var applyAudioDialog: FcrUIMemberApplyAudioDialog? = null
    internal var applyTranscribeDialog: FcrUICheckBoxDialog? = null
    private var transcribeCountDownTimer: CountDownTimer? = null

    /** AI 字幕 */
    // 当前处理的转写请求
    internal var transcribeSession: FcrSession? = null
    // 处于当前 session 的所有转写授权请求者列表
    private val allTranscribeRequester = mutableListOf<String>()

    /**
     * Handles one-to-one requests that ask the local user to turn on the camera or microphone.
     */
    private val peerSessionObserver = object: FcrPeerSessionObserver{
        override fun onPeerSessionReceived(session: FcrSession) {
            // Any session ID seen before is ignored. This list is shared with the room session
            // observer and entries are only ever added, so each ID is handled once for the
            // presenter's lifetime.
            if (receivedSessions.contains(session.sessionId)) {
                return
            }
            receivedSessions.add(session.sessionId)

            when (session.sessionKey) {
                kPeerSessionOpenCamera -> {
                    // If a camera stream is already enabled and the camera device reports OPEN,
                    // the request is accepted at once and no prompt is shown.
                    if (isLocalVideoStreamPrivilegeOpen()) {
                        responsePeerSession(session, true)
                        return
                    }

                    // A prompt is already on screen, so the newer session is passed to it instead
                    // of stacking a second dialog.
                    if (applyVideoDialog != null) {
                        applyVideoDialog?.updateSession(session)
                        return
                    }

                    val engine = FcrRoomProviderManager.getRoomProvider(roomId)?.engine ?: return
                    // The callback answers applySession, which is the session the dialog holds
                    // when the user decides. After updateSession this can differ from the session
                    // that opened the dialog. An accepted request then opens the camera.
                    applyVideoDialog = FcrUIMemberApplyVideoDialog(
                        context,
                        session,
                        PeerVideoRequestHandler(this@FcrMembersSettingActionPresenter, engine)
                    )
                    applyVideoDialog?.init()
                    applyVideoDialog?.show()
                }

                // Same flow as the camera case. The mic counts as already on only when both the
                // stream and the microphone device are open.
                kPeerSessionOpenMic -> {
                    if (isLocalAudioStreamPrivilegeOpen()) {
                        responsePeerSession(session, true)
                        return
                    }

                    if (applyAudioDialog != null) {
                        applyAudioDialog?.updateSession(session)
                        return
                    }

                    applyAudioDialog = FcrUIMemberApplyAudioDialog(
                        context,
                        session,
                        PeerAudioRequestHandler(this@FcrMembersSettingActionPresenter)
                    )
                    applyAudioDialog?.init()
                    applyAudioDialog?.show()
                }

                else -> {}
            }
        }
    }

    /**
     * Compared with differences of SystemClock.elapsedRealtime(), so the unit is milliseconds.
     */
    private val transcriptionInterval = 3000; // 3秒间隔
    /**
     * Starts at construction time, so transcription requests in the first 3000 ms after the
     * presenter is created are also dropped. For example, if the presenter is created at 10000 ms
     * and a request arrives at 12000 ms, the gap is 2000 < 3000 and the request is ignored.
     */
    internal var lastResponseTranscriptionTimeStamp = SystemClock.elapsedRealtime()

    /**
     * Handles room-wide sessions: mic requests sent to the room, requests to allow transcription,
     * and the notices sent when someone declines such a request.
     */
    private val roomSessionObserver = object: FcrRoomSessionObserver {

        override fun onRoomSessionReceived(session: FcrSession) {
            LogX.i(TAG, "onRoomSessionReceived")
            if (receivedSessions.contains(session.sessionId)) {
                return
            }
            receivedSessions.add(session.sessionId)

            when (session.sessionKey) {
                kRoomSessionOpenMic -> {
                    // Skips mic requests that the local user sent.
                    if (session.senderId == localUserId) {
                        return
                    }
                    roomSessionIds.add(session.sessionId)

                    if (isLocalAudioStreamPrivilegeOpen()) {
                        responseRoomSession(session, true)
                        return
                    }

                    if (applyAudioDialog != null) {
                        applyAudioDialog?.updateSession(session)
                        return
                    }

                    applyAudioDialog = FcrUIMemberApplyAudioDialog(
                        context,
                        session,
                        FcrMembersSettingActionPresenterRoomSessionReceived(this@FcrMembersSettingActionPresenter)
                    )
                    applyAudioDialog?.init()
                    applyAudioDialog?.show()
                }
                "REQUEST_OPEN_TRANSCRIBING" -> {
                    if (transcriptionIsOpen()) {
                        responseRoomSession(session, true)
                    } else {
                        receivedOpenTranscriptionRequest(session)

                        if (!allTranscribeRequester.contains(session.senderId)) {
                            allTranscribeRequester.add(session.senderId)
                        }
                    }
                }
                "REJECT_OPEN_TRANSCRIBING" -> {
                    if (session.senderId == localUserId) {
                        return
                    }

                    transcribeCountDownTimer?.cancel()
                    applyTranscribeDialog?.dismiss()
                    applyTranscribeDialog = null

                    val userControl = FcrRoomControlManager.getRoomControl(roomId)?.userControl
                    val rejectUserName = userControl?.getUser(session.senderId)?.userName ?: ""
                    FcrToast.info(
                        context.getString(
                            R.string.fmt_ai_subtitles_toast_rtt_host_declined_request,
                            rejectUserName
                        )
                    )
                    // Accepting the notice gives its sender a response, and the sender's
                    // onRoomSessionAccepted then stops the notice session.
                    responseRoomSession(session, true)
                }
                else -> { }
            }
        }

        // The side that started a transcription request or a reject notice stops that session as
        // soon as it gets any answer. Sessions already answered, found in responseSessions, are
        // skipped, so each one is stopped once.
        override fun onRoomSessionAccepted(response: FcrSessionResponse) {
            if (responseSessions.contains(response.sessionId)) {
                return
            }
            responseSessions.add(response.sessionId)

            when(response.sessionKey) {
                "REQUEST_OPEN_TRANSCRIBING" -> {
                    provider.roomControl?.roomSessionControl?.stopRoomSession(response.sessionId)
                }
                "REJECT_OPEN_TRANSCRIBING" -> {
                    provider.roomControl?.roomSessionControl?.stopRoomSession(response.sessionId)
                }
                else -> {}
            }
        }

        // Mirrors onRoomSessionAccepted. A rejection also stops the session, and it shares
        // responseSessions with that handler, so an ID answered through either path is not stopped
        // twice.
        override fun onRoomSessionRejected(response: FcrSessionResponse) {
            if (responseSessions.contains(response.sessionId)) {
                return
            }
            responseSessions.add(response.sessionId)

            when(response.sessionKey) {
                "REQUEST_OPEN_TRANSCRIBING" -> {
                    provider.roomControl?.roomSessionControl?.stopRoomSession(response.sessionId)
                }
                "REJECT_OPEN_TRANSCRIBING" -> {
                    provider.roomControl?.roomSessionControl?.stopRoomSession(response.sessionId)
                }
                else -> {}
            }
        }
    }

    /**
     * Empty until setup() fills it. The stream observer filters on this value, so before setup no
     * stream counts as local.
     */
    private var localUserId = ""
    /**
     * Holds only the local user's streams, in their last known state. onStreamsUpdated reads them
     * as the "before" state.
     */
    private val streams = mutableListOf<AgoraRteStreamInfo>()

    /**
     * Lookups with contains scan the whole list, and nothing removes entries.
     */
    private val receivedSessions = mutableListOf<String>()  // 已接收到的session id列表
    private val responseSessions = mutableListOf<String>()  // 已响应的session id列表
    /**
     * Ids of microphone requests that came on the room-session channel, so the shared audio dialog
     * answers each held session on the channel it came from.
     */
    internal val roomSessionIds = mutableSetOf<String>()

    /**
     * Maps user ID to last known user info. onUserInfoUpdated reads the previous role of remote
     * users from here.
     */
    private val userMap = mutableMapOf<String, AgoraBaseUserInfo>()

    /**
     * Last caption state seen, taken first from setup(). A CAPTION event with the same value shows
     * no toast.
     */
    private var isUseCaption: Boolean = false
    /**
     * Previous role of the local user. It is updated at the end of each role event for the local
     * user, so the next event compares against it.
     */
    private var localUserRole: AgoraRteRole? = null

    /**
     * When the room state becomes CLOSED, a dialog tells the user the meeting has ended. Its
     * button leaves the scene with the close-room reason (RoomClosedExit).
     */
    private val baseObserver = object: FcrBaseRoomObserver {
        override fun onJoinRoomSuccess(roomId: String) {
        }

        override fun onRoomStateUpdated(roomId: String, state: FcrRoomState) {
            //房间状态是关闭
            if (state ==  FcrRoomState.CLOSED){
                LogX.i(TAG, "FcrRoomState.CLOSED core层已经Leave onRoomStateUpdated: roomId=$roomId, state=$state")
                FcrUILeaveConfirmDialog(
                    context,
                    context.getString(R.string.fmt_toolbar_tips_leave_confirm_dialog_end_title),
                    context.getString(R.string.fmt_toolbar_tips_leave_confirm_dialog_end_info),
                    onConfirm = RoomClosedExit
                ).show()
            }
        }

    }

    private val userObserver = object: FcrUserObserver {
        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            events.forEach {
                userMap[it.userInfo.userId] = it.userInfo
            }
        }

        // If the user who left is the pinned speaker, the shared pin is cleared so it does not
        // point at someone who is no longer in the room.
        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            events.forEach {
                userMap.remove(it.userInfo.userId)

                val pinData = FcrUISharedSpeakerPinDataSource.getPinData(roomId)
                if (pinData?.pinUserId == it.userInfo.userId) {
                    FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.pinUserId = null
                }
            }
        }

        // Only role changes are handled. For each changed user, the previous role comes from
        // localUserRole or userMap. A toast or dialog is chosen from the old role, the new role,
        // and whether the local user is the target or the operator. The new info is then stored.
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {

            // 角色改变
            if (event.reason == AgoraUserUpdatedReason.ROLE) {
                val roomProvider = FcrRoomProviderManager.getRoomProvider(roomId) ?: return
                // The local ID is read from the engine config here, not from the localUserId
                // field.
                val localUserId = roomProvider.engine.config.userId

                event.modifiedUser.forEach { newInfo ->
                    val sceneViewModel = ViewModelProvider(roomProvider.activityPage).get(FcrUISceneViewModel::class.java)
                    // 角色不变时 baseUserControl 里缓存的 oldInfo.role 和 newInfo.role 数据相同，
                    // 需要记录之前修改的角色，作为老的角色数据的补充
                    val oldRole = if (newInfo.userId == localUserId) {
                        localUserRole
                    } else {
                        userMap[newInfo.userId]?.role
                    }
                    LogX.i(TAG, "onUserInfoUpdated: user.role=${newInfo.role} localUserRole=$localUserRole effectiveOldRole=$oldRole")
                    if (newInfo.userId == localUserId) {
                        sceneViewModel.sceneInfo.userRole = newInfo.role
                    }
                    // Worked cases. New role AUDIENCE alerts only the local target. PARTICIPANT
                    // depends on the old role. COHOST informs the target, or confirms to the
                    // operator. HOST informs everyone, with the new host's name for others.
                    when (newInfo.role) {
                        AgoraRteRole.AUDIENCE -> {
                            if (newInfo.userId == localUserId) {
                                FcrToast.alarm(R.string.fmt_webinar_toast_host_moved_you_to_attendee)
                            }
                        }
                        AgoraRteRole.PARTICIPANT -> {
                            // An old role of AUDIENCE shows the presenter dialog to the local
                            // target. An old role of COHOST shows revoke toasts. Any other old
                            // role, including null for an unknown user, shows nothing.
                            val isAudienceToParticipant = oldRole == AgoraRteRole.AUDIENCE
                            val coHostToParticipant = oldRole == AgoraRteRole.COHOST


                            // 观众->参会者
                            if (isAudienceToParticipant) {
                                if (newInfo.userId == localUserId) {
                                    roomProvider.activityPage?.let { activity ->
                                        FcrUILeaveConfirmDialog(
                                            activity,
                                            context.getString(R.string.fmt_webinar_window_label_host_made_you_presenter),
                                            context.getString(R.string.fmt_webinar_window_label_presenter_permission_description),
                                            false,
                                            {}
                                        ).show()
                                    }
                                }
                            } else if (coHostToParticipant) { // 联席主持人->参会者
                                // The operator check comes first. When the local user revoked
                                // someone, they see a confirmation with that person's name. When
                                // the local user was revoked by someone else, they see an alarm.
                                when {
                                    event.operatorUser?.userId == localUserId -> {
                                        FcrToast.normal(context.getString(R.string.fmt_attendies_tips_invoke_co_host, newInfo.userName))
                                    }
                                    newInfo.userId == localUserId -> {
                                        FcrToast.alarm(R.string.fmt_attendies_tips_revoke_co_host)
                                    }
                                    else -> {}
                                }
                            }
                        }
                        AgoraRteRole.COHOST -> {
                            if (newInfo.userId == localUserId) {
                                FcrToast.info(R.string.fmt_attendies_tips_mine_new_co_host)
                            } else {
                                if (event.operatorUser?.userId == localUserId) {
                                    FcrToast.normal(context.getString(R.string.fmt_attendies_tips_new_co_host, newInfo.userName))
                                }
                            }
                        }
                        AgoraRteRole.HOST -> {
                            FcrToast.info(
                                if (newInfo.userId == localUserId) context.getString(R.string.fmt_attendies_tips_mine_new_host)
                                else context.getString(R.string.fmt_attendies_tips_new_host, newInfo.userName)
                            )
                        }
                        else -> {
                            // no-op
                        }
                    }

                    // Stored after the toast is chosen, so the next role event sees this role as
                    // the old one.
                    userMap[newInfo.userId] = newInfo
                    if (newInfo.userId == localUserId) {
                        localUserRole = newInfo.role
                    }
                }
            }
        }

        // When the local user is removed, a dialog is shown, and its button leaves the scene with
        // the kicked-out reason and logs the engine out.
        override fun onLocalUserKickedOut(roomId: String, type: FcrUserKickedOutEvent) {
            FcrUILeaveConfirmDialog(
                context,
                context.getString(R.string.fmt_toolbar_leave_confirm_dialog_kick_title),
                context.getString(R.string.fmt_toolbar_tips_leave_confirm_dialog_kick_info),
                onConfirm = FcrMembersSettingActionPresenterKickedOutAction(roomId)
            ).show()
        }
    }

    /**
     * Once transcription has STARTED, a pending permission prompt has nothing left to ask, so it
     * is cancelled.
     */
    private val sttObserver = object: FcrSttObserver {
        override fun onTranscribingStateUpdated(
            roomId: String,
            state: FcrSttSate,
            operatorUser: AgoraBaseUserInfo?
        ) {
            if (state == FcrSttSate.STARTED) {
                transcribeCountDownTimer?.cancel()
                applyTranscribeDialog?.cancel()
                applyTranscribeDialog = null
            }
        }
    }

    private val privilegeObserver = object: FcrPrivilegeObserver {
        override fun onLocalUserPermissionInfoAdded(
            roomId: String,
            event: FcrPermissionInfoAddedEvent
        ) {
        }

        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent
        ) {
        }

        // Changes made by the local user only produce waiting-room on/off toasts and then return.
        // Changes made by others produce a toast for each action type.
        override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
            // 属主级别，只需要处理userid相同
            val localUserId = getLocalUserId(roomId)
            if (event.operatorUser?.userId == localUserId) {
                when (event.securityInfo.info.action) {
                    FcrSecurityAction.WAITING_ROOM -> {
                        if (event.securityInfo.enable) {
                            FcrToast.normal(context.getString(R.string.fmt_security_tips_waiting_room_on))
                        } else {
                            FcrToast.normal(context.getString(R.string.fmt_security_tips_waiting_room_off))
                        }
                    }
                    else -> { }
                }
                return
            }

            getOperatorRoleStr(event.operatorUser)
            when (event.securityInfo.info.action) {
                FcrSecurityAction.WAITING_ROOM -> {
                    // Waiting-room changes made by others are announced only to users for whom
                    // isWaitingRoomPrivilege() holds. The message includes the operator's name, or
                    // nothing if the operator is unknown.
                    if (isWaitingRoomPrivilege()) {
                        if (event.operatorUser?.userId != localUserId) {
                            val operatorName = event.operatorUser?.userName ?: ""
                            if (event.securityInfo.enable) {
                                FcrToast.normal("$operatorName${context.getString(R.string.fmt_popup_button_activatewaitingroom)}")
                            } else {
                                FcrToast.normal(
                                    String.format(
                                        context.getString(R.string.fmt_waitingroom_mobile_setting_tips_deactivate),
                                        operatorName
                                    )
                                )
                            }
                        }
                    }
                }
                FcrSecurityAction.JOIN_WITH_MUTE_AUDIO -> {
                    // 同声传译用户，不做提示
                    if (!FcrUIInterpretationProvider.isInterpreter(roomId)) {
                        if (event.securityInfo.enable && event.operatorUser?.userId != getLocalUserId(roomId)) {
                            FcrToast.normal(context.getString(R.string.fmt_attendies_toast_host_enabled_mute))
                        }
                    }
                }
                FcrSecurityAction.JOIN_WITH_CLOSE_VIDEO -> {
                    if (event.securityInfo.enable && event.operatorUser?.userId != getLocalUserId(roomId)) {
                        FcrToast.normal(context.getString(R.string.fmt_attendies_toast_host_turned_off_video))
                    }
                }
                FcrSecurityAction.START_AUDIO -> {
                    // 同声传译用户，不做提示
                    if (!FcrUIInterpretationProvider.isInterpreter(roomId)) {
                        if (event.securityInfo.enable) {
                            FcrToast.normal(context.getString(R.string.fmt_settings_tips_allowedselfunmuting))
                        } else {
                            FcrToast.alarm(context.getString(R.string.fmt_settings_tips_disabledselfunmuting))
                        }
                    }
                }
                FcrSecurityAction.START_VIDEO -> {
                    if (event.securityInfo.enable) {
                        FcrToast.normal(context.getString(R.string.fmt_settings_tips_videoenabled))
                    } else {
                        FcrToast.alarm(context.getString(R.string.fmt_settings_tips_disabledvideo))
                    }
                }

                FcrSecurityAction.CAPTION -> {
                    // Duplicate events are suppressed. For example, if setup read false and an
                    // event arrives with false, nothing happens. An event with true shows the
                    // enabled toast and stores true.
                    if (isUseCaption == event.securityInfo.enable) {
                        return
                    }

                    if (event.securityInfo.enable) {
                        FcrToast.normal(context.getString(R.string.fmt_ai_subtitles_toast_host_enabled_captions))
                    } else {
                        FcrToast.alarm(context.getString(R.string.fmt_ai_subtitles_toast_host_disabled_subtitles))
                    }
                    isUseCaption = event.securityInfo.enable
                }

                FcrSecurityAction.TRANSCRIBE -> {
                    if (event.securityInfo.enable) {
                        FcrToast.normal(context.getString(R.string.fmt_ai_rtt_toast_host_enabled_rtt))
                    } else {
                        FcrToast.alarm(context.getString(R.string.disallow_use_transcription))
                    }
                }
                else -> {
                    // no-op
                }
            }
        }

    }

    /**
     * Keeps the cached list of local streams in step with the room and spots audio or video that
     * other people turned off.
     */
    private val streamObserver = object: FcrStreamObserver {
        override fun onStreamsAdded(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach {
                if (it.modifiedStream.owner.userId == localUserId) {
                    // The old entry for the same stream is removed before the new one is added, so
                    // the list holds one entry per stream.
                    streams.removeAll { s -> s.isSameStream(it.modifiedStream) }
                    streams.add(it.modifiedStream)
                }
            }
        }

        override fun onStreamsRemoved(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach {
                if (it.modifiedStream.owner.userId == localUserId) {
                    streams.removeAll { s -> s.isSameStream(it.modifiedStream) }
                }
            }
        }

        override fun onStreamsUpdated(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach {
                if (it.modifiedStream.owner.userId == localUserId) {
                    // Only changes made by someone other than the local user can trigger a toast.
                    // The operator is named by role through getOperatorRoleStr.
                    if (it.operatorUser?.userId != localUserId) {
                        // 音视频状态变化提示
                        val stream = it.modifiedStream
                        val operator = getOperatorRoleStr(it.operatorUser)

                        // Compares the cached old state with the update. For example, if cached
                        // audio was Open and the update says Closed, the local user was muted by
                        // the operator. The toast is skipped when the device privilege provider
                        // says the user always has that device privilege.
                        streams.find { stream ->  stream.isSameStream(it.modifiedStream) }?.let { oldStream ->
                            if (oldStream.audioState == AgoraMediaState.Open && stream.audioState != AgoraMediaState.Open) {
                                if (FcrUIDevicePrivilegeProvider.get(roomId)?.alwaysHasMicrophonePrivilege != true) {
                                    FcrToast.normal(context.getString(R.string.fmt_attendies_tips_receive_mute_you, operator))
                                }
                            }
                            if (oldStream.videoState == AgoraMediaState.Open && stream.videoState != AgoraMediaState.Open) {
                                if (FcrUIDevicePrivilegeProvider.get(roomId)?.alwaysHasCameraPrivilege != true) {
                                    FcrToast.normal(context.getString(R.string.fmt_attendies_tips_receive_video_off_you, operator))
                                }
                            }
                        }
                    }

                    // The cache is refreshed whoever made the change, so the next comparison
                    // starts from this state.
                    streams.removeAll { s -> s.isSameStream(it.modifiedStream) }
                    streams.add(it.modifiedStream)
                }
            }
        }
    }

    /**
     * Local state is loaded before any observer is registered, so the first events already see the
     * caption flag, role, user map and local streams.
     */
    fun setup() {
        //设置是否使用字幕控制
        this.isUseCaption = FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.privilegeControl?.getSecurityInfo(
            FcrSecurityAction.CAPTION)?.enable ?: false

        // 获取初始化的数据
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.userControl?.localUser?.let {
            localUserId = it.userId
            localUserRole = it.role
        }
        LogX.i(TAG, "setup() localUserRole=$localUserRole localUserId=$localUserId")
        // Runs after localUserId is set, so only the local user's existing streams are loaded.
        streams.addAll(FcrRoomProviderManager.getRoomProvider(roomId)
            ?.baseRoomControl?.streamControl?.getStreamsByUserId(localUserId) ?: emptyList())

        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.addObserver(baseObserver)
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.roomSessionControl?.addObserver(roomSessionObserver)
        FcrRoomProviderManager.getRoomProvider(roomId)?.engine?.peerSessionControl?.addObserver(peerSessionObserver)
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.let { baseRoomControl ->
            baseRoomControl.userControl?.let { userControl ->
                userControl.addObserver(userObserver)
                // The local user is written explicitly after users, so its entry is present
                // whatever the users collection holds.
                userMap.putAll(userControl.users)
                userControl.localUser?.let { local ->
                    userMap[local.userId] = local
                }
            }
        }
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.privilegeControl?.addObserver(privilegeObserver)
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.streamControl?.addObserver(streamObserver)

        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.sttControl?.addObserver(sttObserver)
    }

    /**
     * Unregisters the observers that setup() added. Cached lists, the user map and any open dialog
     * are left as they are.
     */
    fun cleanData() {
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.removeObserver(baseObserver)
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.roomSessionControl?.removeObserver(roomSessionObserver)
        FcrRoomProviderManager.getRoomProvider(roomId)?.engine?.peerSessionControl?.removeObserver(peerSessionObserver)
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.userControl?.removeObserver(userObserver)
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.privilegeControl?.removeObserver(
            privilegeObserver)
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.streamControl?.removeObserver(streamObserver)
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.sttControl?.removeObserver(sttObserver)
    }

    /**
     * True only when some local stream has camera video enabled and the engine reports the camera
     * device as OPEN. A missing provider or control gives false.
     */
    private fun isLocalVideoStreamPrivilegeOpen(): Boolean {
        val localVideoStreamOpen = FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.streamControl
            ?.getStreamsByUserId(localUserId)?.let { streams ->
                streams.any { stream -> stream.isCameraVideoEnable() }
            } ?: false
        val engineVideoOpen = FcrRoomProviderManager.getRoomProvider(roomId)?.engine
            ?.mobileMediaControl?.getDeviceState(FcrDeviceType.CAMERA) == AgoraRteMediaSourceState.OPEN

        return localVideoStreamOpen && engineVideoOpen
    }

    /**
     * Same rule as the video check, but for microphone audio on the stream and the MICROPHONE
     * device.
     */
    private fun isLocalAudioStreamPrivilegeOpen(): Boolean {
        val localAudioStreamOpen = FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.streamControl
            ?.getStreamsByUserId(localUserId)?.let { streams ->
                streams.any { stream ->
                    stream.isMicAudioEnable()
                }
            } ?: false

        val engineAudioOpen = FcrRoomProviderManager.getRoomProvider(roomId)?.engine?.mobileMediaControl
            ?.getDeviceState(FcrDeviceType.MICROPHONE) == AgoraRteMediaSourceState.OPEN

        return localAudioStreamOpen && engineAudioOpen
    }

    /**
     * Sends accept or reject for a peer session. complete receives true when the chosen call
     * succeeds, so it reports delivery, not the decision. If the provider or control is missing,
     * nothing is sent and complete is never called.
     */
    fun responsePeerSession(session: FcrSession, accepted: Boolean, complete: ((Boolean) -> Unit)? = null) {
        FcrRoomProviderManager.getRoomProvider(roomId)?.engine?.peerSessionControl?.let { peerSessionCtrl ->
            if (accepted) {
                peerSessionCtrl.acceptPeerSession(session, null, object : FcrCallback<Unit> {
                    override fun onSuccess(res: Unit?) {
                        complete?.invoke(true)
                    }

                    override fun onFailure(error: AgoraRteError) {
                        complete?.invoke(false)
                    }
                })
            } else {
                peerSessionCtrl.rejectPeerSession(session, null, object : FcrCallback<Unit> {
                    override fun onSuccess(res: Unit?) {
                        complete?.invoke(true)
                    }

                    override fun onFailure(error: AgoraRteError) {
                        complete?.invoke(false)
                    }
                })
            }
        }
    }

    /**
     * Room-session version of responsePeerSession, with the same rules: success means the accept
     * or reject call went through, and complete is not called when there is no room session
     * control.
     */
    fun responseRoomSession(session: FcrSession, accepted: Boolean, complete: ((Boolean) -> Unit)? = null) {
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.roomSessionControl?.let { roomSessionCtrl ->
            if (accepted) {
                roomSessionCtrl.acceptRoomSession(session, null, object : FcrCallback<Unit> {
                    override fun onSuccess(res: Unit?) {
                        complete?.invoke(true)
                    }

                    override fun onFailure(error: AgoraRteError) {
                        complete?.invoke(false)
                    }
                })
            } else {
                roomSessionCtrl.rejectRoomSession(session, null, object : FcrCallback<Unit> {
                    override fun onSuccess(res: Unit?) {
                        complete?.invoke(true)
                    }

                    override fun onFailure(error: AgoraRteError) {
                        complete?.invoke(false)
                    }
                })
            }
        }
    }

    // 收到打开字幕请求
    private fun receivedOpenTranscriptionRequest(session: FcrSession) {
        // When the setting turns off accepting requests, the request is dropped and given no
        // response.
        if (!FcrSettingManager.isAcceptRequest) {
            return
        }

        // 距上次响应转写请求不足3秒时，忽略新的请求
        if ((SystemClock.elapsedRealtime() - lastResponseTranscriptionTimeStamp) < transcriptionInterval) {
            return
        }

        // A prompt is already open, so only the session it will answer is switched to the newest
        // request.
        if (applyTranscribeDialog != null) {
            transcribeSession = session
            return
        }

        transcribeSession = session
        val userControl = FcrRoomControlManager.getRoomControl(roomId)?.userControl ?: return
        // The prompt needs the sender's user info for its message and for the later reject notice.
        // If the sender is unknown, no prompt is shown.
        val user = userControl.getUser(session.senderId) ?: return

        // Seconds shown on the reject button. The timer runs 10 × 1000 ms in 1000 ms ticks, and
        // each tick lowers the count, so the label reads "10s", then "9s", and so on.
        var time = 10
        val countDownTimer = object : CountDownTimer((time * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                time = --time
                applyTranscribeDialog?.setFirstButtonText(context.getString(R.string.fmt_ai_rtt_window_button_reject) + " ${time}s")
            }

            // No choice was made in time, so the request is rejected automatically. After the
            // reply, the time is recorded for the 3000 ms gap and the requester receives a reject
            // notice.
            override fun onFinish() {
                applyTranscribeDialog?.dismiss()
                applyTranscribeDialog = null

                responseRoomSession(transcribeSession!!, false) {
                    lastResponseTranscriptionTimeStamp = SystemClock.elapsedRealtime()
                    transcribeSession?.let { rejected -> sendRejectMessage(user, rejected) }
                }
            }
        }

        val ft = FcrUICheckBoxDialog(context).apply {
            setTitle(context.getString(R.string.fmt_ai_rtt_window_label_enable_request))
            setMessage(String.format(context.getString(R.string.fmt_ai_rtt_window_label_enable_request_content), user.userName))
            setBtnPosition(false)
            setFirstButtonText(context.getString(R.string.fmt_ai_rtt_window_button_reject) + " ${time}s")
            setSecondButtonText(context.getString(R.string.fmt_ai_rtt_window_button_approve))
            setCheckPrompt(context.getString(R.string.fmt_ai_rtt_window_option_decline_all_request))

            // Rejecting sends the reply, then cancels the timer so the automatic rejection in
            // onFinish does not run as well. Closing the dialog, recording the time, keeping the
            // "decline all" choice and the reject notice wait for the reply's callback.
            setFirstButtonClick {
                val rejected = TranscribeAcceptedHandler(this@FcrMembersSettingActionPresenter, this@apply, user)
                responseRoomSession(transcribeSession!!, false) {
                    this@apply.dismiss()
                    rejected(it)
                }

                countDownTimer.cancel()
            }
            // Approving closes the dialog, keeps the "decline all" choice, accepts the request and
            // opens the transcription page; no reject notice is sent.
            setSecondButtonClick {
                this@apply.dismiss()
                TranscribeShowHandler(this@FcrMembersSettingActionPresenter, this@apply)(true)

                countDownTimer.cancel()
            }
        }

        // The dialog is stored before it is shown and the timer starts, so the timer and the
        // STARTED observer can find it.
        applyTranscribeDialog = ft
        applyTranscribeDialog?.show()
        transcribeCountDownTimer = countDownTimer
        countDownTimer.start()
    }

    // 拒绝转写授权--> 发送给请求授权者
    fun sendRejectMessage(sender: AgoraBaseUserInfo, transcribeSession: FcrSession) {
        val rejectParams = FcrRoomSessionParams(
            "REJECT_OPEN_TRANSCRIBING",
            20,
            mapOf("rejected_userId" to sender.userId, "rejected_sessionId" to transcribeSession.sessionId))
        provider.roomControl?.roomSessionControl?.startRoomSession(rejectParams, null, object : FcrCallback<Unit> {
            override fun onSuccess(res: Unit?) {
            }

            override fun onFailure(error: AgoraRteError) {
            }
        })
    }

    //接收者同意转写授权
    fun showTranscription() {
        responseRoomSession(transcribeSession!!, true) { success ->
            if (success) {
                provider.roomInfo?.roomId?.let {
                    FcrRealtimeTranscriptionFragment.show(provider.activityPage, R.id.fragment_container, it, true)
                }
            } else {
                FcrToast.info(R.string.fmt_attendies_tips_operation_failed)
            }
        }
    }

    private fun transcriptionIsOpen(): Boolean {
        return false
    }

    /**
     * Builds the label for who made a change. A cohost gets the cohost role text followed by their
     * name. Any other role gets the host text alone. A null user gives an empty string.
     */
    private fun getOperatorRoleStr(user: AgoraBaseUserInfo?) : String{
        return user?.let {
            if (it.role == AgoraRteRole.COHOST) {
                val userName = it.userName
                context.getString(R.string.fmt_role_cohost) + userName
            } else {
                context.getString(R.string.fmt_role_host)
            }
        } ?: ""
    }
}
