/*
 * One room switch, which is started once and ends by reporting a success or failure result.
 */
package cn.jalvilia.ui.room.breakout

internal interface FcrBreakoutRoomTransition {
    fun start(callback: Callback)

    interface Callback {
        fun onSuccess(result: FcrSwitchResult.Success)
        fun onFailure(result: FcrSwitchResult.Failure)
    }
}
