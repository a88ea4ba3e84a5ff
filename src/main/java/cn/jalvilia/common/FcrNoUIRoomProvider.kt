/*
 * Implements IUIProvider from constructor values plus three builder setters, returning engine,
 * activity and room control directly. Scene config, lifecycle owner and view model store owner are
 * lateinit, so each build call must run before its property is read, or the read throws.
 */
package cn.jalvilia.common

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner

import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.node.FcrUINode

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrRoomInfo
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver

class FcrNoUIRoomProvider(
    override val rootNode: FcrUINode,
    private val mActivity: FragmentActivity,
    private val mCoreEngine: FcrCoreEngine,
    private val mRoomControl: FcrBaseRoomControl<*>? = null,
) : IUIProvider {
    private lateinit var sceneConfig: FcrUISceneConfig
    override val sceneInfo: FcrUISceneConfig get() = sceneConfig
    override lateinit var lifecycleOwner: LifecycleOwner
        private set
    override lateinit var viewModelStoreOwner: ViewModelStoreOwner
        private set

    override val activityPage: FragmentActivity get() = mActivity

    override val engine: FcrCoreEngine get() = mCoreEngine

    override val roomControl: FcrBaseRoomControl<*>? get() = mRoomControl

    override val baseRoomControl: FcrBaseRoomControl<FcrBaseRoomObserver>?
        get() {
            // Generic arguments are not checked at runtime, so any non-null room control passes
            // this cast; only a null control yields null.
            return mRoomControl as? FcrBaseRoomControl<FcrBaseRoomObserver>
        }

    /**
     * Null when the provider was built without a room control.
     */
    override val roomInfo: FcrRoomInfo? get() = roomControl?.getRoomInfo()

    /**
     * Each builder returns this so calls can be chained.
     */
    fun buildSceneConfig(sceneConfig: FcrUISceneConfig): FcrNoUIRoomProvider {
        this.sceneConfig = sceneConfig
        return this
    }

    fun buildLifecycleOwner(lifecycleOwner: LifecycleOwner): FcrNoUIRoomProvider {
        this.lifecycleOwner = lifecycleOwner
        return this
    }

    fun buildViewModelStoreOwner(viewModelStoreOwner: ViewModelStoreOwner): FcrNoUIRoomProvider {
        this.viewModelStoreOwner = viewModelStoreOwner
        return this
    }
}
