/*
 * Tracks whether the local user is an interpreter and passes interpreter events on to one
 * listener. Init registers a user observer and a data-source listener. If interpretation is
 * already on, init silently takes the local user's entry from the current list. Each later list or
 * state update runs onInterpreterUsersChanged. It compares the local user's new entry with the
 * cached one to choose a distributed, language-changed or removed callback, before the outer
 * listener sees the raw update. Set the listener early, since events fired before that are lost.
 * Call release to detach the observer and the data source.
 */
package cn.jalvilia.interpreter.repository

import cn.jalvilia.interpreter.repository.vo.FcrInterpreterVO
import cn.jalvilia.scene.FcrUILanguage
import cn.jalvilia.scene.toFcrUILanguage

import io.agora.agoracore.core2.bean.FcrInterpreterRoomInfo
import io.agora.agoracore.core2.bean.FcrInterpreterState
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo
import io.agora.agoracore.core2.bean.FcrInterpreterUsersParams
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrInterpreterControl
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.core.common.obs.FcrCallback

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class FcrInterpreterRepository(val roomControl: FcrBaseRoomControl<*>,
                               val interpreterControl: FcrInterpreterControl) {

    private val interpreterDataSource: FcrInterpreterRemoteDataSource = FcrInterpreterRemoteDataSource(
        interpreterControl)

    /**
     * Read once at construction and never refreshed; it is empty when there is no local user, and
     * every local-user check below compares against this value.
     */
    val userId = roomControl.userControl?.localUser?.userId ?: ""

    private var interpreterListener: FcrOnInterpreterListener? = null

    /**
     * Last seen interpreter entry for the local user; null means the local user was not an
     * interpreter at the last update.
     */
    private var localInterpreterUser: FcrInterpreterUserInfo? = null

    /**
     * 用户监听
     */
    private val userObserver = object : FcrUserObserver {
        // Only departing users who appear in the interpreter list produce an onInterpreterOffline
        // callback; other users are ignored.
        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            events.forEach {
                monitorUserLeft(it.userInfo)
            }
        }

        // A joining user produces onInterpreterOnline only if their userId is in the current
        // interpreter list.
        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            events.forEach {
                monitorUserJoined(it.userInfo)
            }
        }
    }

    init {
        roomControl.userControl?.addObserver(userObserver)
        interpreterDataSource.setOnInterpreterDataSourceListener(object : FcrOnInterpreterDataSourceListener {
            override fun onInterpreterStateUpdated(
                state: FcrInterpreterState,
                operatorUser: AgoraBaseUserInfo?
            ) {
                // Re-running the comparison on enable means a local user already listed gets
                // onInterpreterDistributed. On disable the cache is cleared with no callback, so
                // the next enable reports the assignment again.
                if (state.enable) {
                    onInterpreterUsersChanged(interpreterDataSource.getInterpreterUserList(), operatorUser)
                } else {
                    // 擦除原有本地缓存数据
                    localInterpreterUser = null
                }
                interpreterListener?.onInterpreterStateUpdated(state, operatorUser)
            }

            override fun onInterpreterUsersUpdated(users: List<FcrInterpreterUserInfo>, operatorUser: AgoraBaseUserInfo?) {
                // The cache is updated before the outer listener is told, so getInterpreterUser
                // already returns the new entry inside onInterpreterListUpdated.
                onInterpreterUsersChanged(users, operatorUser)
                interpreterListener?.onInterpreterListUpdated(operatorUser)
            }

            override fun onInterpreterRoomListUpdated(rooms: List<FcrInterpreterRoomInfo>, operatorUser: AgoraBaseUserInfo?) {
                interpreterListener?.onInterpreterRoomListUpdated(rooms, operatorUser)
            }
        })

        // No callback fires here, because the outer listener cannot be set until construction
        // finishes.
        if (interpreterDataSource.getState().enable) {
            // 若传译已经开始，则初始化 interpreterUser
            localInterpreterUser = interpreterDataSource.getInterpreterUserList()
                .firstOrNull { it.userId == userId }
        }
    }

    /**
     * 当前传译列表
     */
    val interpreters: Flow<List<FcrInterpreterUserInfo>> = flow { emit(interpreterDataSource.getInterpreterUserList()) }

    /**
     * 当前如果是传译用户，则存在，否则为 null
     */
    fun getInterpreterUser() = localInterpreterUser

    val interpreterUserList
        get() = interpreterDataSource.getInterpreterUserList()

    val state
        get() = interpreterDataSource.getState()

    /**
     * 拥有的可以选择的翻译语言列表
     */
    val interpreterLanguageList: ArrayList<FcrLanguage>
        get() = interpreterDataSource.getInterpreterLanguageList()

    /**
     * 当前可以订阅的语言列表
     */
    val subscribeLanguageList: ArrayList<FcrUILanguage> get() {
        // ORIGIN always comes first, followed by one entry per room in room order; two rooms give
        // three entries, and rooms sharing a language give duplicates.
        val languageList = ArrayList<FcrUILanguage>()
        languageList.add(FcrUILanguage.ORIGIN)

        findAllRooms().forEach {
            languageList.add(it.language.toFcrUILanguage())
        }

        return languageList
    }

    private fun monitorUserJoined(user: AgoraBaseUserInfo) {
        val interpreter = interpreterUserList.firstOrNull {
            it.userId == user.userId
        }
        if (interpreter != null) {
            interpreterListener?.onInterpreterOnline(interpreter)
        }
    }

    private fun monitorUserLeft(user: AgoraBaseUserInfo) {
        val interpreter = interpreterUserList.firstOrNull {
            it.userId == user.userId
        }
        if (interpreter != null) {
            interpreterListener?.onInterpreterOffline(interpreter)
        }
    }

    /**
     * For example, with nothing cached and the user now listed as en→zh, the result is distributed
     * and the entry is cached. A cached en→zh that becomes en→fr gives a language update. An
     * unchanged en→zh only refreshes the cache. If the user vanishes while cached,
     * onLocalNotInterpreter receives the old entry and the cache becomes null.
     */
    private fun onInterpreterUsersChanged(
        users: List<FcrInterpreterUserInfo>,
        operatorUser: AgoraBaseUserInfo?
    ) {
        val user = users.firstOrNull {
            it.userId == userId
        }

        if (user != null) {
            if (localInterpreterUser == null) {
                // 任务分发
                interpreterListener?.onInterpreterDistributed(user, operatorUser)
            } else {
                if (user.sourceLanguage != localInterpreterUser?.sourceLanguage
                    || user.targetLanguage != localInterpreterUser?.targetLanguage
                ) {
                    // 语言切换
                    interpreterListener?.onInterpreterLanguageUpdated(user, operatorUser)
                } else {
                    // 否则无变化
                    // 刷新缓存用户
                    localInterpreterUser = user
                    // This early return skips the final assignment, which is fine because the
                    // cache was just refreshed and no callback is wanted.
                    return
                }
            }
        } else {
            if (localInterpreterUser != null) {
                // 任务取消
                interpreterListener?.onLocalNotInterpreter(localInterpreterUser!!, operatorUser)
            } else {
                // 原本就不是传译，继续保持不是传译
            }
        }
        // Reached on every path except the unchanged one; a null here records that the local user
        // is no longer an interpreter.
        localInterpreterUser = user
    }

    /**
     * Only one listener is held; setting another replaces the previous one.
     */
    fun setOnInterpreterListener(interpreterListener: FcrOnInterpreterListener) {
        this.interpreterListener = interpreterListener
    }

    fun findRoomByLanguage(language: FcrLanguage?): FcrInterpreterRoomInfo? {
        return interpreterDataSource.selectRoomByLanguage(language)
    }

    fun findAllRooms(): List<FcrInterpreterRoomInfo> {
        return interpreterDataSource.getInterpreterRoomList()
    }

    fun disableInterpretation(callback: FcrCallback<Void>) {
        interpreterDataSource.close(callback)
    }

    /**
     * Every VO must carry both a source and a target language, otherwise the !! throws before any
     * request is sent.
     */
    fun open(interpreters: ArrayList<FcrInterpreterVO>, callback: FcrCallback<Void>) {
        val params = interpreters.map {
            FcrInterpreterUsersParams(it.userId, it.sourceLanguage!!, it.targetLanguage!!)
        }
        setInterpreterUsers(ArrayList(params), callback)
    }

    fun setInterpreterUsers(params: ArrayList<FcrInterpreterUsersParams>, callback: FcrCallback<Void>) {
        interpreterDataSource.setInterpreterUsers(params, callback)
    }

    fun isInterpreterEnable(): Boolean {
        return interpreterDataSource.getState().enable
    }

    /**
     * Checks the room's user list rather than the interpreter list; it returns false when there is
     * no user control.
     */
    fun isOnline(userId: String): Boolean {
        val userList = roomControl.userControl?.userList
        return userList?.firstOrNull { it.userId == userId } != null
    }

    fun isExist(roomId: String?): Boolean {
        return findAllRooms().firstOrNull { it.roomId == roomId } != null
    }

    fun isExist(language: FcrLanguage): Boolean {
        return findAllRooms().firstOrNull { it.language == language } != null
    }

    /**
     * Returns true only when a privilege control exists and reports the start-interpretation
     * action as enabled for the local user.
     */
    fun canEnableInterpretation(): Boolean {
        // 拥有权限才能打开
        val privilegeControl = roomControl.privilegeControl ?: return false
        val permissionInfo = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.INTERPRETER_START)
        if (permissionInfo != null) {
            return permissionInfo.enable
        }
        return false
    }

    /**
     * Uses the userId captured at construction, not a fresh lookup of the local user.
     */
    fun isInterpreter(): Boolean {
        return interpreterDataSource.isInterpreter(userId)
    }

    fun isInterpreter(userId: String): Boolean {
        return interpreterDataSource.isInterpreter(userId)
    }

    /**
     * Detaches the join/leave observer so that no online or offline callbacks follow, then
     * releases the data source.
     */
    fun release() {
        roomControl.userControl?.removeObserver(userObserver)
        interpreterDataSource.release()
    }

    /**
     * A linear scan of the current list that returns the first entry with a matching userId, or
     * null.
     */
    fun findInterpreterUserByUserId(userId: String): FcrInterpreterUserInfo? {
        return interpreterUserList.firstOrNull {
            it.userId == userId
        }
    }
}
