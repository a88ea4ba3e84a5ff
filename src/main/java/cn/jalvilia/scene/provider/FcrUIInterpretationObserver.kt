package cn.jalvilia.scene.provider

import cn.jalvilia.scene.FcrUILanguage

import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo

/**
 * Observer of interpretation events; every callback has an empty default body.
 */
public interface FcrUIInterpretationObserver {

    /**
     * The local user switch to interpretation mode, local
     */
    fun onInterpretationEnabled(
        interpreterList: List<FcrInterpreterUserInfo>,
        operatorUser: AgoraBaseUserInfo?
    ) {

    }

    /**
     * The local user switch to simultaneous interpretation mode
     */
    fun onInterpretationDisabled(
        operatorUser: AgoraBaseUserInfo?
    ) {

    }


    /**
     * The interpreter list was updated
     */
    fun onInterpreterListUpdated(
        interpreterList: List<FcrInterpreterUserInfo>
    ) {
    }

    /**
     * when some interpreter is online, change subscribe language list
     */
    fun onSubscribeLanguageListUpdated(languageList: ArrayList<FcrUILanguage>) {

    }

    /**
     * When the local user or some interpreter is online/offline, change interpretation and subscribe language volume above or not
     */
    fun onSubscribeLanguageVolumePrioritized(enable: Boolean) {

    }

    /**
     * The local user switch to interpreter mode
     */
    fun onLocalBecomeInterpreter(
        supportedLanguages: Array<FcrLanguage>,
        outputLanguage: FcrLanguage
    ) {

    }

    /**
     * After interpreter mode, become an interpreter
     */
    fun onLocalBecameInterpreter(
        supportedLanguages: Array<FcrLanguage>,
        outputLanguage: FcrLanguage
    ) {

    }

    /**
     * The output language of the local user is editing in interpreter mode
     */
    fun onLocalInterpreterWillUpdate() {

    }

    /**
     * The output language of the local user has changed in interpreter mode
     */
    fun onLocalInterpreterUpdated(
        supportedLanguages: Array<FcrLanguage>,
        outputLanguage: FcrLanguage
    ) {

    }

    /**
     * The local user switch to a simultaneous interpreter
     */
    fun onLocalNotInterpreter() {

    }

    /**
     * some interpreter previous offline now online
     */
    fun onInterpreterOnline(user: FcrInterpreterUserInfo) {

    }

    /**
     * some interpreter previous online now offline
     */
    fun onInterpreterOffline(user: FcrInterpreterUserInfo) {

    }

    /**
     * The language of subscription was added
     */
    fun onLanguageSubscribed(language: FcrUILanguage) {

    }

    /**
     * The language of subscription was removed
     */
    fun onLanguageUnsubscribed(language: FcrUILanguage) {

    }
}
