/*
 * Puts one chat room's behaviour behind a single object by forwarding every interface member to
 * one of ten part objects created for that room. Callers hold this facade as any of its
 * interfaces. The parts get the facade itself in their init calls, so a part reaches the others
 * only through the room controller interface. The lifecycle is construct, then init once, then
 * releaseChatRoomController. Init wires six parts to the facade, and release tears down all ten.
 */
package cn.jalvilia.chat.room

import cn.jalvilia.chat.component.FcrChatMsgChangedType
import cn.jalvilia.chat.component.floating.FcrChatFloatingMsg
import cn.jalvilia.chat.component.floating.FcrChatFloatingMsgType
import cn.jalvilia.chat.data.FcrChatItemData
import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.chat.members.FcrChatMemberListControllerImpl
import cn.jalvilia.chat.members.interfaces.FcrChatMemberListController
import cn.jalvilia.chat.messageprocess.chattarget.FcrChatTargetUserProcessorImpl
import cn.jalvilia.chat.messageprocess.chattarget.interfaces.FcrChatTargetUserProcessor
import cn.jalvilia.chat.messageprocess.copyingtext.FcrCopingTextProcessorImpl
import cn.jalvilia.chat.messageprocess.floating.FcrFloatMessageProcessorImpl
import cn.jalvilia.chat.messageprocess.floating.interfaces.FcrFloatMessageProcessor
import cn.jalvilia.chat.messageprocess.interfaces.FcrCopyingTextProcessor
import cn.jalvilia.chat.messageprocess.interfaces.FcrMessageProcessor
import cn.jalvilia.chat.messageprocess.interfaces.FcrPendingMessage
import cn.jalvilia.chat.messageprocess.message.FcrMessageProcessorImpl
import cn.jalvilia.chat.messageprocess.message.FcrPendingMessageImpl
import cn.jalvilia.chat.privilege.FcrChatPermissionControllerImpl
import cn.jalvilia.chat.privilege.interfaces.FcrChatPermissionController
import cn.jalvilia.chat.room.interfaces.FcrChatRoomController
import cn.jalvilia.chat.settings.FcrChatSettingsControllerImpl
import cn.jalvilia.chat.settings.interfaces.FcrChatSettingsController
import cn.jalvilia.chat.ui.FcrChatConnectionProcessorImpl
import cn.jalvilia.chat.ui.FcrChatListIndicatorControllerImpl
import cn.jalvilia.chat.ui.interfaces.FcrChatConnectionProcessor
import cn.jalvilia.chat.ui.interfaces.FcrChatListIndicatorController

import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

import kotlinx.coroutines.flow.StateFlow

/**
 * The class implements eleven interfaces. Ten are served by plain forwarding, and
 * FcrChatRoomController itself is served by init and releaseChatRoomController below. Adding a
 * member to any of these interfaces needs a matching forward here, or the class will not compile.
 */
class FcrChatRoomControllerImpl(roomId: String) : FcrChatRoomController,
    FcrChatMemberListController, FcrChatPermissionController, FcrChatListIndicatorController,
    FcrChatConnectionProcessor, FcrChatTargetUserProcessor, FcrFloatMessageProcessor,
    FcrChatSettingsController,
    FcrCopyingTextProcessor, FcrMessageProcessor,
    FcrPendingMessage {

    /**
     * All ten parts are built eagerly when the facade is constructed, so their flows exist before
     * init runs. Every part that takes roomId is given the same constructor value.
     */
    private val memberListController = FcrChatMemberListControllerImpl(roomId)

    private val permissionController = FcrChatPermissionControllerImpl(roomId)

    private val listIndicatorController = FcrChatListIndicatorControllerImpl()

    private val connectionProcessor = FcrChatConnectionProcessorImpl(roomId)

    private val targetUserProcessor = FcrChatTargetUserProcessorImpl(roomId)

    private val floatMessageProcessor = FcrFloatMessageProcessorImpl(roomId)

    private val settingsController = FcrChatSettingsControllerImpl()

    private val copyingTextProcessor = FcrCopingTextProcessorImpl()

    private val messageProcessor = FcrMessageProcessorImpl(roomId)

    private val pendingMessageProcessor = FcrPendingMessageImpl()

    /**
     * Expression-bodied forwards return whatever the part returns, so each return type follows the
     * part's signature.
     */
    override fun chatMemberListControllerInit(chatRoomController: FcrChatRoomController) =
        memberListController.chatMemberListControllerInit(chatRoomController)

    override fun releaseChatMemberList() = memberListController.releaseChatMemberList()

    /**
     * The custom getter reads from the part on every access instead of keeping its own copy of the
     * flow.
     */
    override val memberListStateFlow get() = memberListController.memberListStateFlow

    /**
     * The block request, including the delete-history flag and the optional callback, goes through
     * unchanged. Any network outcome is reported by the part through the callback.
     */
    override fun blockUserById(
        targetUserId: String, userName: String,
        isNeedDeleteHistory: Boolean, callback: FcrCallback<HttpBaseRes<Any>>?
    ) = permissionController.blockUserById(
        targetUserId, userName, isNeedDeleteHistory, callback
    )

    override fun changeLocalUserNoTargetUserStateFlow(noTargetUser: Boolean) =
        permissionController.changeLocalUserNoTargetUserStateFlow(noTargetUser)

    /**
     * The facade passes itself, so the permission part sees the whole room controller and not only
     * its own slice.
     */
    override fun chatPermissionControllerInit(chatRoomController: FcrChatRoomController) {
        permissionController.chatPermissionControllerInit(chatRoomController)
    }

    override val audienceChatTypeStateFlow
        get() = permissionController.audienceChatTypeStateFlow

    /**
     * The room id is read back from the permission part, not from the constructor argument. The
     * two match only because the part was built with the same roomId.
     */
    override val chatRoomId get() = permissionController.chatRoomId

    override val localChatCapabilityVersionStateFlow
        get() = permissionController.localChatCapabilityVersionStateFlow

    override val localUserCanMuteStateFlow
        get() = permissionController.localUserCanMuteStateFlow

    override val localUserNoTargetUserStateFlow
        get() = permissionController.localUserNoTargetUserStateFlow

    override val participantChatTypeStateFlow
        get() = permissionController.participantChatTypeStateFlow

    override val privilegeManagerStateFlow
        get() = permissionController.privilegeManagerStateFlow

    override val privilegeTypeStateFlow
        get() = permissionController.privilegeTypeStateFlow

    /**
     * Both mute and manager checks are synchronous answers from the permission part's current
     * state.
     */
    override fun isRemoteUserMuted(userId: String): Boolean =
        permissionController.isRemoteUserMuted(userId)

    override fun localUserHasManagerPermission(): Boolean =
        permissionController.localUserHasManagerPermission()

    override fun releaseChatPermissionController() =
        permissionController.releaseChatPermissionController()

    override fun remoteUserHasManagerPermission(userId: String): Boolean =
        permissionController.remoteUserHasManagerPermission(userId)

    /**
     * The override repeats no defaults. Kotlin carries the interface's empty lambdas over, so
     * callers of the facade can still leave out onComplete and onFailure.
     */
    override fun setChatPermission(
        isEnabled: Boolean, type: FcrChatType,
        targetUserType: FcrTargetUserType,
        onComplete: (Boolean) -> Unit, onFailure: (AgoraRteError) -> Unit
    ) = permissionController.setChatPermission(
        isEnabled, type, targetUserType, onComplete, onFailure
    )

    override fun unblockUserById(
        targetUserId: String, userName: String, callback: FcrCallback<HttpBaseRes<Any>>?
    ) = permissionController.unblockUserById(
        targetUserId, userName, callback
    )

    /**
     * The list indicator part has no init step. It is usable right after construction and is only
     * released.
     */
    override fun calculateUnreadNum(dataList: List<FcrChatItemData>) =
        listIndicatorController.calculateUnreadNum(dataList)

    override val backToLatestIndicatorStateFlow
        get() = listIndicatorController.backToLatestIndicatorStateFlow

    override val bottomTheNewIndicatorStateFlow
        get() = listIndicatorController.bottomTheNewIndicatorStateFlow

    override val bottomUnreadIndicatorStateFlow
        get() = listIndicatorController.bottomUnreadIndicatorStateFlow

    override val topUnreadIndicatorStateFlow
        get() = listIndicatorController.topUnreadIndicatorStateFlow

    /**
     * Through its getter and setter, this gives the UI one shared auto-scroll flag held by the
     * indicator part.
     */
    override var isUIListAutoScrollState: Boolean
        get() = listIndicatorController.isUIListAutoScrollState
        set(autoScroll) { listIndicatorController.isUIListAutoScrollState = autoScroll }

    override fun releaseChatListUIController() =
        listIndicatorController.releaseChatListUIController()

    override fun updateBottomUnreadIndicator(value: Int) =
        listIndicatorController.updateBottomUnreadIndicator(value)

    override fun updateTopUnreadIndicator(value: Int) =
        listIndicatorController.updateTopUnreadIndicator(value)

    /**
     * The visible range and the current list go to the indicator part, which derives the top and
     * bottom unread indicators exposed above.
     */
    override fun updateVisiblePosition(
        firstVisibleItemPosition: Int,
        lastVisibleItemPosition: Int, dataList: List<FcrChatItemData>
    ) = listIndicatorController.updateVisiblePosition(
        firstVisibleItemPosition,
        lastVisibleItemPosition, dataList
    )

    /**
     * Init calls this last, after the parts that track members, permission, target user and
     * messages have been bound.
     */
    override fun chatConnectionInit(chatRoomController: FcrChatRoomController) =
        connectionProcessor.chatConnectionInit(chatRoomController)

    override val chatConnectionStateFlow
        get() = connectionProcessor.chatConnectionStateFlow

    override fun releaseChatConnectionProcessor() =
        connectionProcessor.releaseChatConnectionProcessor()

    /**
     * The target user part also receives the facade, so it can read other parts through the room
     * controller interface.
     */
    override fun chatTargetUserProcessorInit(chatRoomController: FcrChatRoomController) =
        targetUserProcessor.chatTargetUserProcessorInit(chatRoomController)

    override val chatTargetUserOfflineTipsStateFlow
        get() = targetUserProcessor.chatTargetUserOfflineTipsStateFlow

    override val chatTargetUserOnlineStateFlow
        get() = targetUserProcessor.chatTargetUserOnlineStateFlow

    override val chatTargetUserStateFlow
        get() = targetUserProcessor.chatTargetUserStateFlow

    override val toSomebodyTextForChatItemStateFlow
        get() = targetUserProcessor.toSomebodyTextForChatItemStateFlow

    override val toSomebodyTextStateFlow
        get() = targetUserProcessor.toSomebodyTextStateFlow

    override fun releaseChatTargetProcessor() =
        targetUserProcessor.releaseChatTargetProcessor()

    /**
     * A null user is accepted and forwarded as is, which lets callers pass no target.
     */
    override fun setChatTargetUser(newTargetUser: AgoraBaseUserInfo?) =
        targetUserProcessor.setChatTargetUser(newTargetUser)

    /**
     * Offline tips are recomputed only when a caller asks through this method.
     */
    override fun updateOfflineTips() =
        targetUserProcessor.updateOfflineTips()

    /**
     * Floating messages are pushed in one at a time and cleared in bulk; both results surface
     * through floatMessagesStateFlow.
     */
    override fun addFloatMessage(message: FcrChatFloatingMsg) =
        floatMessageProcessor.addFloatMessage(message)

    override fun clearFloatMessages() =
        floatMessageProcessor.clearFloatMessages()

    override fun floatMessageProcessorInit(chatRoomController: FcrChatRoomController) =
        floatMessageProcessor.floatMessageProcessorInit(chatRoomController)

    override val floatMessagesStateFlow
        get() = floatMessageProcessor.floatMessagesStateFlow

    override fun releaseFloatMessageProcessor() =
        floatMessageProcessor.releaseFloatMessageProcessor()

    /**
     * The settings part has no init step. Bubble enable and type changes feed
     * fcrChatFloatingBubbleDataStateFlow directly.
     */
    override val fcrChatFloatingBubbleDataStateFlow
        get() = settingsController.fcrChatFloatingBubbleDataStateFlow

    override fun releaseChatSettingsController() =
        settingsController.releaseChatSettingsController()

    override fun setBubbleEnable(enable: Boolean) =
        settingsController.setBubbleEnable(enable)

    override fun setBubbleType(type: FcrChatFloatingMsgType) =
        settingsController.setBubbleType(type)

    /**
     * copyingText is a plain read of the part's current value, not a flow.
     */
    override val copyingText get() = copyingTextProcessor.copyingText

    override val selectListStateFlow
        get() = copyingTextProcessor.selectListStateFlow

    /**
     * Multi-select state is exposed through a function that returns a StateFlow, not through a
     * property like the other flows.
     */
    override fun isMultiSelectEnabledFlow(): StateFlow<Boolean> = copyingTextProcessor.isMultiSelectEnabledFlow()

    override fun releaseCopyingTextProcessor() = copyingTextProcessor.releaseCopyingTextProcessor()

    override fun switchMultiSelectEnabled(enable: Boolean) =
        copyingTextProcessor.switchMultiSelectEnabled(enable)

    /**
     * The text to copy is rebuilt from the item list the caller passes in, not from
     * messagesStateFlow.
     */
    override fun updateCopyingText(chatItemList: List<FcrChatItemData>) =
        copyingTextProcessor.updateCopyingText(chatItemList)

    /**
     * The change type goes along with the item, so the message part decides how the list changes.
     */
    override fun addMessageToList(messageType: FcrChatMsgChangedType, message: FcrChatItemData) =
        messageProcessor.addMessageToList(messageType, message)

    override val messagesStateFlow get() = messageProcessor.messagesStateFlow

    override fun messageProcessorInit(chatRoomController: FcrChatRoomController) =
        messageProcessor.messageProcessorInit(chatRoomController)

    override fun releaseMessageProcessor() = messageProcessor.releaseMessageProcessor()

    /**
     * Sending goes through the message part, which receives the facade in init.
     */
    override fun sendMessage(message: String) = messageProcessor.sendMessage(message)


    /**
     * The pending message part has no init step. It keeps the draft text until
     * releasePendingMessage.
     */
    override fun getPendingMessage(): String =
        pendingMessageProcessor.getPendingMessage()

    override fun setPendingMessage(message: String) {
        pendingMessageProcessor.setPendingMessage(message)
    }

    override fun releasePendingMessage() =
        pendingMessageProcessor.releasePendingMessage()

    /**
     * Only six parts need binding to the facade. The list indicator, settings, copying-text and
     * pending-message parts work without it. Calling init again repeats every bind call on the
     * same parts.
     */
    override fun init() {
        chatMemberListControllerInit(this)
        chatPermissionControllerInit(this)
        chatTargetUserProcessorInit(this)
        floatMessageProcessorInit(this)
        messageProcessorInit(this)
        chatConnectionInit(this)
    }

    /**
     * 释放 ChatRoomController
     * 销毁中聊相关资源
     */
    override fun releaseChatRoomController() {
        // Release goes through the facade's own overrides and covers all ten parts, including the
        // four that init never bound. The order differs from init: permission goes first, and the
        // member list and connection go last.
        releaseChatPermissionController()
        releaseChatListUIController()
        releaseChatSettingsController()
        releaseFloatMessageProcessor()
        releaseCopyingTextProcessor()
        releaseChatTargetProcessor()
        releaseMessageProcessor()
        releasePendingMessage()
        releaseChatMemberList()
        // The connection part is released last, after every part that init bound before it.
        releaseChatConnectionProcessor()
    }
}
