/*
 * Waits 500 ms without blocking, then initializes the fragment's devices.
 */
package cn.jalvilia.component.waitingroom

import kotlinx.coroutines.delay

internal suspend fun FcrWaitingRoomUISceneFragment.delayedInitDevice() {
    // 延迟500毫秒后再初始化设备
    delay(500)
    initDevice()
}
