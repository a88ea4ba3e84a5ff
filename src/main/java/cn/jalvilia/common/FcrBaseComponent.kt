/*
 * Base for UI components that join a node tree. initView must come first: it stores the provider
 * and its engine, adds this node to the provider's root node and activates it. Components launch
 * their work in mainCoroutineScope, which is recreated on each initView and cancelled by release.
 */
package cn.jalvilia.common

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import androidx.annotation.CallSuper
import cn.jalvilia.common.component.FcrNodeComponent
import cn.jalvilia.ui.foundation.common.IComponent
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import io.agora.agoracore.core2.FcrCoreEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * 基础Component
 *
 */
abstract class FcrBaseComponent : FcrNodeComponent, IComponent<IUIProvider> {
    lateinit var coreEngine:FcrCoreEngine
        protected set
    lateinit var provider: IUIProvider
        protected set

    var mainCoroutineScope: CoroutineScope =
        CoroutineScope(SupervisorJob().plus(Dispatchers.Main))
        protected set

    protected var isPortrait = FcrDeviceUtils.isPortrait(context)

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attr: AttributeSet) : super(context, attr) {}
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context, attr, defStyleAttr
    ) {
    }

    @CallSuper
    override fun initView(provider: IUIProvider) {
        // Cancelling the old scope stops any coroutine launched before this initView or by an
        // earlier one. Main.immediate runs a launch at once when the caller is already on the main
        // thread.
        mainCoroutineScope.cancel()
        mainCoroutineScope =
            CoroutineScope(SupervisorJob().plus(Dispatchers.Main.immediate))
        this.provider = provider
        this.coreEngine = provider.engine
        provider.rootNode.addSubNode(this)
        nodeWillActive()
    }


    @CallSuper
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        isPortrait = newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    @CallSuper
    override fun release() {
        // Skipped when initView never ran, since reading provider would throw; the scope is
        // cancelled either way.
        if (::provider.isInitialized) {
            nodeWillInactive()
            provider.rootNode.removeSubNode(this)
        }
        mainCoroutineScope.cancel()
    }

    @CallSuper
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaching deactivates the node and removes it, but leaves mainCoroutineScope running.
        if (::provider.isInitialized) {
            nodeWillInactive()
            provider.rootNode.removeSubNode(this)
        }
    }
}
