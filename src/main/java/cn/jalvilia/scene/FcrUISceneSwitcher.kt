/*
 * Thin wrapper that forwards room joining, observer registration and release straight to the
 * FcrRoomRouter given at construction. The internal constructor keeps creation inside this module.
 */
package cn.jalvilia.scene

import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrRoomRouter
import io.agora.agoracore.core2.control.observer.FcrRoomRouterObserver
import io.agora.core.common.obs.FcrCallback

class FcrUISceneSwitcher internal constructor(private val roomRouter: FcrRoomRouter) {

    fun joinRoom(options: FcrRoomJoinOptions, callBack: FcrCallback<FcrBaseRoomControl<*>>? = null) {
        roomRouter.joinRoom(options, callBack)
    }

    fun addObserver(observer: FcrRoomRouterObserver) {
        roomRouter.addObserver(observer)
    }

    fun removeObserver(observer: FcrRoomRouterObserver) {
        roomRouter.removeObserver(observer)
    }

    /**
     * After release the switcher still holds the same router, so any later call still goes to the
     * released router.
     */
    fun release() {
        roomRouter.release()
    }
}
