/*
 * Keeps the list of chat members that the local user may address in one room and publishes a
 * filtered, sorted copy through a state flow. The raw list _memberListData changes through the
 * user observer's callbacks and a delayed backfill. Each change, and each change in the room
 * controller's chat-type or capability flows, calls updateMemberList, which runs handlerUserList
 * over a copy. chatMemberListControllerInit must come first: it assigns chatRoomController before
 * registering the observer, so callbacks never read it uninitialized. releaseChatMemberList
 * detaches the observer and cancels every coroutine.
 */
package cn.jalvilia.chat.members

import cn.jalvilia.chat.FcrChatStringResource
import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.chat.data.FcrListWrapper
import cn.jalvilia.chat.data.FcrMemberData
import cn.jalvilia.chat.data.FcrRoomMode
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.chat.members.interfaces.FcrChatMemberListController
import cn.jalvilia.chat.room.interfaces.FcrChatRoomController
import cn.jalvilia.component.members.utils.FcrMemberPermissionCheckerUtils
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.FcrLocalResourceUtil
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor
import cn.jalvilia.utils.getLocalUser
import cn.jalvilia.utils.getLocalUserId
import cn.jalvilia.utils.rooIdIsWaitingRoom
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.internal.bean.AgoraRteUserBaseSyncedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRtePlatform
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import java.util.Locale

class FcrChatMemberListControllerImpl constructor(private val roomId: String) :
    FcrChatMemberListController {

    /**
     * SupervisorJob keeps one failing collector from cancelling the others, and Main.immediate
     * runs work in place when already on the main thread.
     */
    private val mainCoroutineScope =
        CoroutineScope(kotlinx.coroutines.SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Assigned in chatMemberListControllerInit and read by handlerUserList, so any rebuild before
     * init would throw UninitializedPropertyAccessException.
     */
    private lateinit var chatRoomController: FcrChatRoomController

    /**
     * Unfiltered members as reported by the room, possibly with duplicates and the local user;
     * only filtered copies of it are emitted.
     */
    private val _memberListData = mutableListOf<FcrMemberData>()

    companion object {
        private val LOG_TAG = FcrChatMemberListControllerImpl::class.simpleName
        // Roles that can be chat targets at all; a manager override opens every one of them, and
        // other roles, such as the UNKONW role on the "All" entry, never match.
        private val CHAT_MEMBER_ROLES = setOf(
            AgoraRteRole.HOST,
            AgoraRteRole.COHOST,
            AgoraRteRole.PARTICIPANT,
            AgoraRteRole.AUDIENCE
        )
    }

    /**
     * Built fresh on every rebuild by resolveChatCapabilities and read both by the member filter
     * and by shouldKeepByPublicDisplayPolicy.
     */
    internal data class ChatCapabilities(
        val canSendToAll: Boolean,
        val privateTargetRoles: Set<AgoraRteRole>,
        val isManagerOverride: Boolean,
        val restrictToWaitingRoomTargets: Boolean,
    )

    private val _membersStateFlow: MutableStateFlow<FcrListWrapper<FcrMemberData>> =
        MutableStateFlow(FcrListWrapper(_memberListData))

    private val userObserver = object : FcrUserObserver {
        /**
         * Joined users are appended without an id check, so a user also added by the backfill can
         * appear twice in the raw list.
         */
        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            events.forEach { userEvent ->
                _memberListData.add(userInfoTransform2MemberItemModel(userEvent.userInfo))
            }
            updateMemberList(_memberListData)
        }

        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            events.forEach { userEvent ->
                _memberListData.removeAll { it.userInfo.userId == userEvent.userInfo.userId }
            }
            updateMemberList(_memberListData)
        }

        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            // Only users already in the list are replaced, in place at the same index; updates for
            // unknown ids are dropped, and each matched user triggers its own emission.
            event.modifiedUser.forEach { userInfo ->
                val old = _memberListData.find { it.userInfo.userId == userInfo.userId }
                if (old != null) {
                    val index = _memberListData.indexOf(old)
                    val new = userInfoTransform2MemberItemModel(userInfo)
                    _memberListData[index] = new
                    updateMemberList(_memberListData)
                }
            }
        }

        /**
         * Sync and desync events leave the raw list unchanged; the list is only rebuilt from it.
         */
        override fun onRemoteUsersDesynced(
            roomId: String,
            events: MutableList<AgoraRteUserBaseSyncedEvent>
        ) {
            super.onRemoteUsersDesynced(roomId, events)
            LogX.i(LOG_TAG, "onRemoteUsersDesynced: $events")
            updateMemberList(_memberListData)

        }

        override fun onRemoteUsersSynced(
            roomId: String,
            events: MutableList<AgoraRteUserBaseSyncedEvent>
        ) {
            super.onRemoteUsersSynced(roomId, events)
            LogX.i(LOG_TAG, "onRemoteUsersSynced: $events")
            updateMemberList(_memberListData)
        }

    }

    override fun chatMemberListControllerInit(chatRoomController: FcrChatRoomController) {
        this.chatRoomController = chatRoomController
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.addObserver(userObserver)

        updateMemberList(_memberListData)

        // After a short delay, add users already in the room that were not reported by join events
        mainCoroutineScope.launch {
            // Users who join during this second arrive through the observer, and the id check
            // below keeps the backfill from adding them again.
            delay(1000)
            FcrRoomControlManager.getRoomControl(roomId)?.userControl?.userList?.forEach { userInfo ->
                if (!_memberListData.any { it.userInfo.userId == userInfo.userId }) {
                    _memberListData.add(userInfoTransform2MemberItemModel(userInfo))
                    updateMemberList(_memberListData)
                }
            }
        }

        // A StateFlow hands its current value to a new collector at once, so each of these three
        // subscriptions also triggers one rebuild right after init.
        chatRoomController.participantChatTypeStateFlow
            .onEach {
                updateMemberList(_memberListData)
            }.launchIn(mainCoroutineScope)
        chatRoomController.audienceChatTypeStateFlow
            .onEach {
                updateMemberList(_memberListData)
            }.launchIn(mainCoroutineScope)
        chatRoomController.localChatCapabilityVersionStateFlow
            .onEach {
                updateMemberList(_memberListData)
            }.launchIn(mainCoroutineScope)
    }

    override val memberListStateFlow: MutableStateFlow<FcrListWrapper<FcrMemberData>> get() {
        return _membersStateFlow
    }

    /**
     * Avatar text and color both derive from userName, so users with the same name look alike; the
     * last flag is always false here.
     */
    private fun userInfoTransform2MemberItemModel(userInfo: AgoraBaseUserInfo): FcrMemberData {
        return FcrMemberData(
            userInfo,
            userInfo.userName.generateAvatar(),
            userInfo.userName.generateAvatarColor(FcrLocalResourceUtil.getApplicationResources()),
            false
        )
    }

    private fun updateMemberList(list: List<FcrMemberData>) {
        // tryEmit on a MutableStateFlow always succeeds, so every rebuild replaces the published
        // value.
        _membersStateFlow.tryEmit(FcrListWrapper(handlerUserList(list)))
    }

    private fun handlerUserList(originList: List<FcrMemberData>): List<FcrMemberData> {
        val newList = originList.toMutableList()
        val localUser = getLocalUser(roomId)
        val localUserId = getLocalUserId(roomId)
        val currentRoomMode = FcrRoomControlManager.currentRoomMode
        // An AUDIENCE local user follows the audience chat type; every other role, and a missing
        // local user, follows the participant chat type.
        val chatType = if (localUser?.role == AgoraRteRole.AUDIENCE) {
            chatRoomController.audienceChatTypeStateFlow.value
        } else {
            chatRoomController.participantChatTypeStateFlow.value
        }
        val capabilities = resolveChatCapabilities(localUser?.role, chatType, currentRoomMode)

        // A member stays only if it is not the local user and either the private-target roles or
        // the public display policy keep it. Example: local PARTICIPANT under PRIVATE_HOST, no
        // override, and private chat denied by the checker gives targets {HOST}; PRIVATE_HOST is
        // not public, so canSendToAll is false and only HOST members remain.
        newList.removeAll { member ->
            val canSendPrivateMessage =
                capabilities.privateTargetRoles.contains(member.userInfo.role)
            val canSendPublicTargetMessage = shouldKeepByPublicDisplayPolicy(
                chatType,
                localUser?.role,
                member.userInfo.role,
                capabilities
            )
            member.userInfo.userId == localUserId || (!canSendPrivateMessage && !canSendPublicTargetMessage)
        }

        // "All" is a pseudo member used as the target for public messages
        if (capabilities.canSendToAll) {
            // The pseudo member is inserted at index 0 only when it is missing, with empty avatar
            // fields and a label from getAllText.
            if (newList.none { it.userInfo.userId == "All" }) {
                newList.add(
                    0,
                    FcrMemberData(
                        AgoraBaseUserInfo(
                            "All",
                            getAllText(),
                            AgoraRteRole.UNKONW,
                            null,
                            AgoraRteRoomConnectorType.H323,
                            AgoraRtePlatform.unsupported
                        ),
                        "",
                        "",
                        false
                    )
                )
            }
        } else {
            newList.removeAll { it.userInfo.userId == "All" }
        }

        // In the waiting room of a mixed main/waiting session, only "All" and PARTICIPANT members
        // survive, whatever the roles above allowed.
        if (capabilities.restrictToWaitingRoomTargets) {
            val waitingRoomTargets = newList.filter {
                it.userInfo.userId == "All" ||
                    it.userInfo.role == AgoraRteRole.PARTICIPANT
            }
            newList.retainAll(waitingRoomTargets)
        }

        val seenUserIds = hashSetOf<Any?>()
        newList.retainAll { seenUserIds.add(it.userInfo.userId) }
        newList.removeAll { it.userInfo.userId == localUserId }

        // Sort order: "All" first, then HOST, COHOST, all other roles, then name compared in
        // lowercase with Locale.ROOT so the order is the same in every locale. Example:
        // [Bob(PARTICIPANT), amy(COHOST), All] becomes [All, amy, Bob].
        val comparator = compareBy<FcrMemberData> { if (it.userInfo.userId == "All") 0 else 1 }
            .thenBy {
                when (it.userInfo.role) {
                    AgoraRteRole.HOST -> 0
                    AgoraRteRole.COHOST -> 1
                    else -> 2
                }
            }
            .thenBy { it.userInfo.userName.lowercase(Locale.ROOT) }
        newList.sortWith(comparator)

        return newList
    }

    private fun resolveChatCapabilities(
        localRole: AgoraRteRole?,
        chatType: FcrChatType,
        currentRoomMode: FcrRoomMode,
    ): ChatCapabilities {
        // The permission checker is built per call from the current room control, so its answers
        // follow the latest room state.
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        val permissionChecker = FcrMemberPermissionCheckerUtils(roomControl)
        val isManagerOverride = chatRoomController.privilegeManagerStateFlow.value
        // Requires both the mixed main/waiting mode and this roomId being the waiting room.
        val restrictToWaitingRoomTargets = currentRoomMode == FcrRoomMode.ROOM_MODE_MIXED_MAIN_WAITING
            && rooIdIsWaitingRoom(roomId)
        // A manager override allows public chat everywhere; otherwise a pure waiting room never
        // allows it, and elsewhere the chat type decides.
        val canSendToAll = isManagerOverride || (
            currentRoomMode != FcrRoomMode.ROOM_MODE_WAITING && allowsPublicChat(chatType)
            )
        // Precedence: the override opens all roles, then the permission checker filters each role,
        // and only when it denies private chat do the chat-type defaults apply.
        val privateTargetRoles = when {
            isManagerOverride -> CHAT_MEMBER_ROLES
            permissionChecker.localUserCanSendPrivateChat() -> {
                CHAT_MEMBER_ROLES.filterTo(mutableSetOf()) { role ->
                    permissionChecker.localUserCanSendPrivateChatToMember(localRole, role)
                }
            }

            else -> defaultPrivateTargetRoles(chatType, localRole)
        }

        return ChatCapabilities(
            canSendToAll = canSendToAll,
            privateTargetRoles = privateTargetRoles,
            isManagerOverride = isManagerOverride,
            restrictToWaitingRoomTargets = restrictToWaitingRoomTargets,
        )
    }

    private fun defaultPrivateTargetRoles(
        chatType: FcrChatType,
        localRole: AgoraRteRole?
    ): Set<AgoraRteRole> {
        // The when must stay exhaustive; a new FcrChatType value needs its own target roles here.
        return when (chatType) {
            FcrChatType.PRIVATE_HOST -> setOf(AgoraRteRole.HOST)
            FcrChatType.PRIVATE_CO_HOST -> setOf(AgoraRteRole.COHOST)
            FcrChatType.PRIVATE_HOST_CO_HOST -> setOf(AgoraRteRole.HOST, AgoraRteRole.COHOST)
            FcrChatType.PRIVATE_PARTICIPANT,
            FcrChatType.PUBLIC_AND_PRIVATE_PARTICIPANT -> {
                // An audience user gets no participant targets; a null role counts as non-audience
                // and gets PARTICIPANT.
                if (localRole == AgoraRteRole.AUDIENCE) {
                    emptySet()
                } else {
                    setOf(AgoraRteRole.PARTICIPANT)
                }
            }

            FcrChatType.ALL,
            FcrChatType.PUBLIC_SCREEN,
            FcrChatType.PROHIBITED -> emptySet()
        }
    }

    /**
     * Returning true keeps a member on the list even when it is not a private target. It returns
     * false whenever public chat is off or the waiting-room restriction holds.
     */
    internal fun shouldKeepByPublicDisplayPolicy(
        chatType: FcrChatType,
        localRole: AgoraRteRole?,
        targetRole: AgoraRteRole?,
        capabilities: ChatCapabilities
    ): Boolean {
        if (!capabilities.canSendToAll || capabilities.restrictToWaitingRoomTargets) {
            return false
        }
        if (capabilities.isManagerOverride) {
            return CHAT_MEMBER_ROLES.contains(targetRole)
        }
        // PUBLIC_AND_PRIVATE_PARTICIPANT allows public chat but lands in the else branch, so under
        // it members rely only on the private-target roles.
        return when (chatType) {
            FcrChatType.ALL -> {
                // Example: local AUDIENCE under ALL keeps HOST, COHOST and other AUDIENCE members,
                // while PARTICIPANT members stay only if they are private targets.
                targetRole == AgoraRteRole.HOST ||
                    targetRole == AgoraRteRole.COHOST ||
                    targetRole == localRole
            }

            FcrChatType.PUBLIC_SCREEN -> {
                targetRole == AgoraRteRole.HOST || targetRole == AgoraRteRole.COHOST
            }

            else -> false
        }
    }

    private fun allowsPublicChat(chatType: FcrChatType): Boolean {
        return chatType == FcrChatType.ALL ||
            chatType == FcrChatType.PUBLIC_SCREEN ||
            chatType == FcrChatType.PUBLIC_AND_PRIVATE_PARTICIPANT
    }

    private fun getAllText(): String {
        // Empty label when the chat manager has no context.
        return FcrChatManager.getInstance().context?.let {
            FcrChatStringResource.sendToUserContent(it, null, roomId, false)
        } ?: ""
    }


    override fun releaseChatMemberList() {
        // The observer is removed before the list is cleared, so no callback refills it. The
        // published value keeps its last list because clearing emits nothing. The scope cannot be
        // restarted, so coroutines from a later init on this instance would not run.
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.removeObserver(userObserver)
        _memberListData.clear()
        mainCoroutineScope.cancel()
    }
}
