/*
 * Declares the registry contract for per-room chat controllers, keyed by room id, with an init and
 * release pair.
 */
package cn.jalvilia.chat.room.interfaces

interface FcrChatRoomsController {
    fun initFcrChatRoomsController()
    fun putChatRoomController(
        roomId: String, chatRoomController: FcrChatRoomController
    )

    fun getChatRoomController(roomId: String): FcrChatRoomController?

    fun removeChatRoomController(roomId: String)

    fun releaseChatRoomsController()
}
