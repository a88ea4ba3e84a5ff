/*
 * Declares a waiting-room tag that exposes its on/off state and waiting count as StateFlows, with
 * init and release calls around its use.
 */
package cn.jalvilia.component.waitingroom.interfaces

import kotlinx.coroutines.flow.StateFlow

interface IFcrWaitingRoomTag {

    /**
     * 初始化等候室标记
     */
     fun initWaitingRoomTag()

    /**
     * 等候室标记状态
     */
    fun getWaitingRoomTagStateFlow(): StateFlow<Boolean>

    /**
     * 等候室人数
     */
     fun getWaitingRoomCountStateFlow(): StateFlow<Int>
    /**
     * 释放
     */
    fun releaseWaitingRoomTag()
}
