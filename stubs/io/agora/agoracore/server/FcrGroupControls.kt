/*
 * Stand-in for the real-time SDK's breakout-group and interpretation controls of a main room, as
 * clients of the in-process server. A group's sub-room has the group id as its room id; an
 * interpreter room is one room per target language.
 */
package io.agora.agoracore.server

import io.agora.agoracore.core2.bean.FcrGroupCreateConfig
import io.agora.agoracore.core2.bean.FcrGroupInfo
import io.agora.agoracore.core2.bean.FcrGroupState
import io.agora.agoracore.core2.bean.FcrGroupStateUpdatedEvent
import io.agora.agoracore.core2.bean.FcrGroupUpdateOptions
import io.agora.agoracore.core2.bean.FcrGroupUpdatedEvent
import io.agora.agoracore.core2.bean.FcrGroupUserAddedEvent
import io.agora.agoracore.core2.bean.FcrGroupUserInfo
import io.agora.agoracore.core2.bean.FcrGroupUserRemovedEvent
import io.agora.agoracore.core2.bean.FcrInterpreterRoomInfo
import io.agora.agoracore.core2.bean.FcrInterpreterState
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo
import io.agora.agoracore.core2.bean.FcrInterpreterUsersParams
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.bean.FcrRoomType
import io.agora.agoracore.core2.bean.FcrSubRoomUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrSubRoomUserLeftEvent
import io.agora.agoracore.core2.control.api.FcrGroupControl
import io.agora.agoracore.core2.control.api.FcrInterpreterControl
import io.agora.agoracore.core2.control.api.FcrInterpreterRoomControl
import io.agora.agoracore.core2.control.api.FcrSubRoomControl
import io.agora.agoracore.core2.control.observer.FcrGroupObserver
import io.agora.agoracore.core2.control.observer.FcrInterpreterObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.core.common.obs.FcrCallback

/** The breakout groups of a main room. */
internal class GroupState {
    var state = FcrGroupState.stopped
    /** Group id to name, in creation order. */
    val groups = LinkedHashMap<String, String>()
    /** User id to the group they are assigned to. */
    val assigned = LinkedHashMap<String, String>()

    fun userJoinedSubRoom(main: ServerRoom, groupId: String, userId: String) {
        val event = FcrSubRoomUserJoinedEvent(groupId, userId)
        main.deliver { (it as? MainRoomControlImpl)?.groupImpl?.each { o -> o.onSubRoomUserJoined(event) } }
    }

    fun userLeftSubRoom(main: ServerRoom, groupId: String, userId: String) {
        val event = FcrSubRoomUserLeftEvent(groupId, userId)
        main.deliver { (it as? MainRoomControlImpl)?.groupImpl?.each { o -> o.onSubRoomUserLeft(event) } }
    }
}

internal class GroupControlImpl(private val c: MainRoomControlImpl) : FcrGroupControl {
    private val observers = Observers<FcrGroupObserver>()
    fun each(block: (FcrGroupObserver) -> Unit) = observers.each(block)
    private val room get() = c.room
    private val g get() = room.groups

    override fun getGroupState(): FcrGroupState = g.state
    override fun getGroupList(): List<FcrGroupInfo> = synchronized(FcrServer) { g.groups.map { (id, name) -> FcrGroupInfo(id, name) } }
    override fun getGroupUserList(groupId: String): List<FcrGroupUserInfo> =
        synchronized(FcrServer) { g.assigned.filterValues { it == groupId }.keys.map { FcrGroupUserInfo(groupId, it) } }
    override fun getGroupUserInfo(userId: String): FcrGroupUserInfo? = g.assigned[userId]?.let { FcrGroupUserInfo(it, userId) }
    override fun getSubRoomUserIds(groupId: String): List<String> =
        synchronized(FcrServer) { FcrServer.rooms[groupId]?.takeIf { it.parent === room }?.users?.keys?.toList() ?: emptyList() }

    private fun allowed(callback: FcrCallback<*>?): Boolean {
        if (c.can(FcrPermissionAction.GROUP_START)) return true
        callback.fail(FcrServerError.FORBIDDEN, "No permission to manage groups")
        return false
    }

    private fun added(pairs: List<Pair<String, String>>) {
        if (pairs.isEmpty()) return
        val events = pairs.map { (user, group) -> FcrGroupUserAddedEvent(group, user) }
        room.deliver { (it as? MainRoomControlImpl)?.groupImpl?.each { o -> o.onUserListAddedToGroup(events) } }
    }

    private fun removed(pairs: List<Pair<String, String>>) {
        if (pairs.isEmpty()) return
        val events = pairs.map { (user, group) -> FcrGroupUserRemovedEvent(group, user) }
        room.deliver { (it as? MainRoomControlImpl)?.groupImpl?.each { o -> o.onUserListRemovedFromGroup(events) } }
    }

    private fun stateChanged() {
        val event = FcrGroupStateUpdatedEvent(g.state)
        room.deliver { (it as? MainRoomControlImpl)?.groupImpl?.each { o -> o.onGroupsStateUpdated(event) } }
    }

    override fun open(groups: List<FcrGroupCreateConfig>, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!allowed(callback)) return
            val assignments = mutableListOf<Pair<String, String>>()
            groups.forEach { cfg ->
                val id = FcrServer.newId("${room.roomId}-group-")
                g.groups[id] = cfg.groupName
                cfg.userList.forEach { u ->
                    g.assigned[u] = id
                    assignments += u to id
                }
            }
            g.state = FcrGroupState.started
            stateChanged()
            added(assignments)
        }
        callback.ok(null)
    }

    override fun close(callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!allowed(callback)) return
            val assignments = g.assigned.map { it.key to it.value }
            g.assigned.clear()
            g.groups.clear()
            g.state = FcrGroupState.stopped
            removed(assignments)
            stateChanged()
        }
        callback.ok(null)
    }

    override fun updateGroupInfo(options: List<FcrGroupUpdateOptions>, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!allowed(callback)) return
            options.filter { g.groups.containsKey(it.groupId) }.forEach { o ->
                g.groups[o.groupId] = o.groupName
                val event = FcrGroupUpdatedEvent(FcrGroupInfo(o.groupId, o.groupName))
                room.deliver { (it as? MainRoomControlImpl)?.groupImpl?.each { ob -> ob.onGroupInfoUpdated(event) } }
            }
        }
        callback.ok(null)
    }

    override fun addUsers(userIds: List<String>, groupId: String, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!allowed(callback)) return
            if (!g.groups.containsKey(groupId)) return callback.fail(FcrServerError.NOT_FOUND, "No such group")
            val moved = userIds.mapNotNull { u -> g.assigned[u]?.takeIf { it != groupId }?.let { u to it } }
            removed(moved)
            userIds.forEach { g.assigned[it] = groupId }
            added(userIds.map { it to groupId })
        }
        callback.ok(null)
    }

    override fun removeUsers(userIds: List<String>, groupId: String, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!allowed(callback)) return
            val gone = userIds.filter { g.assigned[it] == groupId }
            gone.forEach { g.assigned.remove(it) }
            removed(gone.map { it to groupId })
        }
        callback.ok(null)
    }

    override fun moveUsers(userIds: List<String>, fromGroupId: String, toGroupId: String, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!allowed(callback)) return
            if (!g.groups.containsKey(toGroupId)) return callback.fail(FcrServerError.NOT_FOUND, "No such group")
            removed(userIds.filter { g.assigned[it] == fromGroupId }.map { it to fromGroupId })
            userIds.forEach { g.assigned[it] = toGroupId }
            added(userIds.map { it to toGroupId })
        }
        callback.ok(null)
    }

    override fun createSubRoomControl(groupId: String): FcrSubRoomControl = synchronized(FcrServer) {
        val name = g.groups[groupId] ?: groupId
        SubRoomControlImpl(c.client, FcrServer.childRoom(room, groupId, name, FcrRoomType.SUB_ROOM))
    }

    override fun addObserver(observer: FcrGroupObserver) = observers.add(observer)
    override fun removeObserver(observer: FcrGroupObserver) = observers.remove(observer)
}

/** Interpretation of a main room: who interprets, and one room per target language. */
internal class InterpreterState {
    var enable = false
    val users = ArrayList<FcrInterpreterUserInfo>()
    val rooms = ArrayList<FcrInterpreterRoomInfo>()
}

internal class InterpreterControlImpl(private val c: MainRoomControlImpl) : FcrInterpreterControl {
    private val observers = Observers<FcrInterpreterObserver>()
    fun each(block: (FcrInterpreterObserver) -> Unit) = observers.each(block)
    private val room get() = c.room
    private val s get() = room.interpretation

    override fun getState() = FcrInterpreterState(s.enable)
    override fun getInterpreterUserList(): ArrayList<FcrInterpreterUserInfo> = synchronized(FcrServer) { ArrayList(s.users) }
    override fun getInterpreterRoomList(): ArrayList<FcrInterpreterRoomInfo> = synchronized(FcrServer) { ArrayList(s.rooms) }
    /** The languages the interpretation service offers (captions alone also know Hindi and Malay). */
    override fun getInterpreterLanguageList(): ArrayList<FcrLanguage> =
        ArrayList(FcrLanguage.entries - FcrLanguage.HI - FcrLanguage.MS)

    private fun changed() {
        val state = FcrInterpreterState(s.enable)
        val users = ArrayList(s.users)
        val rooms = ArrayList(s.rooms)
        val operator = c.meBean()
        room.deliver {
            (it as? MainRoomControlImpl)?.interpreterImpl?.each { o ->
                o.onInterpreterStateUpdated(room.roomId, state, operator)
                o.onInterpreterUsersUpdated(room.roomId, users, operator)
                o.onInterpreterRoomListUpdated(room.roomId, rooms, operator)
            }
        }
    }

    override fun setInterpreterUsers(params: ArrayList<FcrInterpreterUsersParams>, callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!c.can(FcrPermissionAction.INTERPRETER_START)) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            s.enable = true
            s.users.clear()
            params.forEach { p ->
                s.users += FcrInterpreterUserInfo(p.userId, room.users[p.userId]?.userName ?: p.userId, p.sourceLanguage, p.targetLanguage)
            }
            s.rooms.clear()
            params.flatMap { listOf(it.sourceLanguage, it.targetLanguage) }.filterNotNull().distinct().forEach { lang ->
                s.rooms += FcrInterpreterRoomInfo("${room.roomId}-${lang.code}", lang)
            }
            changed()
        }
        callback.ok(null)
    }

    override fun close(callback: FcrCallback<*>?) {
        synchronized(FcrServer) {
            if (!c.can(FcrPermissionAction.INTERPRETER_START)) return callback.fail(FcrServerError.FORBIDDEN, "No permission")
            s.enable = false
            s.users.clear()
            s.rooms.clear()
            changed()
        }
        callback.ok(null)
    }

    override fun createRoomControl(roomId: String): FcrInterpreterRoomControl = synchronized(FcrServer) {
        InterpreterRoomControlImpl(c.client, FcrServer.childRoom(room, roomId, room.roomName, FcrRoomType.INTERPRETER_ROOM))
    }

    override fun addObserver(observer: FcrInterpreterObserver) = observers.add(observer)
    override fun removeObserver(observer: FcrInterpreterObserver) = observers.remove(observer)
}
