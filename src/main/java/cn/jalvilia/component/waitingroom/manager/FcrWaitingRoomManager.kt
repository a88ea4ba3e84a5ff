/*
 * Singleton that combines the local-user move marks and the waiting-room tag by delegating each
 * interface to one instance, and adds a privilege observer on the main room. The observer turns
 * WAITING_ROOM_ENABLE permission adds and deletes into LiveData values set on the main thread.
 * Callers use init() to start the tag, addPrivilegeControlObserver(mainRoomId) to register, and
 * release() to unregister from the stored mainRoomId and free the marks and tag.
 */
package cn.jalvilia.component.waitingroom.manager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.jalvilia.component.waitingroom.interfaces.IFcrMarkLocalUserMovedToWaitingRoom
import cn.jalvilia.component.waitingroom.interfaces.IFcrWaitingRoomTag
import cn.jalvilia.component.waitingroom.mark.FcrMarkLocalUserMovedToWaitingRoom
import cn.jalvilia.component.waitingroom.tags.FcrWaitingRoomTagImpl
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.core.common.utils.CoroutinesHelper

/**
 * 等候室组件管理类
 */
class FcrWaitingRoomManager private constructor(): IFcrMarkLocalUserMovedToWaitingRoom by FcrMarkLocalUserMovedToWaitingRoom(), IFcrWaitingRoomTag by FcrWaitingRoomTagImpl() {
    /**
     * The lazy instance is built once, on the first getInstance() call, so every caller shares the
     * same delegated marks and tag state.
     */
    companion object {
        private val TAG = FcrWaitingRoomManager::class.java.simpleName

        fun getInstance() = mInstance
        private val mInstance by lazy { FcrWaitingRoomManager() }
    }
    /**
     * Holds the enable flag from the latest WAITING_ROOM_ENABLE permission change seen by the
     * observer, and has no value until the first change.
     */
    private val mPrivilegeChangeLivedata = MutableLiveData<Boolean>()
    /***等候室与主会议室权限变更LiveData*/
    fun getPrivilegeChangeLivedata(): LiveData<Boolean> {
        return mPrivilegeChangeLivedata
    }
    private val privilegeControlObserver = object :FcrPrivilegeObserver{
        override fun onLocalUserPermissionInfoAdded(
            roomId: String,
            event: FcrPermissionInfoAddedEvent
        ) {
            // Every entry is checked, but only WAITING_ROOM_ENABLE acts; an entry with null info
            // falls to the empty else branch. If two entries match, the value is set twice.
            event.permissionInfo.forEach{
                when(it.info?.action){
                    FcrPermissionAction.WAITING_ROOM_ENABLE -> {
                        LogX.i(TAG, "roomId:" + roomId + "  onLocalUserPermissionInfoAdded " + event.permissionInfo)
                        updatePrivilegeChangeLivedata(it.enable)
                    }
                    else -> {}
                }
            }
        }

        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent
        ) {
            event.permissionInfo.forEach{
                when(it.info?.action){
                    FcrPermissionAction.WAITING_ROOM_ENABLE -> {
                        LogX.i(TAG, "roomId:" + roomId + " onLocalUserPermissionInfoDeleted " + event.permissionInfo)
                        // A deletion only takes effect when a waiting room id is known. In that
                        // case the flag is updated first, then the join status is reported as
                        // false for that waiting room.
                        FcrRoomControlManager.getWaitingRoomId()?.let { waitingRoomId ->
                            LogX.i(TAG, "waitingRoomId:" + waitingRoomId)
                            updatePrivilegeChangeLivedata(it.enable)
                            updateLocalUserWaitingRoomJoinStatuesLiveData(false,waitingRoomId)
                        }

                    }
                    else -> {}
                }
            }
        }

        // Security updates are ignored.
        override fun onSecurityInfoUpdated(
            roomId: String,
            event: FcrSecurityInfoUpdatedEvent
        ) {
        }

        /**
         * 远端权限改变
         */
        override fun onRemoteUserPermissionAdded(
            roomId: String,
            userId: String,
            type: FcrRemotePermissionType
        ) {
            // Remote user permission changes keep the interface's default behaviour.
            super.onRemoteUserPermissionAdded(roomId, userId, type)
        }

        override fun onRemoteUserPermissionDeleted(
            roomId: String,
            userId: String,
            type: FcrRemotePermissionType
        ) {
            super.onRemoteUserPermissionDeleted(roomId, userId, type)
        }
    }

    /**
     * 更新权限变更LiveData
     * @param privilege 是否有权限
     */
    private fun updatePrivilegeChangeLivedata(privilege:Boolean) {
        // LiveData.value may only be set on the main thread, so the write goes through
        // runMainThread.
        CoroutinesHelper.runMainThread {
            mPrivilegeChangeLivedata.value = privilege
        }
    }

    /**
     * Set by addPrivilegeControlObserver and read by release to find the room to unregister from;
     * while it is null, release skips unregistering.
     */
    private var mainRoomId:String ?= null
    /**
     * 主会议室加入等候室流程 等候室是否加入成功
     */
    private val localUserWaitingRoomWithMainRoomJoinStatusLiveData= MutableLiveData<Pair<Boolean,String>>()
    /**
     * 获取主会议室加入等候室流程 等候室是否加入成功
     */
    fun getLocalUserWaitingRoomJoinStatuesLiveData(): LiveData<Pair<Boolean,String>> {
        return localUserWaitingRoomWithMainRoomJoinStatusLiveData
    }
    /**
     * 更新主会议室加入等候室流程 等候室是否加入成功
     * @param status 是否加入成功
     * @param roomId 等候室/主会议室ID
     */
    fun updateLocalUserWaitingRoomJoinStatuesLiveData(status: Boolean,roomId:String) {
        // Pairs the status with the room id, for example (false, waitingRoomId) after a
        // WAITING_ROOM_ENABLE permission is deleted; the value is set on the main thread, like the
        // privilege flag.
        CoroutinesHelper.runMainThread {
            localUserWaitingRoomWithMainRoomJoinStatusLiveData.value = Pair(status,roomId)
        }
    }

    /**
     * 初始化
     */
    fun init():FcrWaitingRoomManager{
        // Starts the delegated waiting-room tag; returning this lets callers chain
        // getInstance().init().
        initWaitingRoomTag()
        return this
    }

    /**
     * 添加会议权限监听
     */
    fun addPrivilegeControlObserver(mainRoomId: String) {
        this.mainRoomId?.let { FcrRoomControlManager.getRoomControl(it)?.privilegeControl?.removeObserver(privilegeControlObserver) }
        this.mainRoomId = mainRoomId
        val roomControl = FcrRoomControlManager.getRoomControl(mainRoomId)
        // Removing before adding keeps a repeated call for the same room from registering the
        // observer twice; if the id has no room control, nothing is registered.
        roomControl?.privilegeControl?.removeObserver(privilegeControlObserver)
        FcrRoomControlManager.getRoomControl(mainRoomId)?.privilegeControl?.addObserver(privilegeControlObserver)
    }
    /** 释放*/
    fun release() {
        mainRoomId?.let {
            // Unregisters from the last room passed to addPrivilegeControlObserver, then releases
            // the delegated marks and tag.
            FcrRoomControlManager.getRoomControl(it)?.privilegeControl?.removeObserver(privilegeControlObserver)
        }
        markRelease()
        releaseWaitingRoomTag()
    }

}
