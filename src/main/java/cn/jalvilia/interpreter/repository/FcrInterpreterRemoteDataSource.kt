/*
 * Mirrors the interpreter data held by FcrInterpreterControl in local collections, fills them at
 * construction and keeps them current through an observer registered in init. Each observer
 * callback rewrites the interpreter list, the room list and the language-to-room index, then
 * passes the event on to the optional listener. Reads come from these caches, while state,
 * languages, writes and close go straight to the control. release() unregisters the observer.
 */
package cn.jalvilia.interpreter.repository

import io.agora.agoracore.core2.bean.FcrInterpreterRoomInfo
import io.agora.agoracore.core2.bean.FcrInterpreterState
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo
import io.agora.agoracore.core2.bean.FcrInterpreterUsersParams
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.control.api.FcrInterpreterControl
import io.agora.agoracore.core2.control.observer.FcrInterpreterObserver
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.core.common.obs.FcrCallback
import java.util.concurrent.CopyOnWriteArrayList

class FcrInterpreterRemoteDataSource(
    val interpreterControl: FcrInterpreterControl
) : FcIInterpreterDataSource {

    /**
     * Holds at most one listener, and a new one replaces the old. Events are dropped while it is
     * null.
     */
    private var listener: FcrOnInterpreterDataSourceListener? = null

    private val interpreterObserver = object : FcrInterpreterObserver {
        override fun onInterpreterStateUpdated(
            roomId: String,
            state: FcrInterpreterState,
            operator: AgoraBaseUserInfo?
        ) {
            // The caches are rebuilt from the control every time, so they are emptied whether
            // the feature is being turned on or off.
            rooms.clear()
            roomMap.clear()
            interpreters.clear()
            if (state.enable) {
                // 同传开启，重新加载译员与房间列表
                interpreters.addAll(interpreterControl.interpreterUserList)
                rooms.addAll(interpreterControl.interpreterRoomList)
                rooms.forEach {
                    roomMap[it.language] = it
                }
            } else {
                interpreters.clear()
            }
            listener?.onInterpreterStateUpdated(state, operator)
        }

        override fun onInterpreterUsersUpdated(
            roomId: String,
            users: ArrayList<FcrInterpreterUserInfo>,
            operator: AgoraBaseUserInfo?
        ) {
            interpreters.clear()
            interpreters.addAll(users)
            listener?.onInterpreterUsersUpdated(interpreters, operator)
        }

        override fun onInterpreterRoomListUpdated(
            roomId: String,
            rooms: ArrayList<FcrInterpreterRoomInfo>,
            operator: AgoraBaseUserInfo?
        ) {
            this@FcrInterpreterRemoteDataSource.rooms.clear()
            this@FcrInterpreterRemoteDataSource.rooms.addAll(rooms)
            roomMap.clear()
            // Iterates the callback's rooms parameter, which holds the same entries just copied
            // into the field, so the index matches the list.
            rooms.forEach {
                roomMap[it.language] = it
            }
            listener?.onInterpreterRoomListUpdated(rooms, operator)
        }
    }

    private val interpreters = CopyOnWriteArrayList<FcrInterpreterUserInfo>()
    private val rooms = arrayListOf<FcrInterpreterRoomInfo>()
    /**
     * If two rooms share a language, the later one overwrites the earlier, so only the last room
     * for each language is kept.
     */
    private val roomMap = mutableMapOf<FcrLanguage, FcrInterpreterRoomInfo>()

    /**
     * This block must stay below the property declarations, because initialisers and init blocks
     * run in source order and the collections would otherwise still be null.
     */
    init {
        interpreterControl.addObserver(interpreterObserver)
        interpreters.addAll(interpreterControl.interpreterUserList)
        rooms.addAll(interpreterControl.interpreterRoomList)
        rooms.forEach {
            roomMap[it.language] = it
        }
    }

    override fun isInterpreter(userId: String): Boolean {
        // Does a linear scan of the copy-on-write list and returns false when the list is empty,
        // for example after the feature is turned off.
        return interpreters.firstOrNull { it.userId == userId } != null
    }

    override fun selectRoomByLanguage(language: FcrLanguage?): FcrInterpreterRoomInfo? {
        return roomMap[language]
    }

    override fun getInterpreterRoomList(): List<FcrInterpreterRoomInfo> {
        // Returns the live backing list rather than a copy, so callers see later observer updates
        // in place.
        return rooms
    }

    override fun getInterpreterUserList(): List<FcrInterpreterUserInfo> {
        return interpreters
    }

    override fun getState(): FcrInterpreterState {
        return interpreterControl.state
    }

    override fun close(callback: FcrCallback<Void>) {
        interpreterControl.close(callback)
    }

    override fun getInterpreterLanguageList(): ArrayList<FcrLanguage> {
        return interpreterControl.interpreterLanguageList
    }

    override fun setInterpreterUsers(
        params: ArrayList<FcrInterpreterUsersParams>,
        callback: FcrCallback<Void>
    ) {
        interpreterControl.setInterpreterUsers(params, callback)
    }

    fun release() {
        interpreterControl.removeObserver(interpreterObserver)
    }

    fun setOnInterpreterDataSourceListener(listener: FcrOnInterpreterDataSourceListener) {
        this.listener = listener
    }

}
