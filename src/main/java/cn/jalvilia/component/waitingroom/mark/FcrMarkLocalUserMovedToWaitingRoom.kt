/*
 * Keeps two per-user-id flag maps: one is set when the local user is moved to the waiting room and
 * one when the local user is moved to the main room. Each getter reads its own map, and
 * markRelease empties both.
 */
package cn.jalvilia.component.waitingroom.mark

import cn.jalvilia.component.waitingroom.interfaces.IFcrMarkLocalUserMovedToWaitingRoom
import java.util.concurrent.atomic.AtomicBoolean

/**
 * des : 标记本地用户(当前用户)移动到等候室行为
 */
class FcrMarkLocalUserMovedToWaitingRoom : IFcrMarkLocalUserMovedToWaitingRoom {
    private val movedToWaitingRoomMarkMap :MutableMap<String,AtomicBoolean> = mutableMapOf()
    private val movedToMainRoomMarkMap :MutableMap<String,AtomicBoolean> = mutableMapOf()
    //主动移动本地用户到等候室
    override fun markLocalUserMoveToWaitingRoom(userId :String) {
        movedToWaitingRoomMarkMap[userId] = AtomicBoolean(true)
    }
    //从主房间-->等候室
    override fun getMarkedFromMain(userId :String): Boolean {
        // A lookup for an unknown id stores a false entry through getOrPut, so reads also grow the
        // map. A flag that has been set stays true until markRelease.
        return movedToWaitingRoomMarkMap.getOrPut(userId) { AtomicBoolean(false) }.get()
    }

    //主动移动本地用户到主房间
    override fun markLocalUserToMainRoom(userId :String) {
        movedToMainRoomMarkMap[userId] = AtomicBoolean(true)
    }
    //从等候室-->主房间
    override fun getMarkedFromWaiting(userId :String): Boolean {
        return movedToMainRoomMarkMap.getOrPut(userId) { AtomicBoolean(false) }.get()
    }

    override fun markRelease() {
        movedToWaitingRoomMarkMap.clear()
        movedToMainRoomMarkMap.clear()
    }
}
