/*
 * Bridges the scene UI to the room's simultaneous-interpretation engine. The class pulls an
 * interpreter control for the room and wraps it in a repository and a room controller, and every
 * public call degrades to a default, a failure or a no-op when that control is absent. Repository
 * events, remote user joins and leaves, and sound-detector results all reach the UI only through
 * the shared observers list. The init block at the end wires the listeners and must stay after the
 * property initializers it uses, because Kotlin runs them in source order.
 */
package cn.jalvilia.scene.provider

import cn.jalvilia.interpreter.FcrUIInterpreterRoomController
import cn.jalvilia.interpreter.helper.FcrSoundDetector
import cn.jalvilia.interpreter.repository.FcrInterpreterRepository
import cn.jalvilia.interpreter.repository.FcrOnInterpreterListener
import cn.jalvilia.scene.FcrUILanguage
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.toFcrUILanguage
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrInterpreterRoomInfo
import io.agora.agoracore.core2.bean.FcrInterpreterState
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo
import io.agora.agoracore.core2.bean.FcrInterpreterUsersParams
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Construction throws when the room has no registered room control, but a missing interpreter
 * control is tolerated and leaves both repository and interpreterRoomController null.
 */
internal class FcrUIInterpretationProviderImpl(
    coreEngine: FcrCoreEngine,
    roomId: String,
    config: FcrUISceneConfig
) : FcrUIInterpretationProvider {
//同声传译功能实现
    private val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        ?: throw IllegalStateException("RoomControl not found for roomId: $roomId")

    /**
     * May be null. The repository and interpreterRoomController below are built only from a
     * non-null value, so the three are either all present or all absent.
     */
    private val interpreterControl =
        FcrUIInterpretationProvider.getInterpreterControl(roomId)
    private val repository = interpreterControl?.let {
        FcrInterpreterRepository(roomControl, it)
    }
    private val interpreterRoomController = repository?.let {
        FcrUIInterpreterRoomController(coreEngine, it, config)
    }
    /**
     * Shared by every callback in the class and notified in insertion order; release does not
     * clear it.
     */
    internal val observers = mutableListOf<FcrUIInterpretationObserver>()

    companion object {
        // One shared error instance, code -1, returned whenever an operation needs the interpreter
        // control and it is missing.
        private val interpreterUnavailable =
            AgoraRteError(-1, "Interpreter control not available")
    }

    /**
     * Comparing with true turns a null repository into false.
     */
    override fun canEnableInterpretation(): Boolean =
        repository?.canEnableInterpretation() == true

    override fun setInterpreterUsers(
        params: ArrayList<FcrInterpreterUsersParams>,
        callback: FcrCallback<Void>
    ) {
        // Copied to a local val so the null check also smart-casts the value used in the call
        // below.
        val repo = repository
        if (repo == null) {
            callback.onFailure(interpreterUnavailable)
            return
        }
        repo.setInterpreterUsers(params, callback)
    }

    /**
     * The room controller is stopped before the repository call, and with no repository the caller
     * still gets success, so disabling is never reported as a failure.
     */
    override fun disableInterpretation(callback: FcrCallback<Void>) {
        interpreterRoomController?.disableInterpretation()
        val repo = repository
        if (repo == null) {
            callback.onSuccess(null)
            return
        }
        repo.disableInterpretation(callback)
    }

    /**
     * Without a repository this reports a fresh disabled state rather than null.
     */
    override fun getInterpretationState(): FcrInterpreterState =
        repository?.state ?: FcrInterpreterState(false)

    /**
     * Returns false without invoking the callback when the local user is not an interpreter or
     * interpretation is unavailable; true only means the request was passed on.
     */
    override fun setOutputLanguage(
        language: FcrLanguage,
        callback: FcrCallback<Void>
    ): Boolean {

        val repo = repository
        val controller = interpreterRoomController
        if (repo == null || controller == null || !repo.isInterpreter()) {
            return false
        }

        // Adapts the controller's Unit callback to the caller's Void callback, always passing null
        // on success.
        controller.setOutputLanguage(language, object : FcrCallback<Unit> {
            override fun onSuccess(res: Unit?) {
                callback.onSuccess(null)
            }

            override fun onFailure(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
        return true
    }

    override fun getOutputLanguage(): FcrLanguage? =
        interpreterRoomController?.getOutputLanguage()

    override fun subscribeLanguage(
        language: FcrUILanguage,
        callback: FcrCallback<Void>
    ) {
        val controller = interpreterRoomController
        if (controller == null) {
            callback.onFailure(interpreterUnavailable)
            return
        }
        // The caller's callback gets success from onLanguageSubscribed and failure from
        // onSubscribeFail; an unsubscribe event only reaches the observers.
        controller.subscribeLanguage(language, object : FcrUIInterpreterRoomController.FcrOnSubscribeLanguageListener {
            override fun onLanguageSubscribed(language: FcrUILanguage) {
                /* org 打开后 停用静默检测器*/
                if (language == FcrUILanguage.ORIGIN){
                    // The detector is stopped only when the original stream is subscribed; other
                    // languages leave it in whatever state it has.
                    mFcrSoundDetector.stopDetector()
                }
                observers.forEach { observer ->
                    observer.onLanguageSubscribed(language)
                }
                callback.onSuccess(null)
            }

            // Volume reports of 10 or less are dropped; for example 11 counts as speech and feeds
            // the detector, while 10 does not.
            override fun onLanguageSubscribedVolumeIndicationUpdate(roomId: String, streamId: String, volume: Int) {
                /*org流 接收事件 透传到 静默检测器*/
                if (volume > 10){
                    mFcrSoundDetector.speech()
                }
            }

            override fun onLanguageUnsubscribed(language: FcrUILanguage) {
                observers.forEach { observer ->
                    observer.onLanguageUnsubscribed(language)
                }
            }

            override fun onSubscribeFail(error: AgoraRteError) {
                callback.onFailure(error)
            }
        })
    }

    override fun getHasSubscribedLanguageList(): List<FcrUILanguage> =
        interpreterRoomController?.getHasSubscribedLanguageList() ?: emptyList()

    override fun subscribeExtraOriginLanguage(subscribe: Boolean) {
        // Observers are told about ORIGIN even when no room controller exists, so UI state can
        // change without a real subscription.
        interpreterRoomController?.subscribeExtraOriginLanguage(subscribe)
        if (subscribe) {
            observers.forEach { observer ->
                observer.onLanguageSubscribed(FcrUILanguage.ORIGIN)
            }
        } else {
            observers.forEach { observer ->
                observer.onLanguageUnsubscribed(FcrUILanguage.ORIGIN)
            }
        }
    }

    override fun userIsInterpreter(userId: String): Boolean =
        repository?.isInterpreter(userId) == true

    /**
     * Any user who is not an interpreter maps to ORIGIN, and an interpreter with no target
     * language found in the repository also falls back to ORIGIN.
     */
    override fun getUserOutputLanguage(userId: String): FcrUILanguage {
        return if (userIsInterpreter(userId)) {
            repository?.findInterpreterUserByUserId(userId)?.targetLanguage?.toFcrUILanguage()
                ?: FcrUILanguage.ORIGIN
        } else {
            FcrUILanguage.ORIGIN
        }
    }

    /**
     * With no repository the only subscribable language offered is ORIGIN.
     */
    override fun getSubscribeLanguageList(): ArrayList<FcrUILanguage> =
        repository?.subscribeLanguageList ?: arrayListOf(FcrUILanguage.ORIGIN)

    override fun getOutputLanguageOptionList(): ArrayList<FcrLanguage> =
        repository?.interpreterLanguageList ?: arrayListOf()

    /**
     * Skips an observer already in the list, so each one is notified once per event.
     */
    override fun addObserver(observer: FcrUIInterpretationObserver) {
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }

    override fun removeObserver(observer: FcrUIInterpretationObserver) {
        observers.remove(observer)
    }

    /**
     * Does nothing when the repository is null; otherwise it unregisters the user observer, stops
     * the room controller and releases the repository, in that order.
     */
    override fun release() {
        repository?.let {
            it.roomControl.userControl?.removeObserver(userObserver)
            interpreterRoomController?.disableInterpretation()
            it.release()
        }
    }

    /**
     * 用户观察器
     */
    private val userObserver = object : FcrUserObserver {
        // Each left user is checked against the repository's interpreters, and only interpreters
        // produce an offline event.
        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            events.forEach {
                monitorUserLeft(it.userInfo)
            }
        }

        // Mirrors the leave path: a joining user triggers onInterpreterOnline only if the
        // repository finds them among its interpreters.
        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            events.forEach {
                monitorUserJoined(it.userInfo)
            }
        }
        private fun monitorUserLeft(user: AgoraBaseUserInfo) {
            val interpreterUser = repository?.findInterpreterUserByUserId(user.userId)
            interpreterUser?.also {
                observers.forEach { observer ->
                    observer.onInterpreterOffline(it)
                }
            }
        }
        private fun monitorUserJoined(modifiedUser: AgoraBaseUserInfo) {
            val interpreterUser = repository?.findInterpreterUserByUserId(modifiedUser.userId)
            interpreterUser?.also {
                observers.forEach { observer ->
                    observer.onInterpreterOnline(it)
                }
            }
        }
    }

    /**
     * 静默检测器
     */
    private val mFcrSoundDetector : FcrSoundDetector = FcrSoundDetector(
        silenceThreshold = 6000, // 你可以根据需要调整这个值
        listener = object : FcrSoundDetector.FcrOnFcrSilentDetectorListener {
            // Maps the detector's result to a flag for observers: true when sound is detected,
            // false after it reports silence.
            override fun onSoundDetected() {
                observers.forEach { observer ->
                    observer.onSubscribeLanguageVolumePrioritized(true)
                }
            }

            override fun onSilenceDetected() {
                observers.forEach { observer ->
                    observer.onSubscribeLanguageVolumePrioritized(false)
                }
            }
        }
    )

    /**
     * 传译事件监听
     */
    private val interpreterListener = object : FcrOnInterpreterListener {
        // The supported pair is source then target, and target becomes the output language;
        // observers hear about the new role only after prepareLanguage succeeds.
        override fun onInterpreterDistributed(
            interpreterUser: FcrInterpreterUserInfo,
            operatorUser: AgoraBaseUserInfo?
        ) {
            val controller = interpreterRoomController ?: return
            val supportedLanguages = arrayOf(interpreterUser.sourceLanguage, interpreterUser.targetLanguage)

            controller.prepareLanguage(
                supportedLanguages,
                interpreterUser.targetLanguage,
                object : FcrCallback<Unit> {
                    override fun onSuccess(res: Unit?) {
                        observers.forEach { observer ->
                            observer.onLocalBecomeInterpreter(
                                supportedLanguages,
                                interpreterUser.targetLanguage
                            )
                        }
                    }
                }
            )
        }

        // Observers get the will-update notice before the controller check, so they see it even
        // when no controller exists and no updated notice follows.
        override fun onInterpreterLanguageUpdated(
            interpreterUser: FcrInterpreterUserInfo,
            operatorUser: AgoraBaseUserInfo?
        ) {
            observers.forEach { observer ->
                observer.onLocalInterpreterWillUpdate()
            }
            val controller = interpreterRoomController ?: return
            val supportedLanguages = arrayOf(interpreterUser.sourceLanguage, interpreterUser.targetLanguage)

            controller.prepareLanguage(
                supportedLanguages,
                interpreterUser.targetLanguage,
                object : FcrCallback<Unit> {
                    override fun onSuccess(res: Unit?) {
                        observers.forEach { observer ->
                            observer.onLocalInterpreterUpdated(
                                supportedLanguages,
                                interpreterUser.targetLanguage
                            )
                        }
                    }
                }
            )
        }

        override fun onLocalNotInterpreter(
            interpreterUser: FcrInterpreterUserInfo,
            operatorUser: AgoraBaseUserInfo?
        ) {
            // The controller drops the interpreter role before observers are notified, so they
            // observe the state after the change.
            interpreterRoomController?.localNotInterpreter()
            observers.forEach { observer ->
                observer.onLocalNotInterpreter()
            }
        }

        override fun onInterpreterRoomListUpdated(
            rooms: List<FcrInterpreterRoomInfo>,
            operatorUser: AgoraBaseUserInfo?
        ) {
            // The subscribable list is read fresh from the repository, and observers receive it
            // before the room controller is updated with the same list.
            val repo = repository ?: return
            val list = repo.subscribeLanguageList

            observers.forEach { observer ->
                observer.onSubscribeLanguageListUpdated(list)
            }
            interpreterRoomController?.subscribeLanguageListUpdated(list)
        }

        // Passes the repository's whole current interpreter list rather than a change set.
        override fun onInterpreterListUpdated(operatorUser: AgoraBaseUserInfo?) {
            val repo = repository ?: return
            val list = repo.interpreterUserList
            observers.forEach { observer ->
                observer.onInterpreterListUpdated(list)
            }
        }

        override fun onInterpreterStateUpdated(
            state: FcrInterpreterState,
            operatorUser: AgoraBaseUserInfo?
        ) {
            // On disable the room controller is stopped before observers hear of it; on enable
            // they receive the current interpreter list together with the operator.
            val repo = repository ?: return
            if (state.enable) {
                observers.forEach { observer ->
                    observer.onInterpretationEnabled(repo.interpreterUserList, operatorUser)
                }
            } else {
                interpreterRoomController?.disableInterpretation()
                observers.forEach { observer ->
                    observer.onInterpretationDisabled(operatorUser)
                }
            }
        }
    }

    /**
     * Runs after all the properties above, so userObserver and interpreterListener are already
     * built when they are registered; moving this block higher would register nulls.
     */
    init {
        repository?.apply {
            roomControl.userControl?.addObserver(userObserver)
            setOnInterpreterListener(interpreterListener)

            // Handles a local user who is already an interpreter when the provider is built: the
            // language pair is prepared here and observers get onLocalBecameInterpreter, not the
            // onLocalBecomeInterpreter used for a live assignment.
            val interpreterUser = repository?.getInterpreterUser()
            if (interpreterUser != null) {
                val supportedLanguages =
                    arrayOf(interpreterUser.sourceLanguage, interpreterUser.targetLanguage)
                interpreterRoomController?.apply {
                    prepareLanguage(
                        supportedLanguages,
                        interpreterUser.targetLanguage,
                        object : FcrCallback<Unit> {
                            override fun onSuccess(res: Unit?) {
                                observers.forEach { observer ->
                                    observer.onLocalBecameInterpreter(
                                        supportedLanguages,
                                        interpreterUser.targetLanguage
                                    )
                                }
                            }
                        })
                }
            }
        }
    }
}
