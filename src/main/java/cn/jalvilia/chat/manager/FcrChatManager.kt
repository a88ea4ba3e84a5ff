/*
 * The chat's single entry point for the scene. init starts the rooms registry (one chat room
 * controller per room, following FcrRoomControlManager), the room indicator and the unread
 * counting; attachContext gives the parts the activity context they read strings and toasts from.
 * Unread counting watches each room's chat control: a text message from another user adds one to
 * its room unless that room is the active one (the chat screen shows it) or the room's strategy
 * declines it. release stops all of it and drops the context.
 */
package cn.jalvilia.chat.manager

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import cn.jalvilia.chat.FcrChatRoomControlSimpleCallback
import cn.jalvilia.chat.messageprocess.interfaces.IFcrRoomMessageStrategy
import cn.jalvilia.chat.room.FcrChatRoomsControllerImpl
import cn.jalvilia.chat.room.interfaces.FcrChatRoomsController
import cn.jalvilia.chat.ui.FcrChatRoomIndicatorControllerImpl
import cn.jalvilia.chat.ui.interfaces.FcrChatRoomIndicatorController
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrRoomControlType
import cn.jalvilia.utils.getLocalUserId
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveTextMessage
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.StateFlow

class FcrChatManager private constructor(
    private val roomsController: FcrChatRoomsController = FcrChatRoomsControllerImpl()
) : IFcrChatManager, FcrChatRoomsController by roomsController {

    companion object {
        private val mInstance by lazy { FcrChatManager() }

        @JvmStatic
        fun getInstance() = mInstance
    }

    /**
     * The activity context, set by attachContext and cleared by release. Parts read it for strings
     * and toasts; while it is null, incoming messages are not converted.
     */
    var context: Context? = null
        private set

    private val unreadCounts = ConcurrentHashMap<String, MutableLiveData<Int>>()
    private val roomStrategies = ConcurrentHashMap<String, IFcrRoomMessageStrategy>()
    private val unreadObservers = ConcurrentHashMap<String, FcrChatRoomControlSimpleCallback>()
    private var defaultStrategy: IFcrRoomMessageStrategy? = null
    private var activeRoomId: String? = null
    private val mTotalUnreadCountLiveData = MutableLiveData(0)

    /** Rebuilt on each init, because a released indicator cannot start again. */
    private var roomIndicatorController: FcrChatRoomIndicatorController = FcrChatRoomIndicatorControllerImpl()

    /** Registers or drops the unread observer of each room that FcrRoomControlManager adds or removes. */
    private val roomStateObserver = Observer<Pair<String, Boolean>> { (roomId, added) ->
        unreadObservers.remove(roomId)?.let {
            FcrRoomControlManager.getRoomControl(roomId)?.chatRoomControl?.removeObserver(it)
        }
        if (added) {
            val observer = object : FcrChatRoomControlSimpleCallback() {
                override fun onTextMessageReceived(roomId: String, message: FcrChatRoomReceiveTextMessage) {
                    onReceiveMessageToUnread(roomId, message)
                }
            }
            unreadObservers[roomId] = observer
            FcrRoomControlManager.getRoomControl(roomId)?.chatRoomControl?.addObserver(observer)
        } else {
            clearUnreadCount(roomId)
        }
    }

    fun init(): FcrChatManager {
        roomIndicatorController.releaseChatRoomIndicatorController()
        roomIndicatorController = FcrChatRoomIndicatorControllerImpl()
        initFcrChatRoomsController()
        initChatRoomIndicatorController()
        initUnreadMessageCountProcessor()
        return this
    }

    fun attachContext(context: Context): FcrChatManager {
        this.context = context
        return this
    }

    fun release() {
        releaseUnreadMessageCountProcessor()
        releaseChatRoomIndicatorController()
        releaseChatRoomsController()
        context = null
    }

    override fun initChatRoomIndicatorController() = roomIndicatorController.initChatRoomIndicatorController()

    override fun setCurrentChatRoomTypeStateFlow(state: FcrRoomControlType) =
        roomIndicatorController.setCurrentChatRoomTypeStateFlow(state)

    override fun releaseChatRoomIndicatorController() = roomIndicatorController.releaseChatRoomIndicatorController()

    override val currentChatRoomTypeStateFlow: StateFlow<FcrRoomControlType>
        get() = roomIndicatorController.currentChatRoomTypeStateFlow

    override fun initUnreadMessageCountProcessor() {
        FcrRoomControlManager.roomIdStateLiveData.removeObserver(roomStateObserver)
        FcrRoomControlManager.roomIdStateLiveData.observeForever(roomStateObserver)
    }

    override fun setRoomStrategy(roomId: String, strategy: IFcrRoomMessageStrategy) {
        roomStrategies[roomId] = strategy
    }

    override fun onReceiveMessageToUnread(roomId: String, message: FcrChatRoomReceiveTextMessage) {
        if (roomId == activeRoomId || message.from?.userId == getLocalUserId(roomId)) {
            return
        }
        val strategy = roomStrategies[roomId] ?: defaultStrategy
        if (strategy != null && !strategy.handleNewMessage(roomId, message)) {
            return
        }
        setCount(roomId, (unreadCounts[roomId]?.value ?: 0) + 1)
    }

    override fun clearUnreadCount(roomId: String) = setCount(roomId, 0)

    override fun decrementUnreadCount(roomId: String, decrementBy: Int) =
        setCount(roomId, ((unreadCounts[roomId]?.value ?: 0) - decrementBy).coerceAtLeast(0))

    override fun clearAllUnreadCounts() = unreadCounts.keys.forEach { clearUnreadCount(it) }

    override fun getUnreadCountLiveData(roomId: String): LiveData<Int> =
        unreadCounts.getOrPut(roomId) { MutableLiveData(0) }

    override val totalUnreadCountLiveData: LiveData<Int> get() = mTotalUnreadCountLiveData

    override val totalUnreadCount: Int get() = unreadCounts.values.sumOf { it.value ?: 0 }

    override fun getUnreadMessageCountActiveRoomId(): String? = activeRoomId

    /** The active room's messages are being read, so its count is cleared and stays at zero. */
    override fun setUnreadMessageCountActiveRoomId(roomId: String?) {
        activeRoomId = roomId
        roomId?.let { clearUnreadCount(it) }
    }

    override fun setDefaultUnreadRoomMessageStrategy(strategy: IFcrRoomMessageStrategy?) {
        defaultStrategy = strategy
    }

    override fun releaseUnreadMessageCountProcessor() {
        FcrRoomControlManager.roomIdStateLiveData.removeObserver(roomStateObserver)
        unreadObservers.forEach { (roomId, observer) ->
            FcrRoomControlManager.getRoomControl(roomId)?.chatRoomControl?.removeObserver(observer)
        }
        unreadObservers.clear()
        clearAllUnreadCounts()
        activeRoomId = null
    }

    /** Chat events arrive on the main thread, so the counts are set directly. */
    private fun setCount(roomId: String, count: Int) {
        (getUnreadCountLiveData(roomId) as MutableLiveData<Int>).value = count
        mTotalUnreadCountLiveData.value = totalUnreadCount
    }
}
