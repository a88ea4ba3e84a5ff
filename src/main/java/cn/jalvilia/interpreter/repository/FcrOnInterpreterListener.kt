/*
 * Declares the callbacks for interpreter events: assignment, language change, loss of the
 * interpreter role for the local user, state changes, room and interpreter list changes, and
 * interpreters going online or offline. Every method has an empty default body, so an implementer
 * overrides only the events it handles.
 */
package cn.jalvilia.interpreter.repository

import io.agora.agoracore.core2.bean.FcrInterpreterRoomInfo
import io.agora.agoracore.core2.bean.FcrInterpreterState
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo

interface FcrOnInterpreterListener {

    /**
     * The operator parameter is nullable here and in the methods below, so implementers must
     * handle events with no known operator.
     */
    fun onInterpreterDistributed(
        interpreterUser: FcrInterpreterUserInfo,
        operatorUser: AgoraBaseUserInfo?
    ) {
        // do nothing
    }

    fun onInterpreterLanguageUpdated(
        interpreterUser: FcrInterpreterUserInfo,
        operatorUser: AgoraBaseUserInfo?
    ) {
        // do nothing
    }

    fun onLocalNotInterpreter(
        interpreterUser: FcrInterpreterUserInfo,
        operatorUser: AgoraBaseUserInfo?
    ) {
        // do nothing
    }

    fun onInterpreterStateUpdated(
        state: FcrInterpreterState,
        operatorUser: AgoraBaseUserInfo?
    ) {
        // do nothing
    }

    fun onInterpreterRoomListUpdated(
        rooms: List<FcrInterpreterRoomInfo>,
        operatorUser: AgoraBaseUserInfo?
    ) {
        // do nothing
    }

    fun onInterpreterListUpdated(operatorUser: AgoraBaseUserInfo?) {
        // do nothing
    }

    fun onInterpreterOnline(interpreterUser: FcrInterpreterUserInfo) {
        // do nothing
    }

    fun onInterpreterOffline(interpreterUser: FcrInterpreterUserInfo) {
        // do nothing
    }
}
