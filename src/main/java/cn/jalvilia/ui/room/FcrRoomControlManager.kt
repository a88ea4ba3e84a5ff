/*
 * Keeps a process-wide registry of live room controls keyed by room id, plus two side maps: one
 * from room id to control kind and one from room type to the single id last registered for that
 * type. add registers a control and then publishes (roomId, true) on roomIdStateLiveData. remove
 * posts its teardown to the main thread, while clear tears everything down on the calling thread;
 * both publish (roomId, false) before each control is left and released.
 * joinWaitingRoomWithMainRoom creates and joins a waiting room control, and only on success
 * switches currentRoomMode and calls add.
 */
package cn.jalvilia.ui.room

import androidx.lifecycle.MutableLiveData

import cn.jalvilia.chat.data.FcrRoomMode
import cn.jalvilia.component.waitingroom.manager.FcrWaitingRoomManager
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUISceneConfig

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.core2.bean.FcrRoomType
import io.agora.agoracore.core2.control.FcrInfinityRoomControl
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrInterpreterRoomControl
import io.agora.agoracore.core2.control.api.FcrJoinBeforeHostWaitingRoomControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.api.FcrSubRoomControl
import io.agora.agoracore.core2.control.api.FcrWaitingRoomControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamLatencyLevel
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback
import io.agora.core.common.utils.CoroutinesHelper

import java.util.concurrent.ConcurrentHashMap

object FcrRoomControlManager {

    const val LOG_TAG = "FcrRoomControlManager"

    /**
     * Owns the registered controls; any entry taken out through remove or clear is left and then
     * released.
     */
    private val roomControlMap = ConcurrentHashMap<String,FcrBaseRoomControl<*>>()

    /**
     * Mirrors the keys of roomControlMap, but has no entry for a control that matches none of the
     * known control kinds.
     */
    private val roomControlType = ConcurrentHashMap<String, FcrRoomControlType>()

    /**
     * Uses setValue, so writes must happen on the main thread; an observer that is inactive only
     * receives the latest pair when it becomes active.
     */
    val roomIdStateLiveData = MutableLiveData<Pair<String,Boolean>>()

    /**
     * Holds one id per room type, so registering a second control of the same type overwrites the
     * earlier id.
     */
    private val roomIdMap = ConcurrentHashMap<FcrRoomType,String>()


    /**
     * Set to ROOM_MODE_MIXED_MAIN_WAITING when a waiting room join succeeds; nothing in this
     * object sets it back.
     */
    var currentRoomMode = FcrRoomMode.ROOM_MODE_MAIN

    /**
     * Replaces any control already stored under the same room id.
     */
    fun add(roomId: String,roomControl: FcrBaseRoomControl<*>){
        LogX.d(LOG_TAG,"add: roomId = $roomId")
        roomControlMap[roomId] = roomControl
        // The first matching branch wins, so the order of these checks decides the kind when a
        // control implements more than one of these interfaces.
        val roomControlType = when(roomControl){
            is FcrMainRoomControl -> FcrRoomControlType.MAIN_ROOM
            is FcrInterpreterRoomControl -> FcrRoomControlType.INTERPRETER
            is FcrSubRoomControl -> FcrRoomControlType.SUB_ROOM
            is FcrWaitingRoomControl -> FcrRoomControlType.WAITING_ROOM
            is FcrInfinityRoomControl -> FcrRoomControlType.INFINITY
            is FcrJoinBeforeHostWaitingRoomControl -> FcrRoomControlType.JOIN_BEFORE_HOST_WAITING_ROOM
            else -> {
                LogX.w(LOG_TAG,"getRoomControlType: unknown room control type")
                null
            }
        }
        // Removing the old entry makes getRoomControlType return null for an unrecognised control
        // instead of keeping the kind of the control it replaced.
        if (roomControlType != null) {
            this.roomControlType[roomId] = roomControlType
        } else {
            // ConcurrentHashMap does not accept null values
            this.roomControlType.remove(roomId)
        }
        // The id is bound before the true state is published, so observers can already resolve it
        // through getMainRoomId and the other getters.
        bindRoomIdRoomControl(roomId,roomControl)
        changeRoomIdState(roomId,true)
    }

    fun remove(roomId: String){
        LogX.d(LOG_TAG,"remove: roomId = $roomId")
        // The whole teardown runs inside the posted block because changeRoomIdState calls
        // setValue, which needs the main thread.
        CoroutinesHelper.runMainThread {
            changeRoomIdState(roomId,false)
            roomControlType.remove(roomId)
            val room = roomControlMap.remove(roomId)
            room?.leave()
            room?.release()
            // Finds the id by scanning the values; only the first room type that maps to this id
            // is removed.
            roomIdMap.entries.firstOrNull { it.value == roomId }?.key?.let {
                roomIdMap.remove(it)
            }
        }
    }

    /**
     * Unlike remove, this runs on the caller's thread, so it must be called on the main thread for
     * setValue to work.
     */
    fun clear(){
        LogX.d(LOG_TAG,"clear")
        roomControlMap.forEach {
            changeRoomIdState(it.key,false)
            it.value.leave()
            it.value.release()
        }
        roomControlMap.clear()
        roomControlType.clear()
        roomIdMap.clear()
    }

    private fun changeRoomIdState(roomId: String, state: Boolean){
        roomIdStateLiveData.value = roomId to state
    }

    fun getRoomControl(roomId: String): FcrBaseRoomControl<*>?{
        return roomControlMap[roomId]
    }

    fun getRoomControlType(roomId: String): FcrRoomControlType?{
        return roomControlType[roomId]
    }

    /**
     * If the engine returns no waiting room control, nothing happens and the callback is never
     * called.
     */
    fun joinWaitingRoomWithMainRoom(
        engine: FcrCoreEngine,
        roomId: String,
        config: FcrUISceneConfig,
        callback: FcrCallback<Unit>? = null
    ){
        // Copies the user fields from config and fixes latency at ULTRALOW, leaving streamJoinConfigs
        // unset.
        val options = FcrRoomJoinOptions(
            userName = config.userName,
            userRole = config.userRole,
            avatar = config.avatar,
            userProperties = config.userProperties,
            joinToken = config.roomToken,
            latencyLevel = AgoraRteStreamLatencyLevel.ULTRALOW,
            streamJoinConfigs =  null,
            password = config.password
        )
        engine.createWaitingRoomControl(roomId)?.apply {
            join(options,object : FcrCallback<Unit>{
                override fun onSuccess(res: Unit?) {
                    LogX.i(LOG_TAG, "join success roomId：$roomId   ${roomInfo.roomId}")
                    // The mode is changed before add, so observers reacting to the (roomId, true)
                    // emission already see the mixed mode.
                    currentRoomMode = FcrRoomMode.ROOM_MODE_MIXED_MAIN_WAITING
                    add(roomId, this@apply)
                    FcrWaitingRoomManager.getInstance()
                        .updateLocalUserWaitingRoomJoinStatuesLiveData(true,roomId)
                    callback?.onSuccess(res)
                }

                // On failure the control is never added, so getWaitingRoomId keeps its previous
                // value.
                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                    this@apply.leave()
                    this@apply.release()
                    callback?.onFailure(error)
                    LogX.i(LOG_TAG, "join failed $error")
                }
            })
        }
    }

    /**
     * Each getter returns null until a control of that type has been added, and after its id has
     * been removed.
     */
    fun getWaitingRoomId() = roomIdMap[FcrRoomType.WAITING_ROOM]

    fun getMainRoomId() = roomIdMap[FcrRoomType.MAIN_ROOM]

    fun getSubRoomId() = roomIdMap[FcrRoomType.SUB_ROOM]

    /**
     * Returns false when no waiting room is registered, because a non-null roomId never equals
     * null.
     */
    fun isWaitingRoomId(roomId: String) = roomId == getWaitingRoomId()

    /**
     * A control matching none of these branches leaves roomIdMap unchanged.
     */
    private fun bindRoomIdRoomControl(rooId:String, roomControl: FcrBaseRoomControl<*>){
        when(roomControl){
            is FcrMainRoomControl -> {
                roomIdMap[FcrRoomType.MAIN_ROOM] = rooId
            }
            is FcrWaitingRoomControl -> {
                roomIdMap[FcrRoomType.WAITING_ROOM] = rooId
            }
            is FcrJoinBeforeHostWaitingRoomControl -> {
                roomIdMap[FcrRoomType.JOIN_BEFORE_HOST_WAITING_ROOM] = rooId
            }
            is FcrInterpreterRoomControl -> {
                roomIdMap[FcrRoomType.INTERPRETER_ROOM] = rooId
            }
            is FcrSubRoomControl -> {
                roomIdMap[FcrRoomType.SUB_ROOM] = rooId
            }
            is FcrInfinityRoomControl -> {
                roomIdMap[FcrRoomType.INFINITY] = rooId
            }
        }
    }
}
