/*
 * Pairs a room id with its room type, one per page of the chat screen.
 */
package cn.jalvilia.chat.data

import cn.jalvilia.ui.room.FcrRoomControlType

data class FcrRoomTypeIdKV(val roomType: FcrRoomControlType, val roomId: String)
