/*
 * Turns interpretation events for one room into one-shot LiveData events and listener callbacks
 * that the room UI reacts to. initCoreEngine must run first: it stores the room id, builds the
 * interpretation provider and registers an interpretation observer and a privilege observer. After
 * that, provider callbacks flow through interpretationObserver. There they update the device
 * microphone flags, refresh the interpreter menu icon and post to the matching LiveData. The UI's
 * requests (output language, listened language) go back through the provider and report loading,
 * success or fail through a Resource. onCleared undoes the registrations and releases the
 * provider.
 */
package cn.jalvilia.ui.room.presenter

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import cn.jalvilia.component.menu.FcrBuildMenuEventUtil
import cn.jalvilia.component.menu.FcrMenuData
import cn.jalvilia.component.menu.FcrMenuType
import cn.jalvilia.interpreter.constant.FcrInterpreterConstants
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUILanguage
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.provider.FcrUIDevicePrivilegeProvider
import cn.jalvilia.scene.provider.FcrUIInterpretationObserver
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.scene.provider.FcrUIInterpretationProviderImpl
import cn.jalvilia.ui.foundation.utils.FcrSingleLiveEvent
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.http.Resource
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class FcrMainRoomInterpreterViewModel : ViewModel() {

    /**
     * Receives the subscription callbacks that interpretationObserver forwards. Only one listener
     * is held at a time, and it is dropped in onCleared.
     */
    interface FcrOnSubscribeLanguageListener {
        fun onSubscribeLanguageVolumePrioritized(enable: Boolean)
        fun onLanguageSubscribed(language: FcrUILanguage)
        fun onLanguageUnsubscribed(language: FcrUILanguage)
    }

    companion object {
        const val TAG = "FcrMainRoomInterpreterViewModel"
    }

    private var mSubscribeLanguageListener: FcrOnSubscribeLanguageListener? = null
    /**
     * Assigned only in initCoreEngine, so any provider-backed method, onCleared included, throws
     * UninitializedPropertyAccessException if called before it.
     */
    private lateinit var interpretationProvider: FcrUIInterpretationProvider
    /**
     * Set by initCoreEngine and used as the key for FcrRoomControlManager,
     * FcrUIDevicePrivilegeProvider and the menu event.
     */
    private var roomId: String = ""

    //local interpreter who has changed his out language
    private val _localInterpreterUpdated = FcrSingleLiveEvent<FcrInterpreterUserInfo>()

    // the local user is a interpreter ,then he set the interpreter role
    private val _localBecomeInterpreter = FcrSingleLiveEvent<FcrInterpreterUserInfo>()

    // the local user is not a interpreter
    private val _notInterpreter = FcrSingleLiveEvent<FcrInterpreterUserInfo?>()

    /**
     * Carries only the output language, while the prepared event posted next to it carries the
     * supported language pair.
     */
    private val _localBecameInterpreter = FcrSingleLiveEvent<FcrLanguage>()

    private val _interpreterPrepared = FcrSingleLiveEvent<FcrInterpreterUserInfo>()
    private val _languageSubscribe = FcrSingleLiveEvent<Resource<FcrUILanguage>>()
    private val _outputLanguage = FcrSingleLiveEvent<Resource<FcrLanguage>>()

    private val _interpreterOnline = FcrSingleLiveEvent<FcrInterpreterUserInfo>()
    private val _interpreterOffline = FcrSingleLiveEvent<FcrInterpreterUserInfo>()
    /**
     * Starts true, and markInterpreterOfflineNotRemind is the only thing that changes it, one way.
     * Once false, hosts stop getting interpreter-offline events for the rest of this ViewModel.
     */
    private var interpreterOfflineRemind: Boolean = true

    val interpreterPrepared: LiveData<FcrInterpreterUserInfo> =
        _interpreterPrepared
    val interpreterOnline: LiveData<FcrInterpreterUserInfo> =
        _interpreterOnline
    val interpreterOffline: LiveData<FcrInterpreterUserInfo> =
        _interpreterOffline
    val languageSubscribe: LiveData<Resource<FcrUILanguage>> = _languageSubscribe
    val outputLanguage: LiveData<Resource<FcrLanguage>> = _outputLanguage
    val localBecameInterpreter: LiveData<FcrLanguage> = _localBecameInterpreter
    val localInterpreterUpdated: LiveData<FcrInterpreterUserInfo> = _localInterpreterUpdated
    val localBecomeInterpreter: LiveData<FcrInterpreterUserInfo> = _localBecomeInterpreter
    val notInterpreter: LiveData<FcrInterpreterUserInfo?> = _notInterpreter
    /**
     * Posted with an empty payload from several callbacks, so observers should react to the
     * emission itself rather than its value.
     */
    val closeAllInterpreterInfo = FcrSingleLiveEvent<String>()

    private val _interpretationDisabled = FcrSingleLiveEvent<AgoraBaseUserInfo?>()
    val interpretationDisabled: LiveData<AgoraBaseUserInfo?> = _interpretationDisabled


    private val _interpretationEnabled = FcrSingleLiveEvent<Pair<AgoraBaseUserInfo?, List<String>>>()
    val interpretationEnabled: LiveData<Pair<AgoraBaseUserInfo?, List<String>>> = _interpretationEnabled

    private val _localListenRoomClosed = FcrSingleLiveEvent<FcrUILanguage>()
    val localListenRoomClosed: LiveData<FcrUILanguage> = _localListenRoomClosed

    /**
     * Watches permission removals for the local user, so the UI can close interpreter views when
     * the interpreter-start permission is taken away.
     */
    private val privilegeObserver = object : FcrPrivilegeObserver {
        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent
        ) {
            // Entries whose info is null never match, so a deletion event with no
            // INTERPRETER_START entry is ignored.
            val find = event.permissionInfo.find{ it.info?.action == FcrPermissionAction.INTERPRETER_START }
            if (find != null) {
                closeAllInterpreterInfo.value = ""
            }
        }
    }

    private val interpretationObserver = object : FcrUIInterpretationObserver {
        override fun onLocalBecameInterpreter(
            supportedLanguages: Array<FcrLanguage>,
            outputLanguage: FcrLanguage
        ) {
            // An interpreter must keep an open microphone, so the privilege provider's automatic
            // audio-stream updates are turned off here.
            setAlwaysHasMicrophonePrivilege(true)
            _localBecameInterpreter.value = outputLanguage
            // User id and name stay empty because this describes only the local language pair.
            // supportedLanguages needs at least two entries, or indexing [1] throws.
            _interpreterPrepared.value = FcrInterpreterUserInfo(
                "",
                "",
                supportedLanguages[0],
                supportedLanguages[1]
            )
        }

        override fun onLanguageSubscribed(language: FcrUILanguage) {
            mSubscribeLanguageListener?.onLanguageSubscribed(language)
        }

        override fun onLanguageUnsubscribed(language: FcrUILanguage) {
            mSubscribeLanguageListener?.onLanguageUnsubscribed(language)
        }
        // Unlike onLocalBecameInterpreter, this first posts closeAllInterpreterInfo so open
        // interpreter panels are dismissed, then posts the new pair.
        override fun onLocalBecomeInterpreter(
            supportedLanguages: Array<FcrLanguage>,
            outputLanguage: FcrLanguage
        ) {
            setAlwaysHasMicrophonePrivilege(true)
            LogX.d(TAG, "supportedLanguages:$supportedLanguages outputLanguage:$outputLanguage")
            closeAllInterpreterInfo.value = ""
            _localBecomeInterpreter.value = FcrInterpreterUserInfo(
                "",
                "",
                supportedLanguages[0],
                supportedLanguages[1]
            )
        }

        override fun onInterpretationDisabled(operatorUser: AgoraBaseUserInfo?) {
            setAlwaysHasMicrophonePrivilege(false)
            _interpretationDisabled.value = operatorUser
            closeAllInterpreterInfo.value = ""
        }

        override fun onInterpretationEnabled(
            interpreterList: List<FcrInterpreterUserInfo>,
            operatorUser: AgoraBaseUserInfo?
        ) {
            // The menu icon is refreshed on every enable, whether or not the local user is among
            // the interpreters.
            notifySubscribedMenuChanged()
            val roomControl = FcrRoomControlManager.getRoomControl(roomId)
            val localUserId = roomControl?.userControl?.localUser?.userId
            // Only non-interpreters get the notice. For example, with interpreters A and B and
            // local user C, it posts Pair(operator, [A's name, B's name]), while A or B themselves
            // get nothing.
            val find = interpreterList.find { it.userId == localUserId }
            if (find == null) {
                _interpretationEnabled.value = Pair(operatorUser, interpreterList.map { it.userName })
            }
        }

        // Loading without data, unlike setOutputLanguage, which puts the requested language into
        // its loading state.
        override fun onLocalInterpreterWillUpdate() {
            _outputLanguage.value = Resource.loading()
        }

        override fun onLocalInterpreterUpdated(
            supportedLanguages: Array<FcrLanguage>,
            outputLanguage: FcrLanguage
        ) {
            _outputLanguage.value = Resource.success(outputLanguage)
            closeAllInterpreterInfo.value = ""
            _localInterpreterUpdated.value = FcrInterpreterUserInfo(
                "",
                "",
                supportedLanguages[0],
                supportedLanguages[1]
            )
        }

        // Reverses the microphone flags set when the user became an interpreter, and posts null
        // because there is no language pair to report.
        override fun onLocalNotInterpreter() {
            setAlwaysHasMicrophonePrivilege(false)
            LogX.d(TAG, "onLocalNotInterpreter")
            closeAllInterpreterInfo.value = ""
            _notInterpreter.value = null
        }

        override fun onInterpreterOnline(interpreterUser: FcrInterpreterUserInfo) {
            _interpreterOnline.value = interpreterUser
        }

        override fun onInterpreterOffline(interpreterUser: FcrInterpreterUserInfo) {
            // A missing room control counts as PARTICIPANT, so the offline event reaches only
            // hosts and co-hosts, and only while interpreterOfflineRemind is still true.
            val roomControl = FcrRoomControlManager.getRoomControl(roomId)
            val role = roomControl?.userControl?.localUser?.role ?: AgoraRteRole.PARTICIPANT
            if(role == AgoraRteRole.HOST || role == AgoraRteRole.COHOST){
                if(!interpreterOfflineRemind){
                    return
                }
                _interpreterOffline.value = interpreterUser
            }
        }

        override fun onSubscribeLanguageListUpdated(languageList: ArrayList<FcrUILanguage>) {
            // Returns early when the only subscribed language is ORIGIN, since the original audio
            // cannot disappear from the list.
            val subscribedLanguage =
                getHasSubscribedLanguageList().find { it != FcrUILanguage.ORIGIN } ?: return
            val find = languageList.find {
                it == subscribedLanguage
            }
            // If the subscribed interpreted language is no longer offered, for example subscribed
            // to language X while the new list lacks X, the listener falls back to ORIGIN and the
            // UI is told that X's room closed.
            if (find == null) {
                subscribeLanguage(FcrUILanguage.ORIGIN)
                // The listener hears about ORIGIN at once, before the subscribeLanguage callback
                // has finished.
                mSubscribeLanguageListener?.onLanguageSubscribed(FcrUILanguage.ORIGIN)
                _localListenRoomClosed.value = subscribedLanguage
            }
        }

        override fun onSubscribeLanguageVolumePrioritized(enable: Boolean) {
            mSubscribeLanguageListener?.onSubscribeLanguageVolumePrioritized(enable)
        }
    }

    /**
     * The two flags are always set as opposites: a permanent microphone privilege turns off
     * automatic stream-privilege updates, and removing it turns them back on.
     */
    private fun setAlwaysHasMicrophonePrivilege(alwaysHasMicrophonePrivilege: Boolean) {
        //自动更新开关，麦克风权限开关
        FcrUIDevicePrivilegeProvider[roomId]?.autoUpdateAudioStreamPrivilege =
            !alwaysHasMicrophonePrivilege
        FcrUIDevicePrivilegeProvider[roomId]?.alwaysHasMicrophonePrivilege =
            alwaysHasMicrophonePrivilege
    }

    /**
     * Replaces any listener set earlier.
     */
    fun setOnSubscribeLanguageListener(listener: FcrOnSubscribeLanguageListener) {
        mSubscribeLanguageListener = listener
    }

    /**
     * Must run before every other public method. Calling it again builds a new provider without
     * removing the observer from the old one.
     */
    fun initCoreEngine(coreEngine: FcrCoreEngine, config: FcrUISceneConfig, roomId: String) {
        this.roomId = roomId
        interpretationProvider = FcrUIInterpretationProviderImpl(coreEngine, roomId, config)
        interpretationProvider.addObserver(interpretationObserver)
        // The privilege observer is added only if the room control already exists at this moment,
        // and nothing retries later.
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.addObserver(privilegeObserver)
    }

    fun setOutputLanguage(language: FcrLanguage) {
        // The loading state carries the requested language so the UI can show the pending choice.
        // The callback then replaces it with success, or with fail using the error code and the
        // message, or an empty message when it is null.
        _outputLanguage.value = Resource.loading(language)
        interpretationProvider.setOutputLanguage(language, object : FcrCallback<Void> {
            override fun onSuccess(res: Void?) {
                _outputLanguage.value = Resource.success(language)
            }

            override fun onFailure(error: AgoraRteError) {
                _outputLanguage.value = Resource.fail(error.code, error.message ?: "")
            }
        })
    }

    fun subscribeExtraOriginLanguage(subscribe: Boolean){
        interpretationProvider.subscribeExtraOriginLanguage(subscribe)
    }


    /**
     * Languages that can be subscribed, as opposed to getHasSubscribedLanguageList, which returns
     * those currently subscribed.
     */
    fun getSubscribeLanguageList(): ArrayList<FcrUILanguage> {
        return interpretationProvider.getSubscribeLanguageList()
    }

    fun getHasSubscribedLanguageList(): List<FcrUILanguage> {
        return interpretationProvider.getHasSubscribedLanguageList()
    }

    /**
     * The menu shows the abbreviation string id of the first non-ORIGIN subscribed language, or
     * null when only ORIGIN is active.
     */
    fun notifySubscribedMenuChanged(){
        //通知menuChanged
        val interpreterMenu = FcrMenuData(FcrMenuType.INTERPRETER, getHasSubscribedLanguageList().find { it != FcrUILanguage.ORIGIN }?.let { FcrInterpreterConstants.asAbbreviationStringId(it) })
        FcrBuildMenuEventUtil.sendBuildIconEvent(roomId, 1, interpreterMenu)
    }

    fun subscribeLanguage(language: FcrUILanguage) {
        LogX.d(TAG, "switchListenLanguageRoom language:$language")
        // Same loading, success, fail sequence as setOutputLanguage, but posted to
        // languageSubscribe.
        _languageSubscribe.value = Resource.loading(language)
        interpretationProvider.subscribeLanguage(language, object : FcrCallback<Void> {
            override fun onSuccess(res: Void?) {
                LogX.d(TAG, "onSuccess")
                _languageSubscribe.value = Resource.success(language)
            }

            override fun onFailure(error: AgoraRteError) {
                LogX.d(TAG, "onFailure code:${error.code} msg:${error.message}")
                _languageSubscribe.value =
                    Resource.fail(error.code, error.message ?: "")
            }
        })
    }

    /**
     * One-way switch that the rest of this class never turns back on.
     */
    fun markInterpreterOfflineNotRemind(){
        interpreterOfflineRemind = false
    }

    /**
     * The listener is cleared first so no callback reaches the UI during teardown. Both observers
     * are removed before the provider is released.
     */
    override fun onCleared() {
        super.onCleared()
        mSubscribeLanguageListener = null
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.removeObserver(privilegeObserver)
        interpretationProvider.removeObserver(interpretationObserver)
        interpretationProvider.release()
    }

    /**
     * Reads the provider's current interpretation state, not any LiveData value held here.
     */
    fun isInterpreterOpened(): Boolean {
        return interpretationProvider.getInterpretationState().enable
    }
}
