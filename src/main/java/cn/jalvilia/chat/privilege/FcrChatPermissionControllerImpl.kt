/*
 * Tracks what the local user may do in one room's chat and publishes it as state flows, and also
 * carries out host actions such as muting or unmuting one user and setting role-wide chat rules.
 * chatPermissionControllerInit stores the chat room controller, re-reads the participant and
 * audience chat types, and registers a privilege observer and a user observer on the room control.
 * Those observers recompute values from the room's privilege control and push them into the flows.
 * Security changes also add system messages through chatRoomController and show toasts.
 * releaseChatPermissionController unregisters both observers and cancels the coroutine scope, so
 * init must come first and release last.
 */
package cn.jalvilia.chat.privilege

import cn.jalvilia.chat.FcrChatPayloadUtils
import cn.jalvilia.chat.FcrChatUtils
import cn.jalvilia.chat.component.FcrChatMsgChangedType
import cn.jalvilia.chat.data.FcrChatPrivilegeType
import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.chat.privilege.interfaces.FcrChatPermissionController
import cn.jalvilia.chat.room.interfaces.FcrChatRoomController
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.getLocalUser

import io.agora.agoracore.core2.bean.FcrChatPrivilegeConfig
import io.agora.agoracore.core2.bean.FcrChatPrivilegePrivateConfig
import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfo
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfo
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Every lookup goes through FcrRoomControlManager with roomId. When no room control is registered
 * for it, the null-safe chains make most queries fall back to false or to the defaults described
 * below.
 */
class FcrChatPermissionControllerImpl(val roomId: String) : FcrChatPermissionController {

    companion object {

        private const val LOG_TAG = "FcrChatPermissionController"
    }

    /**
     * Main dispatcher with a SupervisorJob, used to move blockUserById's results onto the main
     * thread. A failing child does not cancel the others. The scope is cancelled in
     * releaseChatPermissionController and never recreated.
     */
    private val mainCoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Assigned only in chatPermissionControllerInit. onSecurityInfoChanged reads it whenever an
     * operator user and a context are present, so a security event arriving before init would
     * throw UninitializedPropertyAccessException.
     */
    private lateinit var chatRoomController: FcrChatRoomController

    /**
     * Seeded during construction from whatever the room control reports at that moment. Afterwards
     * it changes only through changeChatPrivilegeTypeForLocalUser, which is called on SEND_CHAT and
     * SEND_CHAT_AUDIENCE security events and on local permission changes.
     */
    private val chatPrivilegeStateFlow: MutableStateFlow<FcrChatPrivilegeType> =
        MutableStateFlow(getLocalUserChatPermissionType())
    /**
     * Both chat-type flows are seeded here and re-read in chatPermissionControllerInit, in case
     * the room control changed between construction and init.
     */
    private val mParticipantChatTypeStateFlow = MutableStateFlow(getLocalUserChatTypeForSendChat())
    private val mAudienceChatTypeStateFlow = MutableStateFlow(getLocalUserChatTypeForSendChatAudience())

    /**
     * True when the local user holds any CHAT_DISALLOW_* permission. It is refreshed only on
     * user-info updates, not on permission events.
     */
    private val chatPrivilegeManagerStateFlow = MutableStateFlow(localUserHasManagerPermission())
    /**
     * A change counter whose value carries no meaning. Each notifyLocalChatCapabilityChanged adds
     * one (0, 1, 2, …). Because StateFlow drops equal values, incrementing guarantees collectors
     * see every notification and can re-read capability state.
     */
    private val mLocalChatCapabilityVersionStateFlow = MutableStateFlow(0)
    override val localUserCanMuteStateFlow = MutableStateFlow(false)
    /**
     * Written only through changeLocalUserNoTargetUserStateFlow; this controller never derives it
     * itself.
     */
    override val localUserNoTargetUserStateFlow = MutableStateFlow(false)

    /**
     * Added and deleted local permissions go to the same handler because it recomputes from the
     * privilege control's current state rather than applying the event's delta.
     */
    private val privilegeObserver = object : FcrPrivilegeObserver {

        override fun onLocalUserPermissionInfoAdded(roomId: String, event: FcrPermissionInfoAddedEvent) {
            onLocalUserPermissionInfoChanged(event.permissionInfo, event.operatorUser)
        }

        override fun onLocalUserPermissionInfoDeleted(roomId: String, event: FcrPermissionInfoDeletedEvent) {
            onLocalUserPermissionInfoChanged(event.permissionInfo, event.operatorUser)
        }

        override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
            onSecurityInfoChanged(event.securityInfo, event.operatorUser)
        }

        // Remote-user permission changes are passed to the interface defaults and change no state
        // held here.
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
    }

    /**
     * Any user-info update, such as a role change, refreshes the manager flag and bumps the
     * capability version.
     */
    private val userObserver = object : FcrUserObserver {

        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            super.onUserInfoUpdated(roomId, event)
            onUserInfoChanged()
        }

    }

    /**
     * Only permission events whose action is in this list affect the local user's ability to send,
     * so events with any other action, or a null action, are ignored by
     * onLocalUserPermissionInfoChanged.
     */
    private val localUserChatPermissionList = arrayListOf(
        FcrPermissionAction.CHAT_SEND_ALL,
        FcrPermissionAction.CHAT_SEND_PRIVATE,
        FcrPermissionAction.CHAT_SEND_PUBLIC
    )

    /**
     * Must run before any security event is delivered, because the observers it registers depend
     * on chatRoomController being set.
     */
    override fun chatPermissionControllerInit(
        chatRoomController: FcrChatRoomController,
    ) {
        this.chatRoomController = chatRoomController
        changeParticipantChatTypeStateFlow(getLocalUserChatTypeForSendChat())
        changeAudienceChatTypeStateFlow(getLocalUserChatTypeForSendChatAudience())
        // Removing before adding keeps a repeated init from leaving the same observer registered
        // twice on the privilege control.
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.apply {
            removeObserver(privilegeObserver)
        }
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.apply {
            addObserver(privilegeObserver)
        }

        // Same remove-then-add order for the user observer.
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.apply {
            removeObserver(userObserver)
        }
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.apply {
            addObserver(userObserver)
        }

        LogX.d(LOG_TAG, "init: roomId: $roomId, chatPermissionControllerInit")
    }

    override val participantChatTypeStateFlow: StateFlow<FcrChatType> get() = mParticipantChatTypeStateFlow

    override val audienceChatTypeStateFlow: StateFlow<FcrChatType> get() = mAudienceChatTypeStateFlow

    /**
     * Overwrites the value directly. Setting the same value twice notifies collectors only once.
     */
    override fun changeLocalUserNoTargetUserStateFlow(noTargetUser: Boolean) {
        localUserNoTargetUserStateFlow.value = noTargetUser
    }

    /**
     * Mutes one user by granting them no public chat and no private chat to host, cohost or
     * participant. When the room control or its privilege control is missing, callback is never
     * invoked. History deletion still follows independently.
     */
    override fun blockUserById(
        targetUserId: String,
        userName: String,
        isNeedDeleteHistory: Boolean,
        callback: FcrCallback<HttpBaseRes<Any>>?
    ) {
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        val privilegeControl = roomControl?.privilegeControl
        privilegeControl?.let {
            val config = FcrChatPrivilegeConfig(
                `public` = false,
                `private` = FcrChatPrivilegePrivateConfig(
                    host = false,
                    cohost = false,
                    participant = false
                )
            )
            // Both outcomes are moved onto the main scope. On success the toast is shown before
            // the caller's callback runs. After release these launches are dropped.
            privilegeControl.allowSendChatByUserId(config, arrayListOf(targetUserId), object : FcrCallback<HttpBaseRes<Any>> {

                override fun onSuccess(res: HttpBaseRes<Any>?) {
                    mainCoroutineScope.launch {
                        FcrChatManager.getInstance().context?.let { context ->
                            FcrToast.normal(
                                String.format(
                                    context.getString(R.string.fmt_attendies_toast_disable_chat_success),
                                    userName
                                )
                            )
                        }
                        callback?.onSuccess(res)
                    }
                }

                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                    mainCoroutineScope.launch {
                        callback?.onFailure(error)
                    }
                }
            })
        }
        // History deletion does not wait for the mute result and is sent even if the mute fails.
        // Its outcome is only logged and never reaches callback.
        if (isNeedDeleteHistory) {
            val payload = HashMap<String, Any>()
            payload["userId"] = targetUserId
            payload["messageKey"] = "USER_BANNED_CHAT_HISTORY"
            // The room message carries the target userId and a fixed messageKey, so receivers can
            // tell which user's history to remove.
            roomControl?.sendRoomMessage(payload, true, object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    LogX.i(LOG_TAG, "delete chat history success for userId: $targetUserId")
                }

                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                    LogX.i(LOG_TAG, "delete chat history onFailure for userId: $targetUserId ; error: ${error.code} ${error.message}")
                }
            })
        }
    }

    /**
     * Unmutes a user by giving them the config FcrChatPayloadUtils derives from the room control
     * for the role's security action, rather than a fixed all-true config.
     */
    override fun unblockUserById(
        targetUserId: String,
        userName: String,
        callback: FcrCallback<HttpBaseRes<Any>>?
    ) {
        val control = FcrRoomControlManager.getRoomControl(roomId);
        var config = FcrChatPayloadUtils.createChatPrivilegeConfigForMute(control, FcrSecurityAction.SEND_CHAT)
        // 目标用户是观众时使用SEND_CHAT_AUDIENCE权限，否则使用SEND_CHAT权限
        control?.userControl?.userList?.firstOrNull { it.userId == targetUserId }?.let {
            if (it.role == AgoraRteRole.AUDIENCE) {
                config = FcrChatPayloadUtils.createChatPrivilegeConfigForMute(control, FcrSecurityAction.SEND_CHAT_AUDIENCE)
            }
        }
        // Unlike blockUserById, the toast and callback run on whatever thread the privilege
        // control calls back on. Nothing happens, and callback is not invoked, when the room
        // control is missing.
        control?.privilegeControl?.allowSendChatByUserId(config, arrayListOf(targetUserId), object : FcrCallback<HttpBaseRes<Any>> {

            override fun onSuccess(res: HttpBaseRes<Any>?) {
                FcrChatManager.getInstance().context?.let { context ->
                    FcrToast.normal(
                        String.format(
                            context.getString(R.string.fmt_attendies_toast_enable_chat_success),
                            userName
                        )
                    )
                }
                callback?.onSuccess(res)
            }

            override fun onFailure(error: AgoraRteError) {
                super.onFailure(error)
                callback?.onFailure(error)
            }
        })
    }

    /**
     * Returns true only when no FcrRemotePermissionType is enabled for the user. Because a null
     * privilege control makes every comparison false, a missing room control also yields true.
     */
    override fun isRemoteUserMuted(userId: String): Boolean {
        val control = FcrRoomControlManager.getRoomControl(roomId)
        val userControl = control?.privilegeControl
        return FcrRemotePermissionType.entries.none { userControl?.getRemoteUserPermissionEnable(userId, it) == true }
    }

    private fun changeChatPrivilegeTypeForLocalUser(type: FcrChatPrivilegeType) {
        // tryEmit on a MutableStateFlow always succeeds and suppresses emissions equal to the
        // current value.
        chatPrivilegeStateFlow.tryEmit(type)
        LogX.d(LOG_TAG, "changeChatPrivilegeTypeForLocalUser: ${type.name}")
    }

    /**
     * Called from init, setChatPermission's success path and SEND_CHAT security events.
     */
    fun changeParticipantChatTypeStateFlow(type: FcrChatType) {
        mParticipantChatTypeStateFlow.tryEmit(type)
        LogX.d(LOG_TAG, "changeParticipantChatTypeStateFlow chatTypeStateFlow: ${type.name}")
    }

    fun changeAudienceChatTypeStateFlow(type: FcrChatType) {
        mAudienceChatTypeStateFlow.tryEmit(type)
        LogX.d(LOG_TAG, "changeAudienceChatTypeStateFlow chatTypeStateFlow: ${type.name}")
    }

    override val chatRoomId: String get() = roomId

    /**
     * Applies a chat rule to a whole target role. A missing privilege control fails synchronously
     * with code -1 before anything is logged or sent.
     */
    override fun setChatPermission(
        isEnabled: Boolean,
        type: FcrChatType,
        targetUserType: FcrTargetUserType,
        onComplete: (Boolean) -> Unit,
        onFailure: (AgoraRteError) -> Unit,
    ) {
        val privilegeControl = FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl
        if (privilegeControl == null) {
            onFailure(AgoraRteError(-1, "privilegeControl is null"))
            return
        }
        LogX.d(LOG_TAG, "setChatPermission: roomId: $roomId, type: ${type.name}, targetUserType: $targetUserType")
        val payload = FcrChatPayloadUtils.getChatPayloadMap(type);
        // Payload flags map to true only when equal to 1. Any other value, including 0, becomes
        // false.
        val config = FcrChatPrivilegeConfig(
            `public` = payload.public == 1,
            `private` = FcrChatPrivilegePrivateConfig(
                host = payload.host == 1,
                cohost = payload.cohost == 1,
                participant = payload.participant == 1
            )
        )

        privilegeControl.allowSendChatByUserRole(config, arrayOf(targetUserType), object : FcrCallback<HttpBaseRes<Any>> {

            override fun onSuccess(res: HttpBaseRes<Any>?) {
                LogX.i(LOG_TAG, "res: ${res?.data}")
                // Only PARTICIPANT and AUDIENCE update a local flow. Other target types complete
                // without touching local state.
                when (targetUserType) {
                    FcrTargetUserType.PARTICIPANT -> {
                        changeParticipantChatTypeStateFlow(type)
                    }
                    FcrTargetUserType.AUDIENCE -> {
                        changeAudienceChatTypeStateFlow(type)
                    }
                    else -> {}
                }
                // onComplete receives the caller's isEnabled unchanged; nothing from the response
                // is passed on. Neither callback is moved to the main thread.
                onComplete(isEnabled)
            }

            override fun onFailure(error: AgoraRteError) {
                super.onFailure(error)
                LogX.w(
                    LOG_TAG,
                    "setChatPermission failed: roomId=$roomId, type=${type.name}, targetUserType=$targetUserType, code=${error.code}, message=${error.message}"
                )
                onFailure(error)
            }
        })
    }

    /**
     * Any one of the three CHAT_DISALLOW_* permissions is enough. A missing privilege control
     * yields false.
     */
    override fun localUserHasManagerPermission(): Boolean {
        val privilegeControl = FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl
        return privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_DISALLOW_SEND_PUBLIC)?.enable == true ||
                privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_DISALLOW_SEND_PRIVATE)?.enable == true ||
                privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_DISALLOW_SEND_ALL)?.enable == true
    }

    /**
     * Decided by role alone, not by permissions. An unknown user has a null role and yields false.
     */
    override fun remoteUserHasManagerPermission(userId: String): Boolean {
        val targetRole =
            FcrRoomControlManager.getRoomControl(roomId)?.userControl?.getUser(userId)?.role
        return targetRole in listOf(AgoraRteRole.HOST, AgoraRteRole.COHOST)
    }

    /**
     * These return the mutable flows themselves, so callers can write to them directly.
     */
    override val privilegeManagerStateFlow: MutableStateFlow<Boolean> get() = chatPrivilegeManagerStateFlow
    override val privilegeTypeStateFlow: MutableStateFlow<FcrChatPrivilegeType> get() = chatPrivilegeStateFlow

    /**
     * Exposed read-only. Only notifyLocalChatCapabilityChanged advances it.
     */
    override val localChatCapabilityVersionStateFlow: StateFlow<Int> get() = mLocalChatCapabilityVersionStateFlow

    /**
     * UI-kit 专注于本地用户的权限相关UI事件处理，所以本方法不需要处理对外用户权限事件的处理
     */
    private fun onSecurityInfoChanged(
        securityInfo: FcrSecurityInfo,
        userInfo: AgoraBaseUserInfo?,
    ) {
        // The local user's role decides which branch is ignored: audience users skip SEND_CHAT and
        // participants skip SEND_CHAT_AUDIENCE, while hosts and cohosts handle both.
        val localUser = getLocalUser(roomId)
        // 本地用户的老师开启 || 关闭公屏禁言
        if (securityInfo.info.action == FcrSecurityAction.SEND_CHAT) {
            // Read once, so the system message, the toast and the participant flow all use the
            // same chat type.
            val localUserChatType = getLocalUserChatTypeForSendChat()
            // A null operator means no message or toast, but the flows below are still updated.
            userInfo?.let {
                LogX.d(LOG_TAG, "权限变化，action: ${securityInfo.info.action}, enable: ${securityInfo.enable}, user: $userInfo")
                // This return is non-local out of let, so it leaves the whole method and, for an
                // audience user, skips both flow updates below.
                if (localUser?.role == AgoraRteRole.AUDIENCE) {
                    LogX.i(LOG_TAG, "local user is audience, no need to update chat type in SEND_CHAT")
                    return
                }

                FcrChatManager.getInstance().context?.let { context ->
                    chatRoomController.addMessageToList(
                        FcrChatMsgChangedType.ADD_MIDDLE, FcrChatUtils.convertToSysMessage(
                            context = context,
                            chatType = localUserChatType,
                            action = securityInfo.info.action,
                            userInfo = userInfo,
                            userControl = FcrRoomControlManager.getRoomControl(roomId)?.userControl
                        )
                    )
                    FcrChatUtils.showToastForGuestAndParticipant(
                        context = context,
                        roomId = roomId,
                        operatorUser = userInfo,
                        chatType = localUserChatType,
                        action = securityInfo.info.action,
                    )
                }
            }
            // The privilege type is recomputed in this branch and in the audience branch.
            changeChatPrivilegeTypeForLocalUser(getLocalUserChatPermissionType())
            changeParticipantChatTypeStateFlow(localUserChatType)

        } else if (securityInfo.info.action == FcrSecurityAction.SEND_CHAT_AUDIENCE) {
            val localUserChatType = getLocalUserChatTypeForSendChatAudience()

            // This check runs before the operator check, so participants never get the message,
            // toast or flow update for audience rule changes.
            if (localUser?.role == AgoraRteRole.PARTICIPANT) {
                LogX.i(LOG_TAG, "local user is participant, no need to update chat type in SEND_CHAT_AUDIENCE")
                return
            }

            userInfo?.let {
                FcrChatManager.getInstance().context?.let { context ->
                    chatRoomController.addMessageToList(
                        FcrChatMsgChangedType.ADD_MIDDLE, FcrChatUtils.convertToSysMessage(
                            context = context,
                            chatType = localUserChatType,
                            action = securityInfo.info.action,
                            userInfo = userInfo,
                            userControl = FcrRoomControlManager.getRoomControl(roomId)?.userControl
                        )
                    )
                    FcrChatUtils.showToastForGuestAndParticipant(
                        context = context,
                        roomId = roomId,
                        operatorUser = userInfo,
                        chatType = localUserChatType,
                        action = securityInfo.info.action,
                    )
                }
            }

            LogX.d(LOG_TAG, "localUserChatType :$localUserChatType")
            // Updated even when no operator user was reported.
            changeChatPrivilegeTypeForLocalUser(getLocalUserChatPermissionType())
            changeAudienceChatTypeStateFlow(localUserChatType)
        }
    }

    /*
     * 用户信息变更（如角色变更）可能影响权限，需要刷新权限状态
     */
    private fun onUserInfoChanged() {
        // Recomputes the manager flag but not the privilege type; capability collectors learn of
        // the change through the version bump.
        chatPrivilegeManagerStateFlow.tryEmit(localUserHasManagerPermission())
        notifyLocalChatCapabilityChanged()
    }

    /**
     * Each matching entry recomputes and bumps separately. For example, an event carrying
     * CHAT_SEND_ALL and CHAT_SEND_PUBLIC advances the version by two, while the repeated privilege
     * type is emitted only once.
     */
    private fun onLocalUserPermissionInfoChanged(permissionInfo: List<FcrPermissionInfo>, userInfo: AgoraBaseUserInfo?) {
        permissionInfo.forEach {
            if (localUserChatPermissionList.contains(it.info?.action)) {
                LogX.d(LOG_TAG, "roomId: $roomId user: $userInfo   action: ${it.info?.action}, enable: ${it.enable}")
                changeChatPrivilegeTypeForLocalUser(getLocalUserChatPermissionType())
                notifyLocalChatCapabilityChanged()
            }
        }
    }

    private fun notifyLocalChatCapabilityChanged() {
        // The value is read and then written back plus one, for example 4 becomes 5.
        mLocalChatCapabilityVersionStateFlow.tryEmit(mLocalChatCapabilityVersionStateFlow.value + 1)
    }

    /**
     * Any of the three send permissions gives ALLOW_SEND_MESSAGE. Otherwise the room rule for the
     * user's role decides: PROHIBITED means DISALLOW_SEND_MESSAGE_ROOM, and any other type means
     * DISALLOW_SEND_MESSAGE_USER. For example, an audience user with no send permissions under a
     * PROHIBITED audience rule gets DISALLOW_SEND_MESSAGE_ROOM.
     */
    private fun getLocalUserChatPermissionType(): FcrChatPrivilegeType {
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        // A missing room control or local user counts as non-audience, so the SEND_CHAT rule is
        // used.
        val isLocalUserAudience = roomControl?.userControl?.localUser?.role == AgoraRteRole.AUDIENCE
        val roomChatType =
            if (isLocalUserAudience) getLocalUserChatTypeForSendChatAudience() else getLocalUserChatTypeForSendChat()

        val privilegeControl = FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl
        // Missing permission info counts as not enabled.
        val sendAll = privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_SEND_ALL)?.enable ?: false
        val sendPrivate = privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_SEND_PRIVATE)?.enable ?: false
        val sendPublic = privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_SEND_PUBLIC)?.enable ?: false
        LogX.d(LOG_TAG, "getLocalUserChatPermissionType: roomId: $roomId,  sendAll: $sendAll, sendPrivate: $sendPrivate, sendPublic: $sendPublic")

        return if (sendAll || sendPrivate || sendPublic) {
            FcrChatPrivilegeType.ALLOW_SEND_MESSAGE
        } else {
            if (roomChatType == FcrChatType.PROHIBITED) {
                FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_ROOM
            } else {
                FcrChatPrivilegeType.DISALLOW_SEND_MESSAGE_USER
            }
        }
    }

    /**
     * 查询房间内是否允许或者禁止聊天，（对于非观众角色）
     */
    private fun getLocalUserChatTypeForSendChat(): FcrChatType {
        // Resolves the room-level chat type for the SEND_CHAT action from the current room
        // control.
        return FcrChatPayloadUtils.getFcrChatType(FcrRoomControlManager.getRoomControl(roomId), FcrSecurityAction.SEND_CHAT)
    }

    /**
     * 查询房间内是否允许或者禁止聊天，（对于观众）
     */
    private fun getLocalUserChatTypeForSendChatAudience(): FcrChatType {
        // Same lookup for the SEND_CHAT_AUDIENCE action.
        return FcrChatPayloadUtils.getFcrChatType(
            FcrRoomControlManager.getRoomControl(roomId),
            FcrSecurityAction.SEND_CHAT_AUDIENCE
        )
    }

    /**
     * After this, blockUserById's launches are dropped. A later init re-registers the observers
     * but does not restore the cancelled scope.
     */
    override fun releaseChatPermissionController() {
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.apply {
            removeObserver(privilegeObserver)
        }

        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.apply {
            removeObserver(userObserver)
        }
        mainCoroutineScope.cancel("releaseChatPermissionController")
    }
}
