/*
 * Keeps one room's chat history in memory and publishes it as a StateFlow of change type and list
 * snapshot. messageProcessorInit stores the controller and registers two observers with the room
 * control. One converts this room's incoming text messages into chat items and appends them. The
 * other watches room messages for the USER_BANNED_CHAT_HISTORY key and strips that user's text
 * messages. sendMessage addresses the text to the selected target user when one exists. Init must
 * run before any send or incoming message, and releaseMessageProcessor unregisters both observers
 * but leaves the list and flow intact.
 */
package cn.jalvilia.chat.messageprocess.message

import cn.jalvilia.chat.FcrChatRoomControlSimpleCallback
import cn.jalvilia.chat.FcrChatUtils
import cn.jalvilia.chat.component.FcrChatMsgChangedType
import cn.jalvilia.chat.data.FcrChatItemData
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.chat.messageprocess.interfaces.FcrMessageProcessor
import cn.jalvilia.chat.room.interfaces.FcrChatRoomController
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.bean.FcrExDataSyncType
import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrLiveStreamingStateUpdatedReason
import io.agora.agoracore.core2.bean.FcrNetworkQualityEvent
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.bean.FcrRoomRouteSwitchEvent
import io.agora.agoracore.core2.bean.FcrRoomState
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveBaseMessage
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveTextMessage
import io.agora.agoracore.core2.control.chat.FcrChatRoomSendTextMessage
import io.agora.agoracore.core2.control.chat.FcrChatRoomUserInfo
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.rte2.internal.bean.AgoraRtcNetworkStats
import io.agora.agoracore.rte2.internal.bean.AgoraRteMessage
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesDeletedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteScenePropertiesUpdatedEvent
import io.agora.core.common.error.AgoraRteError
import kotlinx.coroutines.flow.MutableStateFlow

class FcrMessageProcessorImpl(
    private val roomId: String
) : FcrMessageProcessor {

    /**
     * lateinit, so sendMessage or a text conversion before messageProcessorInit throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var chatRoomController: FcrChatRoomController

    companion object {
        private const val TAG = "FcrMessageProcessorImpl"
    }

    /**
     * The only copy of the history. Every emission publishes messageList.toList(), so collectors
     * hold a snapshot that later adds or removals do not change.
     */
    private val messageList: MutableList<FcrChatItemData> = mutableListOf()

    /**
     * Starts as ADD_LAST with an empty list, so a collector gets a valid value before any message
     * arrives.
     */
    private val messageStateFlow =
        MutableStateFlow<Pair<FcrChatMsgChangedType, List<FcrChatItemData>>>(
            Pair(
                FcrChatMsgChangedType.ADD_LAST,
                messageList.toList()
            )
        )

    private val messageObserver = object : FcrChatRoomControlSimpleCallback() {

        /**
         * 接收文本消息
         *
         * @param roomId 房间ID
         * @param message 消息实体
         */
        override fun onTextMessageReceived(
            roomId: String,
            message: FcrChatRoomReceiveTextMessage
        ) {
            super.onTextMessageReceived(roomId, message)
            LogX.i(TAG, "received roomId:$roomId  _____  this roomId:${this@FcrMessageProcessorImpl.roomId}  ")
            // Events for another room id are logged and dropped. Only this processor's room feeds
            // messageList.
            if (roomId == this@FcrMessageProcessorImpl.roomId) {
                // A null result, for a non-text message or a missing context, appends nothing and
                // emits nothing.
                convertToChatItemData(message)?.let { data ->
                    addMessageToList(message = data)
                }
            }
        }

    }

    /**
     * Both lookups go through getRoomControl, and if it returns null for this roomId no observer
     * is registered and no error is raised.
     */
    override fun messageProcessorInit(chatRoomController: FcrChatRoomController) {
        this.chatRoomController = chatRoomController
        FcrRoomControlManager.getRoomControl(roomId)?.let { it.chatRoomControl?.addObserver(messageObserver) }
        FcrRoomControlManager.getRoomControl(roomId)
            ?.addObserver(roomMessageObserver)
    }

    override fun sendMessage(message: String) {
        // Only the empty string is rejected, so a message of " " is still sent.
        if (message.isEmpty()) {
            return
        }
        // Stays null when no target user is selected. With a selected user it becomes a
        // one-element list built from that user's id, name and role index.
        var toList: ArrayList<FcrChatRoomUserInfo>? = null
        chatRoomController.chatTargetUserStateFlow.value?.let { user ->
            val toUser = FcrChatRoomUserInfo(
                user.userId,
                user.userName,
                user.role.index
            )
            toList = arrayListOf(toUser)
        }
        val sendMsg = packSendTextMessage(message, toList)
        // If the room control or its chat control is missing, the packed message is dropped
        // silently.
        FcrRoomControlManager.getRoomControl(roomId)
            ?.let { it.chatRoomControl?.sendMessage(sendMsg) }
    }

    override fun addMessageToList(
        messageType: FcrChatMsgChangedType,
        message: FcrChatItemData
    ) {
        // The item is always appended to the end, and messageType only labels the emission.
        // Passing a type other than ADD_LAST does not change where the item goes.
        messageList.add(message)
        val data = Pair(
            messageType,
            messageList.toList()
        )
        // tryEmit on a MutableStateFlow always succeeds and replaces the current value.
        messageStateFlow.tryEmit(data)
    }
    
    /**
     * Remove all messages sent by a specific user
     * @param userId The user ID whose messages should be removed
     */
    private fun removeMessageForUserId(userId: String) {
        // Tracks whether anything matched, so that no emission happens when the user had no
        // messages.
        var isRemoved = false
        // Uses the explicit iterator so items can be removed during the walk without a
        // ConcurrentModificationException.
        val iterator = messageList.iterator()
        while (iterator.hasNext()) {
            val message = iterator.next()
            // Only handle text messages
            if (message is FcrChatItemData.FcrChatTextMessage && message.fromId == userId) {
                iterator.remove()
                isRemoved = true
            }
        }
        
        if (isRemoved) {
            // The reduced snapshot is published with ADD_LAST as its change type.
            val data = Pair(
                FcrChatMsgChangedType.ADD_LAST,
                messageList.toList()
            )
            messageStateFlow.tryEmit(data)
        }
    }

    private fun packSendTextMessage(
        msg: String,
        to: ArrayList<FcrChatRoomUserInfo>?
    ): FcrChatRoomSendTextMessage {
        return FcrChatRoomSendTextMessage(to = to, msg = msg)
    }

    /**
     * Only the observers are removed. messageList and messageStateFlow keep their contents, and if
     * the room control is gone nothing is unregistered.
     */
    override fun releaseMessageProcessor() {
        LogX.d(TAG, "releaseMessageProcessor called for roomId: $roomId $this")
        FcrRoomControlManager.getRoomControl(roomId)
            ?.let { it.chatRoomControl?.removeObserver(messageObserver) }
        FcrRoomControlManager.getRoomControl(roomId)
            ?.removeObserver(roomMessageObserver)
    }

    /**
     * Returns the mutable flow itself, so holders of this type can also set its value.
     */
    override val messagesStateFlow: MutableStateFlow<Pair<FcrChatMsgChangedType, List<FcrChatItemData>>> get() {
        return messageStateFlow
    }

    private fun convertToChatItemData(msg: FcrChatRoomReceiveBaseMessage): FcrChatItemData? {
        when (msg) {
            is FcrChatRoomReceiveTextMessage -> {
                // Falls back to an empty string when the room control, user control or local user
                // is unavailable.
                val localUserId =
                    FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId
                        ?: ""
                // Multi-select is read at conversion time, so each item carries the state that
                // held when it arrived.
                val isMultiSelectEnabled = chatRoomController.isMultiSelectEnabledFlow().value
                // Without a context from FcrChatManager, the message is dropped and null is
                // returned.
                val context = FcrChatManager.getInstance().context ?: return null
                val avatar = getUserAvatar(msg.from.userId)
                return FcrChatUtils.convertToTextMessage(
                    context,
                    msg,
                    localUserId,
                    isMultiSelectEnabled,
                    avatar,
                    roomId
                )
            }
            else -> return null
        }
    }

    /**
     * Yields an empty string when the sender is not known to the user control.
     */
    private fun getUserAvatar(userId: String): String {
        return FcrRoomControlManager.getRoomControl(roomId)?.userControl?.getUser(userId)?.avatar ?: ""
    }
    
    /**
     * Room message observer to handle room-level messages including ban messages
     */
    private val roomMessageObserver = object : FcrBaseRoomObserver {
        // Unlike the text observer, this handler does not compare roomId with this processor's
        // room.
        override fun onRoomMessageReceived(roomId: String, message: AgoraRteMessage) {
            super.onRoomMessageReceived(roomId, message)
            LogX.i(TAG, "onRoomMessageReceived roomId:$roomId  message:$message")
            
            // A message without a data map is ignored.
            val data = message.data ?: return
            // Only the USER_BANNED_CHAT_HISTORY key has an effect, and every other messageKey
            // falls through unchanged.
            if (data["messageKey"] == "USER_BANNED_CHAT_HISTORY") {
                // The as? cast turns a missing or non-String userId into null. For example, a
                // numeric 42 is logged as an error and the message is ignored.
                val userId = data["userId"] as? String
                if (userId == null) {
                    LogX.e(TAG, "userId is null in USER_BANNED_CHAT_HISTORY message, ignore this message. message:$message")
                    return
                }
                removeMessageForUserId(userId)
            }
        }

        // This and the following overrides only delegate to the interface defaults and add no
        // behaviour of their own.
        override fun onCloudRecordingStateUpdated(roomId: String, state: FcrRecordingState) {
            super.onCloudRecordingStateUpdated(roomId, state)
        }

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

        override fun onRoomRouteSwitched(event: FcrRoomRouteSwitchEvent) {
            super.onRoomRouteSwitched(event)
        }

        override fun onRoomStateUpdated(roomId: String, state: FcrRoomState) {
            super.onRoomStateUpdated(roomId, state)
        }
    }

}
