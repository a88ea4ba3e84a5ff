/*
 * Turns live room events for one room into local reactions: it answers requests from other users
 * to open the camera or microphone, shows leave dialogs when the room closes or the local user is
 * kicked out, and shows toasts for role, security-setting and stream changes. setup() must run
 * first. It caches the local user id, a snapshot of the local user's streams and a map of known
 * users, and then registers observers on the base, room-session, peer-session, user, privilege and
 * stream controls. cleanData() unregisters those same observer objects. The stream list and the
 * user map are kept current by the observers, so an update can be compared with the previous
 * state. A shared set of session ids makes sure each request is handled only once, whichever
 * channel delivers it.
 */
package cn.jalvilia.component.members

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.component.leave.FcrUILeaveConfirmDialog
import cn.jalvilia.component.members.view.FcrUIMemberApplyAudioDialog
import cn.jalvilia.component.members.view.FcrUIMemberApplyVideoDialog
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.ui.FcrUISceneViewModel
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.utils.getLocalUserId
import cn.jalvilia.utils.isWaitingRoomPrivilege
import cn.jalvilia.stream.isCameraVideoEnable
import cn.jalvilia.stream.isMicAudioEnable
import cn.jalvilia.stream.isSameStream
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrRoomState
import io.agora.agoracore.core2.bean.FcrSession
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserKickedOutEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.observer.FcrPeerSessionObserver
import io.agora.agoracore.core2.control.observer.FcrRoomSessionObserver
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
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
import io.agora.core.common.log.LogX
import io.agora.core.common.obs.FcrCallback

/**
 * Every operation looks up the provider again through FcrRoomProviderManager using roomId, so it
 * uses whatever provider is registered at that moment. If the lookup or any control along the
 * chain is null, the step is skipped silently. The context is used to build dialogs and to resolve
 * string resources for toasts.
 */
class FcrMembersSettingActionPresenter(
    val context: Context,
    val roomId: String,
) {
    companion object {
        private const val TAG = "FcrMembersSettingActionPresenter"
    }

    /**
     * These constants are matched against session.sessionKey. The peer and room microphone keys
     * hold the same text, but each observer only tests the constant for its own channel, so they
     * never compete.
     */
    private val kPeerSessionOpenCamera = "REQUEST_OPEN_CAMERA"
    private val kPeerSessionOpenMic = "REQUEST_OPEN_MICROPHONE"
    private val kRoomSessionOpenMic = "REQUEST_OPEN_MICROPHONE"

    /**
     * At most one apply dialog exists per media kind. A non-null value means a dialog is already
     * open, and later requests only swap its session. The dialog callback sets the field back to
     * null.
     */
    private var applyVideoDialog: FcrUIMemberApplyVideoDialog? = null
    private var applyAudioDialog: FcrUIMemberApplyAudioDialog? = null

    /**
     * Stays empty until setup() reads the local user from the user control. Stream events are
     * filtered by comparing the stream owner's id with this value.
     */
    internal var localUserId: String = ""

    /**
     * Holds the local user's streams as last seen. onStreamsUpdated reads it as the old state
     * before it is replaced.
     */
    private val streams = mutableListOf<AgoraRteStreamInfo>()

    /**
     * Session ids are only ever added, never removed, so a session delivered again, or delivered
     * on both the peer and room channels, is processed once.
     */
    private val receivedSessions = mutableListOf<String>()

    /**
     * Ids of microphone requests that came on the room-session channel, so an audio dialog answers
     * each held session on the channel it came from.
     */
    private val roomSessionIds = mutableSetOf<String>()

    /**
     * Order matters here: localUserId is resolved first because the stream snapshot below is
     * queried by that id. The snapshot is taken before the stream observer is registered, so later
     * events refine it rather than start from empty.
     */
    fun setup() {
        FcrRoomProviderManager
            .getRoomProvider(roomId)
            ?.baseRoomControl
            ?.userControl
            ?.localUser
            ?.userId
            ?.let {
                localUserId = it
            }
        // Appends to the cached list without clearing it first. Each extra setup() call on the
        // same instance therefore adds the snapshot again.
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.streamControl?.getStreamsByUserId(localUserId)
            ?.let {
                streams.addAll(it)
            }
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.addObserver(baseObserver)
        FcrRoomProviderManager
            .getRoomProvider(roomId)
            ?.baseRoomControl
            ?.roomSessionControl
            ?.addObserver(roomSessionObserver)
        FcrRoomProviderManager
            .getRoomProvider(roomId)
            ?.engine
            ?.peerSessionControl
            ?.addObserver(peerSessionObserver)
        FcrRoomProviderManager
            .getRoomProvider(roomId)
            ?.baseRoomControl
            ?.userControl
            ?.apply {
                addObserver(userObserver)
                // Copies the current users after the observer is attached. This gives
                // onUserInfoUpdated a baseline role for each user, so it can detect someone losing
                // the co-host role.
                userMap.putAll(users)
            }
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.privilegeControl?.addObserver(privilegeObserver)
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.streamControl?.addObserver(streamObserver)
    }

    /**
     * Removes only the observers. The streams, receivedSessions and userMap collections and any
     * open apply dialog are left as they are.
     */
    fun cleanData() {
        FcrRoomProviderManager
            .getRoomProvider(roomId)
            ?.baseRoomControl
            ?.removeObserver(baseObserver)
        FcrRoomProviderManager
            .getRoomProvider(roomId)
            ?.baseRoomControl
            ?.roomSessionControl
            ?.removeObserver(roomSessionObserver)
        FcrRoomProviderManager
            .getRoomProvider(roomId)
            ?.engine
            ?.peerSessionControl
            ?.removeObserver(peerSessionObserver)

        FcrRoomProviderManager
            .getRoomProvider(roomId)
            ?.baseRoomControl
            ?.userControl
            ?.removeObserver(userObserver)
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.privilegeControl?.removeObserver(privilegeObserver)
        FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl?.streamControl?.removeObserver(streamObserver)
    }

    /**
     * Handles requests sent directly to the local user over the engine's peer-session control.
     */
    private val peerSessionObserver = object : FcrPeerSessionObserver {

        override fun onPeerSessionReceived(session: FcrSession) {
            // The id is recorded before the key is examined. A session whose key matches neither
            // case is still marked as seen.
            if (receivedSessions.contains(session.sessionId)) {
                return
            } else {
                receivedSessions.add(session.sessionId)
            }
            // 截获其他端的会话信息，进行处理

            when (session.sessionKey) {
                // When the local camera stream is enabled and the camera device is open, the
                // request is accepted straight away and no prompt is shown. Otherwise the user is
                // asked through a dialog.
                kPeerSessionOpenCamera -> {
                    // 打开视频
                    if (isLocalVideoStreamPrivilegeOpen()) {
                        responsePeerSession(session, accepted = true)
                    } else {
                        // A newer request replaces the session held by the open dialog, so the
                        // user's answer goes to the latest request. The earlier session is not
                        // answered by this branch.
                        if (applyVideoDialog != null) {
                            applyVideoDialog?.updateSession(session)
                            return
                        }
                        // The dialog is built only when the provider has an engine. If it does
                        // not, the method returns with applyVideoDialog still null. The session id
                        // is already recorded, so the same request will not show a dialog later.
                        applyVideoDialog =
                            FcrRoomProviderManager
                                .getRoomProvider(roomId)
                                ?.engine
                                ?.let {
                                    // The callback answers whichever session the dialog holds when
                                    // the user decides, then clears the field so the next request
                                    // creates a fresh dialog.
                                    FcrUIMemberApplyVideoDialog(
                                        context = context,
                                        session = session,
                                        onComplete = { accepted, currentSession ->
                                            responsePeerSession(currentSession, accepted)
                                            applyVideoDialog = null
                                        }
                                    )
                                } ?: return
                        // init() is called before show() on the newly created dialog.
                        this@FcrMembersSettingActionPresenter.applyVideoDialog?.init()
                        this@FcrMembersSettingActionPresenter.applyVideoDialog?.show()
                    }
                }

                kPeerSessionOpenMic -> {
                    // 打开麦克风
                    if (isLocalAudioStreamPrivilegeOpen()) {
                        responsePeerSession(session, accepted = true)
                    } else {
                        if (applyAudioDialog != null) {
                            applyAudioDialog?.updateSession(session)
                            return
                        }
                        // Unlike the camera branch, this dialog is created without checking that
                        // an engine exists.
                        applyAudioDialog = FcrUIMemberApplyAudioDialog(
                            context = context,
                            session = session,
                            onComplete = { accepted, currentSession ->
                                responseAudioSession(currentSession, accepted)
                                applyAudioDialog = null
                            },
                        )
                        this@FcrMembersSettingActionPresenter.applyAudioDialog?.init()
                        this@FcrMembersSettingActionPresenter.applyAudioDialog?.show()
                    }
                }
            }
        }
    }

    /**
     * Handles room-wide microphone requests that arrive through the base room's room-session
     * control.
     */
    private val roomSessionObserver = object : FcrRoomSessionObserver {

        override fun onRoomSessionReceived(session: FcrSession) {
            if (receivedSessions.contains(session.sessionId)) {
                return
            } else {
                receivedSessions.add(session.sessionId)
            }
            // 截获其他端的会话信息，进行处理
            when (session.sessionKey) {
                kRoomSessionOpenMic -> {
                    // 打开麦克风
                    if (session.senderId == localUserId) return
                    roomSessionIds.add(session.sessionId)
                    if (isLocalAudioStreamPrivilegeOpen()) {
                        responseRoomSession(session, accepted = true)
                    } else {
                        // applyAudioDialog is shared with the peer channel. While an audio dialog
                        // from either channel is open, a request from either channel only swaps
                        // the dialog's session, and the dialog's callback replies on the channel
                        // the held session came from.
                        if (applyAudioDialog != null) {
                            applyAudioDialog?.updateSession(session)
                            return
                        }
                        applyAudioDialog = FcrUIMemberApplyAudioDialog(
                            context = context,
                            session = session,
                            onComplete = { accepted, currentSession ->
                                responseAudioSession(currentSession, accepted)
                                applyAudioDialog = null
                            },
                        )
                        this@FcrMembersSettingActionPresenter.applyAudioDialog?.init()
                        this@FcrMembersSettingActionPresenter.applyAudioDialog?.show()
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Only the CLOSED room state triggers a reaction. Other states and a successful join do
     * nothing.
     */
    private val baseObserver =
        object : FcrBaseRoomObserver {
            override fun onJoinRoomSuccess(roomId: String) {
            }

            override fun onRoomStateUpdated(
                roomId: String,
                state: FcrRoomState,
            ) {
                // 房间已销毁
                if (state == FcrRoomState.CLOSED) {
                    LogX.i(TAG, "FcrRoomState.CLOSED " + "core层已经Leave " + "onRoomStateUpdated: roomId=$roomId, state=$state")
                    // The room control is removed before the dialog is shown. The dialog's
                    // callback is empty, so dismissing it does nothing more.
                    FcrRoomControlManager.remove(roomId)
                    FcrUILeaveConfirmDialog(
                        mContext = context,
                        title = context.getString(R.string.fmt_toolbar_tips_leave_confirm_dialog_end_title),
                        info = context.getString(R.string.fmt_toolbar_tips_leave_confirm_dialog_end_info),
                        onConfirm = {}
                    ).show()
                }
            }
        }

    /**
     * Maps a user id to the last known user info. It is filled by setup(), joins and role updates,
     * and entries are removed when users leave.
     */
    private val userMap = mutableMapOf<String, AgoraBaseUserInfo>()
    private val userObserver =
        object : FcrUserObserver {
            override fun onRemoteUsersJoined(
                roomId: String,
                events: List<FcrUserJoinedEvent>,
            ) {
                // A user id that joins again overwrites its earlier entry instead of adding a
                // second one.
                events.forEach {
                    userMap[it.userInfo.userId] = it.userInfo
                }
            }

            override fun onRemoteUsersLeft(
                roomId: String,
                events: List<FcrUserLeftEvent>,
            ) {
                // Entries are removed first. Then, if a departed user is pinned as speaker in this
                // room, the pin is cleared, leaving other pins untouched.
                events.forEach {
                    userMap.remove(it.userInfo.userId)
                }
                events.forEach {
                    val pinData = FcrUISharedSpeakerPinDataSource.getPinData(roomId)
                    if (pinData?.pinUserId == it.userInfo.userId) {
                        FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.pinUserId = null
                    }
                }
            }

            // Only role changes are handled. The local id is read from the engine config here,
            // which hides the class field of the same name inside this method.
            override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
                if (event.reason == AgoraUserUpdatedReason.ROLE) {
                    val provider = FcrRoomProviderManager.getRoomProvider(roomId) ?: return
                    val localUserId = provider.engine.config.userId
                    event.modifiedUser.forEach { userInfo ->
                        val viewModel =
                            ViewModelProvider(provider.activityPage)
                                .get(FcrUISceneViewModel::class.java)

                        /**
                         * 更新场景信息
                         */
                        if (userInfo.userId == localUserId) {
                            viewModel.sceneInfo.userRole = userInfo.role
                        }

                        // The old role must be read before userMap is overwritten below, or a
                        // co-host who was demoted would no longer be recognized.
                        val oldUserInfo = userMap[userInfo.userId]
                        /**
                         *  角色变更时的提示
                         */
                        if (userInfo.role == AgoraRteRole.HOST) {
                            val message = if (userInfo.userId == localUserId) {
                                context.getString(R.string.fmt_attendies_tips_mine_new_host, userInfo.userName)
                            } else {
                                context.getString(R.string.fmt_attendies_tips_new_host, userInfo.userName)
                            }
                            FcrToast.info(message)
                        }else if(userInfo.role == AgoraRteRole.COHOST){
                            if (userInfo.userId == localUserId) {
                                FcrToast.info(R.string.fmt_attendies_tips_mine_new_co_host)
                            }else{
                                FcrToast.normal(context.getString(R.string.fmt_attendies_tips_new_co_host,userInfo.userName))
                            }
                        }else if (oldUserInfo?.role == AgoraRteRole.COHOST) {
                            if (event.operatorUser?.userId == localUserId) {
                                FcrToast.normal(context.getString(R.string.fmt_attendies_tips_invoke_co_host,userInfo.userName))
                            }else if(userInfo.userId!=localUserId) {
                                FcrToast.normal(context.getString(R.string.fmt_attendies_tips_not_co_host,userInfo.userName))
                            }else{
                                FcrToast.alarm(R.string.fmt_attendies_tips_revoke_co_host)
                            }
                        }

                        // Stored after the toast logic so the next role event compares against
                        // this role.
                        userMap[userInfo.userId] = userInfo
                    }
                }
            }

            // Unlike the CLOSED case, the room control is removed only when the user confirms the
            // kick dialog.
            override fun onLocalUserKickedOut(
                roomId: String,
                type: FcrUserKickedOutEvent,
            ) {
                FcrUILeaveConfirmDialog(
                    mContext = context,
                    title = context.getString(R.string.fmt_toolbar_leave_confirm_dialog_kick_title),
                    info = context.getString(R.string.fmt_toolbar_tips_leave_confirm_dialog_kick_info),
                    onConfirm = {
                        FcrRoomControlManager.remove(roomId)
                    }
                ).show()
            }
        }

    /**
     * Permission add and delete events are ignored. Only security setting changes produce
     * feedback.
     */
    private val privilegeObserver =
        object : FcrPrivilegeObserver {
            override fun onLocalUserPermissionInfoAdded(
                roomId: String,
                event: FcrPermissionInfoAddedEvent,
            ) {
            }

            override fun onLocalUserPermissionInfoDeleted(
                roomId: String,
                event: FcrPermissionInfoDeletedEvent,
            ) {
            }

            override fun onSecurityInfoUpdated(
                roomId: String,
                event: FcrSecurityInfoUpdatedEvent,
            ) {
                val localUserId = getLocalUserId(roomId)
                // When the local user made the change, only waiting-room toggles are confirmed.
                // Every other action stays silent for the local user.
                if(event.operatorUser?.userId == localUserId){
                    when (event.securityInfo.info.action) {
                        FcrSecurityAction.WAITING_ROOM -> {
                            if (event.securityInfo.enable) {
                                val s = context.getString(R.string.fmt_security_tips_waiting_room_on)
                                FcrToast.normal(s)
                            } else {
                                val s = context.getString(R.string.fmt_security_tips_waiting_room_off)
                                FcrToast.normal(s)
                            }
                        }

                        else -> {}
                    }
                }else {
                    // The role text is a prefix for messages built from an operator. For example,
                    // a co-host operator yields the co-host label followed by that user's name.
                    val operatorRoleStr = getOperatorRoleStr(event.operatorUser)
                    when (event.securityInfo.info.action) {
                        FcrSecurityAction.JOIN_WITH_MUTE_AUDIO -> {
                            // Interpreters receive neither the mute-on-join toast nor the
                            // self-unmute toasts below.
                            if(FcrUIInterpretationProvider.isInterpreter(roomId))return@onSecurityInfoUpdated
                            if (event.securityInfo.enable && event.operatorUser?.userId != getLocalUserId(roomId)) {
                                FcrToast.normal(operatorRoleStr + context.getString(R.string.fmt_meeting_setting_toast_host_enabled_mute))
                            }
                        }

                        // Only enabling this setting shows a toast, and that message carries no
                        // operator prefix.
                        FcrSecurityAction.JOIN_WITH_CLOSE_VIDEO -> {
                            if (event.securityInfo.enable && event.operatorUser?.userId != getLocalUserId(roomId)) {
                                FcrToast.normal(context.getString(R.string.fmt_meeting_setting_toast_host_turned_off_video))
                            }
                        }

                        // Enabling self-unmute shows a normal toast, while disabling it shows an
                        // alarm. The START_VIDEO case follows the same pattern.
                        FcrSecurityAction.START_AUDIO -> {
                            if(FcrUIInterpretationProvider.isInterpreter(roomId))return@onSecurityInfoUpdated
                            if (event.securityInfo.enable) {
                                FcrToast.normal(context.getString(R.string.fmt_settings_tips_allowedselfunmuting))
                            } else {
                                FcrToast.alarm(context.getString(R.string.fmt_settings_tips_disabledselfunmuting))
                            }
                        }

                        FcrSecurityAction.START_VIDEO -> {
                            if (event.securityInfo.enable) {
                                FcrToast.normal(context.getString(R.string.fmt_settings_tips_videoenabled))
                            } else {
                                FcrToast.alarm(context.getString(R.string.fmt_settings_tips_disabledvideo))
                            }
                        }

                        FcrSecurityAction.WAITING_ROOM -> {
                            // The waiting-room notice is shown only to users for whom
                            // isWaitingRoomPrivilege() returns true.
                            if (!isWaitingRoomPrivilege()) {
                                return@onSecurityInfoUpdated
                            }
                            if (event.operatorUser?.userId != localUserId) {
                                // A missing operator yields an empty name. On enable the name is
                                // prepended to the text, and on disable the name is formatted into
                                // the text.
                                val userName = event.operatorUser?.userName.orEmpty()
                                if (event.securityInfo.enable) {
                                    FcrToast.normal(userName + context.getString(R.string.fmt_popup_button_activatewaitingroom))
                                } else {
                                    FcrToast.normal(
                                        String.format(
                                            context.getString(R.string.fmt_waitingroom_mobile_setting_tips_deactivate),
                                            userName
                                        )
                                    )
                                }
                            }
                        }

                        else -> {}
                    }
                }

            }
        }

    /**
     * Keeps the cached streams limited to the local user's own streams, and announces changes to
     * them made by other users.
     */
    private val streamObserver =
        object : FcrStreamObserver {

            override fun onStreamsAdded(roomId: String, event: List<AgoraRteStreamEvent>) {
                event.forEach {
                    if (it.modifiedStream.owner.userId == localUserId) {
                        // Any entry matching by isSameStream is removed before the new one is
                        // added, so the list holds one entry per stream.
                        streams.removeAll { s->
                            s.isSameStream(it.modifiedStream)
                        }
                        streams.add(it.modifiedStream)
                    }
                }
            }

            override fun onStreamsRemoved(roomId: String, event: List<AgoraRteStreamEvent>) {
                event.forEach {
                    if (it.modifiedStream.owner.userId == localUserId) {
                        streams.removeAll { s->s.isSameStream(it.modifiedStream) }
                    }
                }
            }

            override fun onStreamsUpdated(roomId: String, event: List<AgoraRteStreamEvent>) {
                event.forEach {
                    // Toasts are shown only for changes to the local user's streams that someone
                    // else made. Changes the local user makes produce no toast.
                    if (it.modifiedStream.owner.userId == localUserId && it.operatorUser?.userId != localUserId) {
                        // 判断有权限变更
                        val newStream = it.modifiedStream
                        val operatorRole = getOperatorRoleStr(it.operatorUser)

                        // If the stream was never cached, oldStream is null and neither comparison
                        // below can succeed, so no toast is shown.
                        val oldStream = streams.find { s ->
                            s.isSameStream(newStream)
                        }

                        // A toast appears only on a transition away from Open. For example, old
                        // audio Open and new audio not Open gives the "muted you" toast with the
                        // operator role text, while a stream that was already closed stays silent.
                        if (oldStream?.audioState == AgoraMediaState.Open &&
                            newStream.audioState != AgoraMediaState.Open
                        ) {
                            FcrToast.normal(context.getString(R.string.fmt_attendies_tips_receive_mute_you, operatorRole))
                            FcrUIDeviceProvider.scope { }
                        }

                        if (oldStream?.videoState == AgoraMediaState.Open &&
                            newStream.videoState != AgoraMediaState.Open
                        ) {
                            FcrToast.normal(context.getString(R.string.fmt_attendies_tips_receive_video_off_you, operatorRole))
                            FcrUIDeviceProvider.scope { }
                        }
                    }
                    // The cache is refreshed after the comparison. Doing it earlier would make the
                    // old and new states equal and suppress every toast.
                    if (it.modifiedStream.owner.userId == localUserId) {
                        streams.removeAll { s->s.isSameStream(it.modifiedStream) }
                        streams.add(it.modifiedStream)
                    }
                }
            }
        }

    /**
     * Both conditions must hold: a local stream reports camera video enabled, and the camera
     * device state is OPEN. For example, an enabled stream with the device closed gives false,
     * which leads to the apply dialog. This reads the stream control directly, not the cached
     * list.
     */
    private fun isLocalVideoStreamPrivilegeOpen(): Boolean {
        val roomControl = FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl ?: return false
        val streamControl = roomControl.streamControl ?: return false
        val streams = streamControl.getStreamsByUserId(localUserId)
        val isStreamOpenState = streams?.firstOrNull { it.isCameraVideoEnable() } != null
        val engine = FcrRoomProviderManager.getRoomProvider(roomId)?.engine
        val mobileMediaControl = engine?.mobileMediaControl
        val isDeviceOpenState = mobileMediaControl?.getDeviceState(FcrDeviceType.CAMERA) == AgoraRteMediaSourceState.OPEN
        return isStreamOpenState && isDeviceOpenState
    }

    /**
     * Same test for audio: a stream with the microphone enabled and a microphone device that
     * reports OPEN. A missing provider or stream control yields false.
     */
    private fun isLocalAudioStreamPrivilegeOpen(): Boolean {
        val roomControl = FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl ?: return false
        val streamControl = roomControl.streamControl ?: return false
        val streams = streamControl.getStreamsByUserId(localUserId)
        val isStreamOpenState = streams?.firstOrNull { it.isMicAudioEnable() } != null
        val engine = FcrRoomProviderManager.getRoomProvider(roomId)?.engine
        val mobileMediaControl = engine?.mobileMediaControl
        val isDeviceOpenState = mobileMediaControl?.getDeviceState(FcrDeviceType.MICROPHONE) == AgoraRteMediaSourceState.OPEN
        return isStreamOpenState && isDeviceOpenState
    }

    /**
     * Accepts or rejects a peer session and reports the outcome through complete, if one is given.
     * When the engine or its peer-session control is missing, the method returns without calling
     * complete.
     */
    internal fun responsePeerSession(session: FcrSession, accepted: Boolean, complete: ((success: Boolean) -> Unit)? = null) {
        val engine = FcrRoomProviderManager.getRoomProvider(roomId)?.engine ?: return
        val peerSessionControl = engine.peerSessionControl ?: return
        if (accepted) {
            peerSessionControl.acceptPeerSession(session, null, object : FcrCallback<Unit> {
                override fun onSuccess(res: Unit?) {
                    complete?.invoke(true)
                }

                override fun onFailure(error: AgoraRteError) {
                    complete?.invoke(false)
                }
            })
        } else {
            peerSessionControl.rejectPeerSession(session, null, object : FcrCallback<Unit> {
                override fun onSuccess(res: Unit?) {
                    complete?.invoke(true)
                }

                override fun onFailure(error: AgoraRteError) {
                    complete?.invoke(false)
                }
            })
        }
    }

    /**
     * Room-session counterpart of responsePeerSession, with the same rules: an optional completion
     * receives true or false, and it is not called at all when the room or session control is
     * missing.
     */
    internal fun responseRoomSession(session: FcrSession, accepted: Boolean, complete: ((success: Boolean) -> Unit)? = null) {
        val roomControl = FcrRoomProviderManager.getRoomProvider(roomId)?.baseRoomControl ?: return
        val roomSessionControl = roomControl.roomSessionControl ?: return
        if (accepted) {
            roomSessionControl.acceptRoomSession(session, null, object : FcrCallback<Unit> {
                override fun onSuccess(res: Unit?) {
                    complete?.invoke(true)
                }

                override fun onFailure(error: AgoraRteError) {
                    complete?.invoke(false)
                }
            })
        } else {
            roomSessionControl.rejectRoomSession(session, null, object : FcrCallback<Unit> {
                override fun onSuccess(res: Unit?) {
                    complete?.invoke(true)
                }

                override fun onFailure(error: AgoraRteError) {
                    complete?.invoke(false)
                }
            })
        }
    }

    private fun responseAudioSession(session: FcrSession, accepted: Boolean) {
        if (roomSessionIds.contains(session.sessionId)) {
            responseRoomSession(session, accepted)
        } else {
            responsePeerSession(session, accepted)
        }
    }

    /**
     * A null operator gives empty text. COHOST gives the co-host label followed by the user's
     * name. Any other role, including non-hosts, gets the plain host label with no name.
     */
    private fun getOperatorRoleStr(operatorUser: AgoraBaseUserInfo?): String {
        if (operatorUser == null) {
            return ""
        }
        return if (operatorUser.role == AgoraRteRole.COHOST) {
            context.getString(R.string.fmt_role_cohost) + operatorUser.userName
        } else {
            context.getString(R.string.fmt_role_host)
        }
    }
}
