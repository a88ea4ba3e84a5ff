/*
 * Declares what the UI can do with simultaneous interpretation: query and set interpreters, choose
 * the local output language, subscribe to translated languages and register observers. The
 * companion finds a room's interpreter control through `FcrRoomControlManager`. Only a main-room
 * control carries one, so other room kinds yield nothing. Calls that change state report back
 * through `FcrCallback`. Changes are pushed to each registered `FcrUIInterpretationObserver`.
 */
package cn.jalvilia.scene.provider

import cn.jalvilia.scene.FcrUILanguage
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.bean.FcrInterpreterState
import io.agora.agoracore.core2.bean.FcrInterpreterUsersParams
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.control.api.FcrInterpreterControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.core.common.obs.FcrCallback

interface FcrUIInterpretationProvider {

    /** handler interpreter control*/
    companion object {
        /**
         * Null when the id has no room control or that control is not an `FcrMainRoomControl`.
         */
        fun getInterpreterControl(roomId: String): FcrInterpreterControl? {
            return (FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl)?.interpreterControl
        }
        /**
         * False when there is no local user, no interpreter control, or the local user id is not
         * in the interpreter list; true as soon as a matching entry is found.
         */
        fun isInterpreter(roomId: String): Boolean {
            val localUserId = FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId ?: return false
            val info = getInterpreterControl(roomId)?.interpreterUserList?.firstOrNull {
                it.userId == localUserId
            } ?: return false
            return true
        }
    }

    /**
     * 本地用户是否能打开同声传译的能力
     */
    fun canEnableInterpretation(): Boolean

    /**
     * 设置同声传译员
     */
    fun setInterpreterUsers(params: ArrayList<FcrInterpreterUsersParams>,callback: FcrCallback<Void>)

    /**
     * 关闭同声传译员
     */
    fun disableInterpretation(callback: FcrCallback<Void>)

    /**
     * 当前同声传译的状态
     */
    fun getInterpretationState(): FcrInterpreterState

    /**
     * 本地用户输出语句
     */
    fun setOutputLanguage(language: FcrLanguage, callback: FcrCallback<Void>): Boolean

    /**
     * Nullable, so callers must handle the case of no output language.
     */
    fun getOutputLanguage(): FcrLanguage?

    /**
     * 订阅传译输出语言到本地
     */
    fun subscribeLanguage(language: FcrUILanguage, callback: FcrCallback<Void>)

    /**
     * 获取已经订阅的语句列表
     */
    fun getHasSubscribedLanguageList(): List<FcrUILanguage>

    /**
     * 是否需要对传译员原声做翻译
     */
    fun subscribeExtraOriginLanguage(subscribe: Boolean)

    /**
     * UI 根据是否传译员，操作按钮
     */
    fun userIsInterpreter(userId: String): Boolean

    /** 根据userid 获取其对应输出语句，UI 字幕传译左右对齐
     */
    fun getUserOutputLanguage(userId: String): FcrUILanguage

    /**
     * 当前已订阅的语种列表
     */
    fun getSubscribeLanguageList(): ArrayList<FcrUILanguage>

    /**
     * 本地用户可以选择的输出语言列表
     */
    fun getOutputLanguageOptionList(): ArrayList<FcrLanguage>

    /**
     * Registered observers receive the `FcrUIInterpretationObserver` callbacks; each callback has
     * an empty default body, so an observer overrides only the events it needs.
     */
    fun addObserver(observer: FcrUIInterpretationObserver)
    fun removeObserver(observer: FcrUIInterpretationObserver)
    fun release()
}
