/*
 * Defines the interpreter data contract: cached lists of interpreters, rooms and languages, the
 * current state, and two asynchronous writes (setInterpreterUsers and close) that report their
 * result through FcrCallback.
 */
package cn.jalvilia.interpreter.repository

import io.agora.agoracore.core2.bean.FcrInterpreterRoomInfo
import io.agora.agoracore.core2.bean.FcrInterpreterState
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo
import io.agora.agoracore.core2.bean.FcrInterpreterUsersParams
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.core.common.obs.FcrCallback

interface FcIInterpreterDataSource {

    fun getInterpreterUserList(): List<FcrInterpreterUserInfo>

    fun getInterpreterRoomList(): List<FcrInterpreterRoomInfo>

    fun getInterpreterLanguageList(): List<FcrLanguage>

    fun setInterpreterUsers(params: ArrayList<FcrInterpreterUsersParams>,
                            callback: FcrCallback<Void>)

    fun getState(): FcrInterpreterState

    fun close(callback: FcrCallback<Void>)

    fun isInterpreter(userId: String): Boolean

    /**
     * The language is nullable so callers can pass a choice that is not set yet, and a null result
     * means no room is known for it.
     */
    fun selectRoomByLanguage(language: FcrLanguage?): FcrInterpreterRoomInfo?
}
