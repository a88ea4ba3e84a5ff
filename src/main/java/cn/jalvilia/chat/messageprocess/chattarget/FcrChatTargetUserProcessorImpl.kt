/*
 * Tracks the single user that chat messages are addressed to, and publishes derived UI state: the
 * target itself, two "send to" label texts, whether the target is in the room, and an offline-tip
 * level. chatTargetUserProcessorInit must run first. It stores the room controller, rebuilds the
 * labels when the waiting-room tag changes, registers a join/leave observer, and watches the
 * member list to drop a target that is no longer listed. setChatTargetUser is the only path that
 * changes the target, and it resets the online state and the countdown. releaseChatTargetProcessor
 * cancels every coroutine and unregisters the observer.
 */
package cn.jalvilia.chat.messageprocess.chattarget

import cn.jalvilia.chat.FcrChatStringResource
import cn.jalvilia.chat.data.FcrUserOffLineTipsLevel
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.chat.messageprocess.chattarget.interfaces.FcrChatTargetUserProcessor
import cn.jalvilia.chat.room.interfaces.FcrChatRoomController
import cn.jalvilia.component.waitingroom.manager.FcrWaitingRoomManager
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 聊天对象处理器实现类
 */
class FcrChatTargetUserProcessorImpl(private val roomId: String) : FcrChatTargetUserProcessor {

    companion object {
        private const val TAG = "FcrChatTargetUserProcessorImpl"
    }

    /**
     * SupervisorJob keeps one failing collector or countdown from cancelling the others, and
     * Main.immediate runs work on the main thread without re-dispatching when it is already there.
     */
    private val mainCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Set by chatTargetUserProcessorInit; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var chatRoomController: FcrChatRoomController

    // target user
    private val targetUserStateFlow = MutableStateFlow<AgoraBaseUserInfo?>(null)

    // "发送给" SendPanel 文本内容
    private val toSomeBodyContextStateFlow = MutableStateFlow(Pair(getTargetUserName(null, false), false))

    // "发送给" ChatItem 文本内容
    private val toSomeBodyContextForChatItemStateFlow =
        MutableStateFlow<String>(getTargetUserName(null, true))

    // job for countdown running
    private var timeCountdownJob: Job? = null

    // 是否在线
    private val userOnlineStateFlow = MutableStateFlow(true)

    // 离线提示状态
    internal val userOfflineStateFlow = MutableStateFlow<Pair<Boolean, FcrUserOffLineTipsLevel>>(
        Pair(false, FcrUserOffLineTipsLevel.NONE)
    )

    // 用户加入、离开监听
    private val userObserver = object : FcrUserObserver {
        // Only events about the current target matter; with no target or no matching user, the
        // callback returns without changing any state.
        override fun onRemoteUsersLeft(roomId: String, events: MutableList<FcrUserLeftEvent>) {
            super.onRemoteUsersLeft(roomId, events)

            // step if targetUser is null
            val targetUser = targetUserStateFlow.value ?: return

            val leftUser = events.firstOrNull {
                it.userInfo.userId == targetUser.userId
            } ?: return

            LogX.d(TAG, "onRemoteUsersLeft: ${leftUser.userInfo.userId}")

            // Cancelling a pending countdown from an earlier rejoin keeps it from hiding the
            // offline tip raised just below.
            timeCountdownJob?.cancel()

            // Marking offline does not touch the tip flow, so the next emit is what shows the tip
            // at the normal level.
            updateTargetUserOnlineState(false)
            userOfflineStateFlow.tryEmit(Pair(true, FcrUserOffLineTipsLevel.TIPS_NORMAL))
        }

        // Mirrors the leave handler: the event is ignored unless the joining user is the current
        // target.
        override fun onRemoteUsersJoined(roomId: String, events: MutableList<FcrUserJoinedEvent>) {
            super.onRemoteUsersJoined(roomId, events)

            val targetUser = targetUserStateFlow.value ?: return

            val leftUser = events.firstOrNull {
                it.userInfo.userId == targetUser.userId
            } ?: return

            LogX.d(TAG, "onRemoteUsersJoined: ${leftUser.userInfo.userId}")

            // Going online here already resets the tip to hidden with level NONE.
            updateTargetUserOnlineState(true)

            // 重新加入 10s 后清除离线提示
            timeCountdownJob?.cancel()
            // Only one countdown exists at a time, because any previous job is cancelled before
            // this one is stored. A later leave or setChatTargetUser cancels it.
            timeCountdownJob = mainCoroutineScope.launch {
                delay(10000)
                userOfflineStateFlow.tryEmit(Pair(false, FcrUserOffLineTipsLevel.NONE))
            }
        }
    }

    override fun chatTargetUserProcessorInit(chatRoomController: FcrChatRoomController) {

        this.chatRoomController = chatRoomController

        // 监听等候室标记状态
        FcrWaitingRoomManager.getInstance().getWaitingRoomTagStateFlow().onEach {
            LogX.d(TAG, "WaitingRoomTagStateFlow : $it")
            // Reads the target from the room controller's flow and rebuilds both labels, so their
            // wording follows the waiting-room tag.
            val targetUser = this.chatRoomController.chatTargetUserStateFlow.value
            updateToAllContextStateFlow(getTargetUserName(targetUser?.userName, false), targetUser != null)
            updateToAllForChatItemContextStateFlow(getTargetUserName(targetUser?.userName, true))
        }.launchIn(mainCoroutineScope)

        // 监听用户加入、离开
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.removeObserver(userObserver)
        // Removing the observer before adding it means a repeated init leaves one registration,
        // not two.
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.addObserver(userObserver)

        chatRoomController.memberListStateFlow.onEach {
            val targetUser = targetUserStateFlow.value ?: return@onEach
            // 判断 targetUser 是否在成员列表里
            val inValidUser = !it.data.map { member -> member.userInfo.userId }.contains(targetUser.userId)
            // The target is cleared only when it is missing from the member list yet still found
            // by the room's user control. For example, with target u1, list [u2, u3] and
            // getUser(u1) non-null, the target resets to everyone. If getUser returns null, the
            // target is kept.
            val targetUserInRoom = FcrRoomControlManager.getRoomControl(this@FcrChatTargetUserProcessorImpl.roomId)?.userControl?.getUser(targetUser.userId) != null
            if (inValidUser && targetUserInRoom) {
                setChatTargetUser(null)
            }
        }.launchIn(mainCoroutineScope)
    }

    // 设置聊天对象
    // param newTargetUser 目标对象
    override fun setChatTargetUser(newTargetUser: AgoraBaseUserInfo?) {
        // userId 为 "All" 时表示发送给所有人
        val targetUser = if (newTargetUser == null || newTargetUser.userId == "All") null else newTargetUser

        // update targetUser
        updateChatTargetUser(targetUser)

        // update "发送给" SendPanel textContext
        updateToAllContextStateFlow(getTargetUserName(targetUser?.userName, false), targetUser != null)

        // update "发送给" ChatItem textContext
        updateToAllForChatItemContextStateFlow(getTargetUserName(targetUser?.userName, true))

        // step if targetUser is null, empty Online state and offline value
        if (targetUser == null) {
            // With no target (null or the "All" id) nobody can be offline, so online is forced to
            // true, which also hides the tip.
            updateTargetUserOnlineState(true)
        } else {
            // A specific target counts as online only if the room's user control finds it; a
            // missing room control also yields offline.
            val targetUserInRoom = FcrRoomControlManager.getRoomControl(roomId)?.userControl?.getUser(targetUser.userId) != null
            updateTargetUserOnlineState(targetUserInRoom)
        }

        // Any pending countdown belongs to the previous selection and is dropped.
        timeCountdownJob?.cancel()
    }

    // lasted target
    // if targetUser is null normal mode
    override val chatTargetUserStateFlow: MutableStateFlow<AgoraBaseUserInfo?> = targetUserStateFlow

    // "发送给" SendPanel textContext
    override val toSomebodyTextStateFlow: StateFlow<Pair<String, Boolean>> = toSomeBodyContextStateFlow

    // "发送给" ChatItem textContext
    override val toSomebodyTextForChatItemStateFlow: MutableStateFlow<String> = toSomeBodyContextForChatItemStateFlow

    // 是否在线
    override val chatTargetUserOnlineStateFlow: MutableStateFlow<Boolean> = userOnlineStateFlow

    // 离线提示状态
    override val chatTargetUserOfflineTipsStateFlow: MutableStateFlow<Pair<Boolean, FcrUserOffLineTipsLevel>> = userOfflineStateFlow

    /**
     * Raises a tip that is already shown to the yellow level; when no tip is shown, the call does
     * nothing.
     */
    override fun updateOfflineTips() {
        // warning state for member
        if (userOfflineStateFlow.value.first) {
            userOfflineStateFlow.tryEmit(Pair(true, FcrUserOffLineTipsLevel.TIPS_YELLOW))
        }
    }

    /**
     * update current target
     * @param targetUser target
     */
    private fun updateChatTargetUser(targetUser: AgoraBaseUserInfo?) {
        // tryEmit on a MutableStateFlow always succeeds like assigning value, and emitting an
        // equal user does not notify collectors.
        targetUserStateFlow.tryEmit(targetUser)
    }

    /**
     * 填充展示“发送给”的文本内容（SendPanel)
     *
     * @param content 目前对话框所选择的用户名
     */
    private fun updateToAllContextStateFlow(content: String, hasTargetUser: Boolean) {
        LogX.d(TAG, "updateToAllContextStateFlow: $content  roomId: $roomId")
        // The Boolean tells the send panel whether a specific user, rather than everyone, is
        // selected.
        toSomeBodyContextStateFlow.tryEmit(Pair(content, hasTargetUser))
    }

    /**
     * 更新全局"发送给"文字消息
     */
    private fun updateToAllForChatItemContextStateFlow(content: String) {
        toSomeBodyContextForChatItemStateFlow.tryEmit(content)
    }

    /**
     * Builds label text from userName (null means everyone), roomId and the chat-item flag. It
     * returns an empty string while the chat manager has no context, and the field initializers
     * call it too.
     */
    private fun getTargetUserName(userName: String?, isForChatItem: Boolean): String {
        return FcrChatManager.getInstance().context?.let {
            FcrChatStringResource.sendToUserContent(it, userName, roomId, isForChatItem)
        } ?: ""
    }

    // update online state and update offline state, if it is online, empty offline state
    private fun updateTargetUserOnlineState(isOnline: Boolean) {
        // Going offline leaves the tip flow untouched, so callers raise the tip themselves; going
        // online always hides it with level NONE.
        userOnlineStateFlow.tryEmit(isOnline)

        if (isOnline) {
            userOfflineStateFlow.tryEmit(Pair(false, FcrUserOffLineTipsLevel.NONE))
        }
    }

    override fun releaseChatTargetProcessor() {
        // A cancelled scope cannot run new coroutines, so this instance cannot be initialized
        // again.
        mainCoroutineScope.cancel()
        // Unregistering stops join and leave callbacks from updating the flows after release.
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.removeObserver(userObserver)
    }

}
