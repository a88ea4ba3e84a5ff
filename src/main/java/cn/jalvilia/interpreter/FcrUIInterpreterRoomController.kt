/*
 * Lets the local user speak into one interpreter sub-room (output) and listen to another
 * (subscribe), alongside the main room. Each sub-room gets one handler, keyed by room id in a map.
 * A handler is created the first time a room is needed and removed when that room is left, so
 * output and subscription can share the same joined room. The output room, the listened room,
 * outputRoomIds and subscribedLanguages are state shared by every method. leave() checks
 * outputRoomIds so that unsubscribing never drops a room still needed for output. Room work runs
 * as MainScope coroutines whose exception handlers turn thrown errors into listener or callback
 * failures.
 */
package cn.jalvilia.interpreter

import androidx.collection.ArraySet

import cn.jalvilia.interpreter.repository.FcrInterpreterRepository
import cn.jalvilia.interpreter.repository.model.FcrInterpreterRoomHandler
import cn.jalvilia.interpreter.repository.model.FcrOnVolumeIndicationUpdateListener
import cn.jalvilia.interpreter.repository.model.FcrRoomHandler
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUILanguage
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.toFcrUILanguage

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrInterpreterRoomInfo
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalStreamCreateConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamJoinConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamLatencyLevel
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamType
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * coreEngine supplies camera and microphone device ids for published streams. repository resolves
 * languages to rooms and supplies room controls. config fills the join options for every sub-room.
 */
class FcrUIInterpreterRoomController constructor(val coreEngine: FcrCoreEngine, val repository: FcrInterpreterRepository, val config: FcrUISceneConfig) {
    companion object {
        const val TAG = "FcrInterpreterRoomController"
    }

    /**
     * Creates the per-room controls that new FcrInterpreterRoomHandler instances wrap, in both
     * setOutputLanguage and subscribeLanguage.
     */
    private val mInterpreterControl = repository.interpreterControl

    /**
     * Wraps the main room: it is muted in prepareLanguage, and its user properties carry the
     * output language code after setOutputLanguage.
     */
    private val mainRoomHandler: FcrRoomHandler = FcrRoomHandler(repository.roomControl)
    /**
     * One handler per sub-room id. An entry lives from first use until leave, localNotInterpreter
     * or disableInterpretation removes it.
     */
    private val mInterpreterRoomHandlerMap = mutableMapOf<String, FcrInterpreterRoomHandler>()

    /**
     * 当前订阅的翻译房间信息
     */
    private var curListenInterpreterRoomInfo: FcrInterpreterRoomInfo? = null

    /**
     * 已经订阅过的语言
     */
    private var subscribedLanguages = ArraySet<FcrUILanguage>()

    /**
     * 当前声音输出的房间信息
     */
    private var curOutputInterpreterRoomInfo: FcrInterpreterRoomInfo? = null
    /**
     * MainScope runs on the main dispatcher under a SupervisorJob, so one failed launch does not
     * cancel the others.
     */
    private val mainScope = MainScope()
    /**
     * The retrying output job. prepareLanguage replaces it, and localNotInterpreter and
     * disableInterpretation cancel it.
     */
    private var mInterRoomJoinJob: FcrInterRoomJoinJob? = null

    /**
     * Ids of the rooms for every supported language that has a room. leave() with the SUBSCRIBE
     * reason keeps these rooms joined.
     */
    private val outputRoomIds = arrayListOf<String>()


    /**
     * 准备输出语言
     */
    fun prepareLanguage(supportedLanguages: Array<FcrLanguage>, language: FcrLanguage, callback: FcrCallback<Unit>) {
        LogX.d(TAG, "prepareLanguage language:$language")
        // Clears the current output and rebuilds outputRoomIds; supported languages with no room
        // are skipped. Cancelling the old job first means its late callbacks are dropped rather
        // than reported twice.
        curOutputInterpreterRoomInfo = null
        outputRoomIds.clear()
        supportedLanguages.forEach {
            val info = this.repository.findRoomByLanguage(it)
            if (info != null) outputRoomIds.add(info.roomId)
        }
        this.mainRoomHandler.mute()
        mInterRoomJoinJob?.cancel()
        mInterRoomJoinJob = FcrInterRoomJoinJob()
        mInterRoomJoinJob?.startJob(language, callback)
    }

    /**
     * 输出指定语言的翻译到主房间
     * 可以是在房间前动态调用
     * 房间中动态切换
     */
    fun setOutputLanguage(language: FcrLanguage, callback: FcrCallback<Unit>) {
        // Any exception in the coroutine, including the "room not found" throw below, reaches the
        // caller as onFailure with code -1.
        val mCoroutineExceptionHandler = object : CoroutineExceptionHandler,
            AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                LogX.d(TAG, "setOutputLanguage language:$language error:${exception.message}")
                callback.onFailure(AgoraRteError(-1, exception.message))
            }
        }
        mainScope.launch(mCoroutineExceptionHandler) {
            val interpreterRoom = this@FcrUIInterpreterRoomController.repository.findRoomByLanguage(language)
            if (interpreterRoom == null) {
                throw Throwable("${language.toFcrUILanguage().abbreviation} room not found")
            } else {
                LogX.d(TAG, "setOutputLanguage language:$language")
                // The handler is stored as soon as it is created, so later calls reuse it even if
                // the join below fails.
                val interpreterRoomHandler = mInterpreterRoomHandlerMap[interpreterRoom.roomId] ?: FcrInterpreterRoomHandler(language, mInterpreterControl.createRoomControl(interpreterRoom.roomId)).also {
                    mInterpreterRoomHandlerMap[interpreterRoom.roomId] = it
                }
                // Three cases: joined with a local stream leads to unMute; joined without one adds
                // a "default" audio stream from the current devices; not joined joins as a
                // publisher with an audio stream.
                if (interpreterRoomHandler.isJoined()) {//已经加入频道
                    if (!interpreterRoomHandler.hasLocalAudioStream()) {
                        val streams = ArrayList<AgoraRteLocalStreamCreateConfig>()
                        val streamCreateConfig = AgoraRteLocalStreamCreateConfig("default", AgoraRteStreamType.AUDIO).apply {
                            videoSourceId = coreEngine.mobileMediaControl.cameraInfo.deviceId
                            audioSourceId = coreEngine.mobileMediaControl.micInfo.deviceId
                        }
                        streams.add(streamCreateConfig)
                        interpreterRoomHandler.addLocalAudioStream(streams)
                    } else {
                        interpreterRoomHandler.unMute()
                    }
                } else {
                    val joinOptions = genInterpreterJoinOptions(true, AgoraRteStreamType.AUDIO)
                    interpreterRoomHandler.join(joinOptions)//加入翻译子房间主播推流
                }
                // The main room learns the chosen language through the interpreterLangCode
                // property on the local user.
                val props = HashMap<String, Any>()
                props["interpreterLangCode"] = language.code
                this@FcrUIInterpreterRoomController.mainRoomHandler.updateUserProperties(props)//修改角色属性
                //更新当前的房间信息
                curOutputInterpreterRoomInfo?.let {
                    if (it.roomId != interpreterRoom.roomId) mInterpreterRoomHandlerMap[it.roomId]?.mute()
                }
                curOutputInterpreterRoomInfo = interpreterRoom
                LogX.d(TAG, "setOutputLanguage language:$language onSuccess")

                callback.onSuccess(Unit)
            }

        }
    }

    /**
     * 订阅语言
     */
    fun subscribeLanguage(language: FcrUILanguage, subscribeLanguageListener: FcrOnSubscribeLanguageListener) {
        LogX.d(TAG, "subscribeLanguage language:$language")
        val mCoroutineExceptionHandler = object : CoroutineExceptionHandler, AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                subscribeLanguageListener.onSubscribeFail(AgoraRteError(-1, exception.message))
            }
        }
        // Drops the previously listened room first. leave() removes its handler unless the room is
        // in outputRoomIds, so the map lookup below finds a handler, and unSubscribe runs, only
        // when the room is kept for output.
        mainScope.launch(mCoroutineExceptionHandler) {
            //释放已订阅的房间
            curListenInterpreterRoomInfo?.let { interpreterRoomInfo ->
                this@FcrUIInterpreterRoomController.leave(interpreterRoomInfo.roomId, "subscribe")
                mInterpreterRoomHandlerMap[interpreterRoomInfo.roomId]?.unSubscribe()
                val unSubscribeLanguage = interpreterRoomInfo.language.toFcrUILanguage()
                onLanguageUnSubscribed(unSubscribeLanguage)
                subscribeLanguageListener.onLanguageUnsubscribed(unSubscribeLanguage)
            }
            // ORIGIN needs no sub-room. It is recorded as subscribed, and no room is left as
            // listened.
            if (language == FcrUILanguage.ORIGIN) {
                if (!subscribedLanguages.contains(language)) {
                    onLanguageSubscribed(FcrUILanguage.ORIGIN)
                }
                subscribeLanguageListener.onLanguageSubscribed(language)
                curListenInterpreterRoomInfo = null
            } else {
                // The UI language is mapped to its core language by code before the room lookup.
                val interpreterRoom = this@FcrUIInterpreterRoomController.repository.findRoomByLanguage(FcrLanguage.getLanguage(language.code))
                if (interpreterRoom == null) {
                    throw Throwable("${language.abbreviation} room not found")
                } else {
                    val interpreterRoomHandler = mInterpreterRoomHandlerMap[interpreterRoom.roomId]
                        ?: FcrInterpreterRoomHandler(interpreterRoom.language, mInterpreterControl.createRoomControl(interpreterRoom.roomId)).also {
                            mInterpreterRoomHandlerMap[interpreterRoom.roomId] = it
                        }
                    // Joins with no streams (createStream false, type NONE), as a pure listener.
                    if (!interpreterRoomHandler.isJoined()) {//未加入
                        val options = genInterpreterJoinOptions(false, AgoraRteStreamType.NONE)
                        interpreterRoomHandler.join(options)//加入翻译子房间
                    }
                    curListenInterpreterRoomInfo = interpreterRoom
                    //加入订阅
                    interpreterRoomHandler.subscribe()
                    // Volume updates for the listened room go straight to the caller's listener.
                    interpreterRoomHandler.registerVolumeListener(object :
                        FcrOnVolumeIndicationUpdateListener {
                        override fun onVolumeIndicationUpdate(roomId: String, streamId: String, volume: Int) {
                            subscribeLanguageListener.onLanguageSubscribedVolumeIndicationUpdate(roomId, streamId, volume)
                        }
                    })
                    onLanguageSubscribed(language)
                    subscribeLanguageListener.onLanguageSubscribed(language)
                }
            }
        }
    }

    /**
     * Makes at most one retry of setOutputLanguage. On the first failure it calls again, and the
     * result of the second attempt reaches the caller only if the job has not been canceled.
     */
    inner class FcrInterRoomJoinJob {
        /**
         * Checked only inside the callbacks. Setting it does not stop a coroutine that is already
         * running.
         */
        var isCanceled = false

        fun startJob(language: FcrLanguage, callback: FcrCallback<Unit>) {
            setOutputLanguage(language, object : FcrCallback<Unit> {
                override fun onSuccess(res: Unit?) {
                    LogX.d(TAG, "prepareLanguage onSuccess language:$language ")
                    if (!isCanceled) callback.onSuccess(res)
                }

                override fun onFailure(error: AgoraRteError) {
                    if (!isCanceled) setOutputLanguage(language, object : FcrCallback<Unit> {
                        override fun onSuccess(res: Unit?) {
                            if (!isCanceled) callback.onSuccess(res)
                        }

                        override fun onFailure(error: AgoraRteError) {
                            if (!isCanceled) callback.onFailure(error)
                        }
                    })
                }
            })
        }

        fun cancel() {
            isCanceled = true
        }
    }

    /**
     * Every method is called from coroutines on mainScope.
     */
    interface FcrOnSubscribeLanguageListener {
        /**
         * 订阅成功
         */
        fun onLanguageSubscribed(language: FcrUILanguage)

        /**
         * 取消订阅成功
         */
        fun onLanguageUnsubscribed(language: FcrUILanguage)

        /**
         * 订阅失败
         */
        fun onSubscribeFail(error: AgoraRteError)

        /**
         * 订阅的房间内的语音音量
         */
        fun onLanguageSubscribedVolumeIndicationUpdate(roomId: String, streamId: String, volume: Int)
    }

    /**
     * ArraySet ignores duplicates, so repeated subscriptions leave one entry.
     */
    private fun onLanguageSubscribed(language: FcrUILanguage) {
        subscribedLanguages.add(language)
    }

    private fun onLanguageUnSubscribed(unsubscribedLanguage: FcrUILanguage) {
        subscribedLanguages.remove(unsubscribedLanguage)
    }

    /**
     * Reason strings passed to leave(); only SUBSCRIBE changes what it does.
     */
    private object FcrReference {
        const val SUBSCRIBE = "subscribe"
        const val OUTPUT = "output"
        const val LEAVE = "leave"
    }

    /**
     * A SUBSCRIBE leave is skipped for output rooms. Otherwise the handler is removed from the map
     * before leaving, so a later use creates a fresh one.
     */
    private fun leave(roomId: String, from: String) {
        //如果是需要取消订阅 但是在输出音频的列表中，不离开房间
        if (from == FcrReference.SUBSCRIBE && outputRoomIds.contains(roomId)) return
        LogX.d(TAG, "roomId $roomId $from leaved")
        val interpreterRoomHandler = mInterpreterRoomHandlerMap.remove(roomId)
        interpreterRoomHandler?.leave()
    }

    /**
     * With createStream true, adds one "default" stream using the current camera and microphone
     * ids and the given type; otherwise the stream list is empty. Every sub-room is joined as
     * PARTICIPANT with ULTRALOW latency.
     */
    private fun genInterpreterJoinOptions(
        createStream: Boolean,
        streamType: AgoraRteStreamType
    ): FcrRoomJoinOptions {
        val createStreamInfos = ArrayList<AgoraRteStreamJoinConfig>()
        if (createStream) {
            val videoSourceId = coreEngine.mobileMediaControl.cameraInfo.deviceId
            val audioSourceId = coreEngine.mobileMediaControl.micInfo.deviceId
            val streamInfo = AgoraRteStreamJoinConfig(videoSourceId, audioSourceId, "default", streamType)
            createStreamInfos.add(streamInfo)
        }
        return FcrRoomJoinOptions(
                config.userName, AgoraRteRole.PARTICIPANT, config.avatar, config.userProperties, config.roomToken, AgoraRteStreamLatencyLevel.ULTRALOW, createStreamInfos
        )
    }

    /**
     * 本地为不可讲传译的角色
     */
    fun localNotInterpreter() {
        // Clears outputRoomIds so that later subscribe changes can leave any room. It then leaves
        // every room except the listened one. Ids are collected first so the map is not changed
        // while it is being iterated.
        mInterRoomJoinJob?.cancel()
        outputRoomIds.clear()
        val roomIds = ArrayList<String>()
        mInterpreterRoomHandlerMap.forEach { (key, _) ->
            if (curListenInterpreterRoomInfo?.roomId != key) roomIds.add(key)
        }
        roomIds.forEach {
            mInterpreterRoomHandlerMap.remove(it)?.leave()
        }
        val mCoroutineExceptionHandler = object : CoroutineExceptionHandler,
            AbstractCoroutineContextElement(CoroutineExceptionHandler) {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                exception.printStackTrace()
            }
        }
        curOutputInterpreterRoomInfo = null
        // The listened room stays joined; if it was also publishing, only its stream is muted.
        mainScope.launch(mCoroutineExceptionHandler) {
            (curListenInterpreterRoomInfo?.let { mInterpreterRoomHandlerMap[it.roomId] })?.let {
                if (it.hasLocalAudioStream()) {
                    it.mute()
                }
            }
        }
    }

    /**
     * 已订阅翻译语言列表更新通知
     * 如果有语言从列表中移除，则移除该语音的频道
     */
    fun subscribeLanguageListUpdated(list: ArrayList<FcrUILanguage>) {
        LogX.d(TAG, "subscribeLanguageListUpdated $list")
        // A room is dropped when no language in the list has its handler's code. Example: the map
        // holds rooms for en and ja and the list is [en], so the ja room is left. An empty list
        // leaves every room. The LEAVE reason ignores outputRoomIds.
        val loseRoomIds = ArrayList<String>()
        mInterpreterRoomHandlerMap.forEach { (key, value) ->
            if (null == list.firstOrNull {
                    value.language.code == it.code
                }) {
                loseRoomIds.add(key)
            }
        }
        loseRoomIds.forEach {
            leave(it, FcrReference.LEAVE)
        }
    }

    /**
     * 禁用传译功能 取消所有传译功能
     * 释放所有传译子房间资源
     */
    fun disableInterpretation() {
        mInterRoomJoinJob?.cancel()
        LogX.d(TAG, "disableInterpretation")

        // Leaves every sub-room and removes each handler's language from subscribedLanguages.
        // ORIGIN is not tied to a room, so it stays.
        mInterpreterRoomHandlerMap.forEach { (roomId, handler) ->
            handler.leave()
            subscribedLanguages.remove(handler.language.toFcrUILanguage())
            LogX.d(TAG, "roomId:$roomId leaved")
        }
        mInterpreterRoomHandlerMap.clear()
        curOutputInterpreterRoomInfo = null
        curListenInterpreterRoomInfo = null
    }


    /**
     * The language of the last successful setOutputLanguage. It is null after prepareLanguage or
     * localNotInterpreter until a new success.
     */
    fun getOutputLanguage(): FcrLanguage? {
        return curOutputInterpreterRoomInfo?.language
    }

    fun getHasSubscribedLanguageList(): List<FcrUILanguage> {
        // Returns a copy, so callers cannot change the internal set.
        return subscribedLanguages.toList()
    }

    fun subscribeExtraOriginLanguage(subscribe: Boolean){
        // Changes only the recorded ORIGIN entry and joins or leaves no room.
        if (subscribe) subscribedLanguages.add(FcrUILanguage.ORIGIN) else subscribedLanguages.remove(FcrUILanguage.ORIGIN)
    }
}
