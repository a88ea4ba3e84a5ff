// Stand-in for the real-time SDK type of the same name (the SDK is not available here):
// the camera effects switch. No effect is drawn here; it keeps what the calls set. Methods return an error, or null on success.
// Written from how the library calls it.
package io.agora.agoracore.rte2.pub.track.api

import io.agora.agoracore.rte2.pub.bean.AgoraRteBeautyOptions
import io.agora.agoracore.rte2.pub.bean.AgoraRteVirtualBackgroundOptions
import io.agora.core.common.error.AgoraRteError

open class AgoraRteVideoEffectEnhancer {
    var isBeautyEnabled = false
        private set
    var beautyOptions: AgoraRteBeautyOptions? = null
        private set
    var isVirtualBackgroundEnabled = false
        private set
    var virtualBackgroundOptions: AgoraRteVirtualBackgroundOptions? = null
        private set

    fun checkSatisfyBeautyRequirements(): Boolean = true

    fun checkSatisfyVirtualBackgroundRequirements(): Boolean = true

    fun enableBeauty(): AgoraRteError? {
        isBeautyEnabled = true
        return null
    }

    fun disableBeauty(): AgoraRteError? {
        isBeautyEnabled = false
        return null
    }

    fun setBeautyOptions(options: AgoraRteBeautyOptions): AgoraRteError? {
        beautyOptions = options
        return null
    }

    fun enableVirtualBackground(): AgoraRteError? {
        isVirtualBackgroundEnabled = true
        return null
    }

    fun disableVirtualBackground(): AgoraRteError? {
        isVirtualBackgroundEnabled = false
        return null
    }

    fun setVirtualBackgroundOptions(options: AgoraRteVirtualBackgroundOptions): AgoraRteError? {
        virtualBackgroundOptions = options
        return null
    }
}
