/*
 * A predicate that returns true only for entries whose roomType is WAITING_ROOM.
 */
package cn.jalvilia.chat

import cn.jalvilia.chat.data.FcrRoomTypeIdKV
import cn.jalvilia.ui.room.FcrRoomControlType

/**
 * 等候室类型过滤器
 */
object FcrChatWaitingRoomFilter: (FcrRoomTypeIdKV) -> Boolean {

    override fun invoke(it: FcrRoomTypeIdKV): Boolean = (it.roomType == FcrRoomControlType.WAITING_ROOM)
}
