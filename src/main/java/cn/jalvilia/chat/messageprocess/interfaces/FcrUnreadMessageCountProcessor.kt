/*
 * Declares unread-message counting per room. Each received text message is passed with its room
 * id, and a per-room strategy or a default strategy can be set. Counts can be cleared or
 * decremented, and are exposed per room and in total as LiveData.
 */
package cn.jalvilia.chat.messageprocess.interfaces

import androidx.lifecycle.LiveData
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveTextMessage

interface FcrUnreadMessageCountProcessor {
    fun initUnreadMessageCountProcessor()
    fun setRoomStrategy(roomId: String, strategy: IFcrRoomMessageStrategy)
    fun onReceiveMessageToUnread(roomId: String, message: FcrChatRoomReceiveTextMessage)
    fun clearUnreadCount(roomId: String)
    /**
     * decrementBy defaults to 1, so a plain call lowers the room's count by one.
     */
    fun decrementUnreadCount(roomId: String, decrementBy: Int = 1)
    fun clearAllUnreadCounts()
    fun getUnreadCountLiveData(roomId: String): LiveData<Int>
    val totalUnreadCountLiveData: LiveData<Int>
    val totalUnreadCount: Int
    /**
     * Null means no room is currently marked active.
     */
    fun getUnreadMessageCountActiveRoomId(): String?
    fun setUnreadMessageCountActiveRoomId(roomId: String?)
    fun setDefaultUnreadRoomMessageStrategy(strategy: IFcrRoomMessageStrategy?)
    fun releaseUnreadMessageCountProcessor()
}
