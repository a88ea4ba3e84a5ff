/*
 * Joins a breakout sub room through the group control and, once the join succeeds, stores its
 * control in FcrRoomControlManager under the group id so releaseSubRoom can later remove it by
 * that id.
 */
package cn.jalvilia.ui.room.breakout

import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.core2.control.api.FcrGroupControl
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

internal class FcrSubRoomControlService {

    fun joinSubRoom(
        groupControl: FcrGroupControl,
        groupId: String,
        option: FcrRoomJoinOptions,
        callback: FcrCallback<Unit>
    ) {
        // A new sub room control is created on every call, even if one already exists for this
        // group id.
        val subControl = groupControl.createSubRoomControl(groupId)
        subControl.join(option, object : FcrCallback<Unit> {
            override fun onSuccess(res: Unit?) {
                LogX.i(TAG, "[breakout] join sub room success roomId=$groupId")
                // The control is registered only after a successful join, so a failed join leaves
                // nothing in the manager.
                FcrRoomControlManager.add(groupId, subControl)
                callback.onSuccess(res)
            }

            override fun onFailure(error: AgoraRteError) {
                LogX.w(TAG, "[breakout] join sub room failed roomId=$groupId error=$error")
                callback.onFailure(error)
            }
        })
    }

    fun releaseSubRoom(groupId: String?) {
        // Null or empty ids are ignored.
        if (groupId.isNullOrEmpty()) return
        FcrRoomControlManager.remove(groupId)
    }

    companion object {
        private const val TAG = "FcrSubRoomControlService"
    }
}
