/*
 * Turns incoming chat text messages into a short, time-limited list of floating bubbles and
 * publishes that list through a state flow for display. Initialization hooks a chat observer onto
 * this room's chat control. For main and infinity rooms it also follows room join and leave events
 * so that other rooms' chat is observed too. Received messages get a dismiss time, and a loop on
 * the main dispatcher drops expired entries every tick and re-emits the list. One lock guards the
 * shared list, floatMessageProcessorInit must run before any message arrives, and
 * releaseFloatMessageProcessor detaches everything and stops the loop.
 */
package cn.jalvilia.chat.messageprocess.floating

import androidx.lifecycle.Observer

import cn.jalvilia.chat.FcrChatRoomControlSimpleCallback
import cn.jalvilia.chat.component.floating.FcrChatFloatingMsg
import cn.jalvilia.chat.component.floating.FcrChatFloatingMsgType
import cn.jalvilia.chat.data.FcrListWrapper
import cn.jalvilia.chat.messageprocess.floating.interfaces.FcrFloatMessageProcessor
import cn.jalvilia.chat.room.interfaces.FcrChatRoomController
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrRoomControlType

import io.agora.agoracore.core2.bean.FcrRoomType
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveBaseMessage
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveTextMessage
import io.agora.agoracore.core2.control.chat.FcrChatRoomUserInfo

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow

class FcrFloatMessageProcessorImpl(val roomId: String):FcrFloatMessageProcessor{
    /**
     * Set only in floatMessageProcessorInit; addFloatMessage reads the bubble type from it, so
     * calling it before init throws UninitializedPropertyAccessException.
     */
    private lateinit var chatRoomController: FcrChatRoomController

    // 消息循环Duration
    private var messageHandlerDuration = 500L

    // 最大小气泡数量
    private var maxSmallBubbleCount = 3

    // 最大大气泡数量
    private var maxBigBubbleCount = 1

    // 消息显示时间
    private var messageDuration = 6 * 1000L

    /**
     * Serializes every change to data made by chat callbacks, clearFloatMessages and the expiry
     * loop.
     */
    private val lock = Any()
    /**
     * Cancelled in releaseFloatMessageProcessor, after which no new loop can be launched on it.
     */
    private val mainCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private val data = CopyOnWriteArrayList<FcrChatFloatingMsg>()
    /**
     * The wrapper holds the live list itself, so a collector sees later changes, but new values
     * reach the flow only through updateMessage.
     */
    private val messageStateFlow = MutableStateFlow(FcrListWrapper(data))

    /**
     * Room types in which the processor does any work; any other type leaves init doing nothing
     * but logging.
     */
    private val workChatRoomTypes = setOf(
        FcrRoomType.MAIN_ROOM,
        FcrRoomType.SUB_ROOM,
        FcrRoomType.INFINITY
    )

    /**
     * Only these types follow join events to observe other rooms, so a sub room shows only its own
     * chat.
     */
    private val observeOtherRoomTypes = setOf(
        FcrRoomType.MAIN_ROOM,
        FcrRoomType.INFINITY
    )


    private val messageObserver = object : FcrChatRoomControlSimpleCallback() {
        override fun onTextMessageReceived(roomId: String, message: FcrChatRoomReceiveTextMessage) {
            super.onTextMessageReceived(roomId, message)
            val roomType = getRoomType(roomId)
            // Messages from a sub room are kept only when it is this processor's room, and
            // messages from any other room type pass. For example, a main-room processor ignores
            // chat from sub room B but keeps chat from the main room.
            if (roomType != FcrRoomType.SUB_ROOM || roomId == this@FcrFloatMessageProcessorImpl.roomId) {
                roomType?.let {
                    // The new bubble is not emitted here; it appears on the next loop tick, up to
                    // messageHandlerDuration (500 ms) later.
                    convertToFloatingMsg(message, it)
                        ?.let { msg ->
                            addFloatMessage(msg)
                        }
                } ?: LogX.e(TAG, "Room type is null, cannot process message.")
            } else {
                LogX.i(TAG, "ignore message from other room, receivedRoomId:${roomId} currentRoomId:${this@FcrFloatMessageProcessorImpl.roomId}")
            }
        }
    }

    /**
     * Receives pairs of a room id and whether that room was joined (true) or left (false).
     */
    private val roomJoinStateObserver = Observer<Pair<String, Boolean>> {
        handleRoomJoinState(it)
    }

    companion object {
        private const val TAG = "FcrFloatMessageProcessorImpl"
    }

    override fun floatMessageProcessorInit(chatRoomController: FcrChatRoomController) {
        this.chatRoomController = chatRoomController
        val roomType = getRoomType()
        if(roomType in workChatRoomTypes){
            startMessageExecutor()
            // Removing first keeps the observer from being registered twice when init runs again.
            FcrRoomControlManager.getRoomControl(roomId)?.chatRoomControl?.removeObserver(messageObserver)
            FcrRoomControlManager.getRoomControl(roomId)?.chatRoomControl?.addObserver(messageObserver)
            if(roomType in observeOtherRoomTypes) {
                // observeForever has no lifecycle owner, so this observer stays until
                // releaseFloatMessageProcessor removes it.
                FcrRoomControlManager.roomIdStateLiveData.observeForever(roomJoinStateObserver)
            }
        }else{
            LogX.i(TAG, "Room type $roomType does not require float message processor.")
        }
    }

    /**
     * Prefers the room type from the live room info and falls back to mapping the registered
     * control type; an unmapped or unknown room gives null.
     */
    private fun getRoomType(roomId: String = this.roomId): FcrRoomType? {
        return FcrRoomControlManager.getRoomControl(roomId)?.roomInfo?.roomType
            ?: when (FcrRoomControlManager.getRoomControlType(roomId)) {
                FcrRoomControlType.MAIN_ROOM -> FcrRoomType.MAIN_ROOM
                FcrRoomControlType.SUB_ROOM -> FcrRoomType.SUB_ROOM
                FcrRoomControlType.INFINITY -> FcrRoomType.INFINITY
                FcrRoomControlType.WAITING_ROOM -> FcrRoomType.WAITING_ROOM
                FcrRoomControlType.INTERPRETER -> FcrRoomType.INTERPRETER_ROOM
                FcrRoomControlType.JOIN_BEFORE_HOST_WAITING_ROOM -> FcrRoomType.JOIN_BEFORE_HOST_WAITING_ROOM
                else -> null
            }
    }

    /**
     * 获取fromUserId对应的user头像
     */
    private fun getUserAvatar(userId: String): String {
        // Falls back to an empty string when the room, the user or the avatar is missing.
        return FcrRoomControlManager.getRoomControl(roomId)?.userControl?.getUser(userId)?.avatar ?: ""
    }

    /**
     * The cap follows the bubble type current at add time: with TOAST and three messages held, a
     * fourth removes the oldest so three remain, and NOTIFICATION keeps one. The message's own
     * type is overwritten with that bubble type.
     */
    override fun addFloatMessage(message: FcrChatFloatingMsg) {
        synchronized(lock) {
            val bubbleData = chatRoomController.fcrChatFloatingBubbleDataStateFlow.value
            //超出当前气泡类型的数量上限时，移除最早的消息
            if (bubbleData.type == FcrChatFloatingMsgType.TOAST
                && data.size >= maxSmallBubbleCount
            ) {
                data.removeAt(0)
            } else if (bubbleData.type == FcrChatFloatingMsgType.NOTIFICATION && data.size >= maxBigBubbleCount) {
                data.removeAt(0)
            }
            message.type = bubbleData.type
            data.add(message)
        }
    }

    /**
     * Emits right away so the display empties without waiting for the next tick.
     */
    override fun clearFloatMessages() {
        synchronized(lock) {
            data.clear()
            updateMessage()
        }
    }

    override val floatMessagesStateFlow: MutableStateFlow<FcrListWrapper<FcrChatFloatingMsg>> get() {
        return messageStateFlow
    }

    private fun convertToFloatingMsg(
        message: FcrChatRoomReceiveBaseMessage,
        roomType: FcrRoomType
    ): FcrChatFloatingMsg? {
        // Only text messages are converted; anything else yields null and is dropped by the
        // caller.
        return if (message is FcrChatRoomReceiveTextMessage) {
            convertToFloatingTextMessage(message, roomType)
        } else null
    }

    /**
     * 将[FcrChatRoomReceiveTextMessage]转换为[FcrChatFloatingMsg]
     */
    private fun convertToFloatingTextMessage(
        message: FcrChatRoomReceiveTextMessage,
        roomType: FcrRoomType
    ): FcrChatFloatingMsg {
        // Only the first recipient is used, and it becomes null when the recipient list is null or
        // empty or the entry is not a FcrChatRoomUserInfo.
        val toUserInfo = message.to?.firstOrNull()
        // dismissTime is the arrival time plus 6000 ms, so a message received at time t is removed
        // on the first tick after t + 6000.
        return FcrChatFloatingMsg(
            id = message.id,
            name = message.from.userName,
            text = message.content,
            isPrivateToMe = getChatPrivateToMeState(toUserInfo),
            isPrivate = message.isPrivate,
            to = toUserInfo,
            dur = messageDuration,
            dismissTime = System.currentTimeMillis() + messageDuration,
            roomType = roomType,
            avatar = getUserAvatar(message.from.userId)
        )
    }

    /**
     * 私聊消息，判断是否是发送给我的
     */
    private fun getChatPrivateToMeState(userInfo: FcrChatRoomUserInfo?): Boolean {
        // False when there is no recipient; otherwise the id is compared with the local user's id,
        // which is null when the room or local user cannot be found.
        return userInfo?.let {
            it.userId == FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId
        } ?: false
    }

    /**
     * 启动消息循环，定时移除已过期的消息并刷新列表
     */
    private fun startMessageExecutor() {
        // Logs any uncaught exception from the loop instead of letting it reach the default
        // handler.
        val handler = object : CoroutineExceptionHandler,
            AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, throwable: Throwable) {
                LogX.e(TAG, "unaccounted for exceptions, $throwable")
            }
        }
        mainCoroutineScope.launch(CoroutineName(TAG) + handler) {
            while (isActive) {
                synchronized(lock) {
                    // At most one expired message is removed per tick, and the loop breaks because
                    // removal shifts the indices. Two messages expiring together therefore leave
                    // 500 ms apart.
                    for (index in 0 until data.size) {
                        val message = data[index]
                        if (message.dismissTime < System.currentTimeMillis()) {
                            data.removeAt(index)
                            break
                        }
                    }
                    // Emits on every tick, even when nothing expired.
                    updateMessage()
                }
                // The delay sits outside the lock so that other callers can add messages while the
                // loop waits.
                delay(messageHandlerDuration)
            }
        }
    }

    private fun updateMessage() {
        // tryEmit on a MutableStateFlow never suspends and always succeeds.
        messageStateFlow.tryEmit(FcrListWrapper(data))
    }

    override fun releaseFloatMessageProcessor() {
        LogX.d(TAG, "releaseFloatMessageProcessor ： $roomId  $this")
        clearFloatMessages()
        FcrRoomControlManager.getRoomControl(roomId)?.chatRoomControl?.removeObserver(messageObserver)
        FcrRoomControlManager.roomIdStateLiveData.removeObserver(roomJoinStateObserver)
        // Cancelling stops the expiry loop, so no more updates are emitted.
        mainCoroutineScope.cancel()
    }

    /**
     * 处理房间切换相关事件
     */
    private fun handleRoomJoinState(value: Pair<String, Boolean>) {
        val changedRoomId = value.first
        val roomControl = FcrRoomControlManager.getRoomControl(changedRoomId)
        val chatRoomControl = roomControl?.chatRoomControl
        // 加入房间
        if (value.second) {
            // Sub rooms are skipped so that a main or infinity processor does not attach to
            // breakout-room chat.
            val roomType = FcrRoomControlManager.getRoomControl(changedRoomId)?.roomInfo?.roomType
            if (roomType == FcrRoomType.SUB_ROOM) {
                LogX.i(TAG, "skip observe sub room chat, roomId:$changedRoomId")
                return
            }
            // Removing before adding leaves a single registration when the same room is joined
            // again.
            chatRoomControl?.removeObserver(messageObserver)
            chatRoomControl?.addObserver(messageObserver)
        } else {
            //离开房间删除观察者
            chatRoomControl?.removeObserver(messageObserver)
        }
    }
}
