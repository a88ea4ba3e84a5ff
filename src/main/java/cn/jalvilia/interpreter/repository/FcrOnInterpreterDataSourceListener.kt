/*
 * Callbacks that the interpreter data source uses to report state, interpreter-user and room-list
 * changes. Each change comes with the user who caused it, which may be null.
 */
package cn.jalvilia.interpreter.repository

import io.agora.agoracore.core2.bean.FcrInterpreterRoomInfo
import io.agora.agoracore.core2.bean.FcrInterpreterState
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo

/**
 * Every method has an empty default body, so an implementer overrides only the updates it cares
 * about.
 */
interface FcrOnInterpreterDataSourceListener {

    /**传译状态更新
     * @param [state] 当前传译状态
     *@param [operatorUser] 操作者
     */
    fun onInterpreterStateUpdated(state: FcrInterpreterState,
                                  operatorUser: AgoraBaseUserInfo?) {
    }

    /**传译用户列表更新
     *@param [users] 传译用户列表
     *@param [operatorUser] 操作者
     */
    fun onInterpreterUsersUpdated(users: List<FcrInterpreterUserInfo>,
                                  operatorUser: AgoraBaseUserInfo?) {
    }

    /**传译房间列表更新
     * @param [rooms] 传译房间列表
     *@param [operatorUser] 操作者
     */
    fun onInterpreterRoomListUpdated(rooms: List<FcrInterpreterRoomInfo>,
                                     operatorUser: AgoraBaseUserInfo?) {
    }
}
