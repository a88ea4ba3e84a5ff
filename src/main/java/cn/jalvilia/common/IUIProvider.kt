/*
 * Extends the base provider with the scene config, lifecycle and view model owners, room control
 * accessors, room info and the root UI node that UI code reads from.
 */
package cn.jalvilia.common

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner

import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.node.FcrUINode

import io.agora.agoracore.core2.bean.FcrRoomInfo
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver

interface IUIProvider : IBaseProvider {

    val sceneInfo: FcrUISceneConfig

    val lifecycleOwner: LifecycleOwner

    val viewModelStoreOwner: ViewModelStoreOwner

    /**
     * Nullable, so implementations can run without any room control.
     */
    val roomControl: FcrBaseRoomControl<*>?

    val baseRoomControl: FcrBaseRoomControl<FcrBaseRoomObserver>?

    val roomInfo: FcrRoomInfo?

    val rootNode: FcrUINode
}
