/*
 * Keeps one chat room controller per room id and creates or removes them by following room-state
 * updates from the room control manager. When a room id arrives with true, any earlier controller
 * for that id is released and a new one is built, initialised and stored, so each id has at most
 * one live controller. Updates are tracked only after initFcrChatRoomsController runs.
 * releaseChatRoomsController releases every stored controller and stops observing.
 */
package cn.jalvilia.chat.room

import androidx.lifecycle.Observer
import cn.jalvilia.chat.room.interfaces.FcrChatRoomController
import cn.jalvilia.chat.room.interfaces.FcrChatRoomsController
import cn.jalvilia.ui.room.FcrRoomControlManager
import java.util.concurrent.ConcurrentHashMap

class FcrChatRoomsControllerImpl : FcrChatRoomsController {
    /**
     * Removal runs before the flag is checked. A false update therefore only drops the room, and a
     * true update for a known id swaps in a fresh instance.
     */
    private val roomStateObserver = Observer<Pair<String, Boolean>> {
        val roomId = it.first
        removeChatRoomController(roomId = roomId)
        if (it.second) {
            val chatRoomController = FcrChatRoomControllerImpl(roomId = roomId)
            chatRoomController.init()
            putChatRoomController(
                roomId = roomId, chatRoomController = chatRoomController
            )
        }
    }

    override fun initFcrChatRoomsController() {
        // Removing before adding stops repeated init calls from registering the observer twice.
        FcrRoomControlManager.roomIdStateLiveData.removeObserver(roomStateObserver)
        FcrRoomControlManager.roomIdStateLiveData.observeForever(roomStateObserver)
    }

    private val roomControlMap = ConcurrentHashMap<String, FcrChatRoomController>()

    override fun putChatRoomController(
        roomId: String, chatRoomController: FcrChatRoomController
    ) {
        // The displaced controller is released, not just overwritten, so its observers and
        // resources are freed.
        removeChatRoomController(roomId = roomId)
        roomControlMap[roomId] = chatRoomController
    }

    override fun getChatRoomController(roomId: String): FcrChatRoomController? {
        return roomControlMap[roomId]
    }


    override fun removeChatRoomController(roomId: String) {
        roomControlMap.remove(roomId)?.releaseChatRoomController()
    }

    override fun releaseChatRoomsController() {
        roomControlMap.forEach {
            it.value.releaseChatRoomController()
        }
        roomControlMap.clear()
        FcrRoomControlManager.roomIdStateLiveData.removeObserver(roomStateObserver)
    }
}
