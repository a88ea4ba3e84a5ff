/*
 * Base fragment for the beauty screens that joins three concerns. UI-node tree calls are forwarded
 * unchanged to a FcrUINodeImpl delegate, and view-resize calls to a FcrViewResizeDefaultImpl
 * delegate. A loading dialog is shown and hidden through the lifecycle scope. View creation runs
 * in a fixed order: onAttach builds the dialog, onCreate runs the onBeforeCreateView hook, and the
 * final onCreateView hands off to getCreateView. Subclasses supply their view only through
 * getCreateView.
 */
package cn.jalvilia.component.beauty.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope

import cn.jalvilia.scene.node.FcrUINode
import cn.jalvilia.scene.node.FcrUINodeEvent
import cn.jalvilia.scene.node.impl.FcrUINodeImpl
import cn.jalvilia.ui.foundation.common.FcrCommonFragment
import cn.jalvilia.ui.foundation.component.loading.FcrLoadingDialog
import cn.jalvilia.ui.foundation.resize.FcrViewResizeDefaultImpl
import cn.jalvilia.ui.foundation.resize.IFcrViewResize

import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class FcrBeautyBaseFragment: FcrCommonFragment(), FcrUINode, IFcrViewResize {

    /**
     * Hook called from onCreate, so it runs before any view exists; it does nothing by default.
     */
    protected open fun onBeforeCreateView() {}
    /**
     * Supplies the fragment's root view; onCreateView is final and returns exactly this, so a null
     * here leaves the fragment with no view.
     */
    abstract fun getCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    private val nodeDelegate = FcrUINodeImpl()
    private val resizeDelegate = FcrViewResizeDefaultImpl()
    /**
     * Created in onAttach because it needs a Context; the coroutines started by showLoading or
     * hideLoading must not run before that, or this lateinit access throws.
     */
    private lateinit var loadingDialog : FcrLoadingDialog

    override fun addSubNode(node: FcrUINode) {
        nodeDelegate.addSubNode(node)
    }

    override fun nodeWillActive() {
        nodeDelegate.nodeWillActive()
    }

    override fun nodeWillInactive() {
        nodeDelegate.nodeWillInactive()
    }

    override fun onNodeReceivedEvent(event: FcrUINodeEvent) {
        nodeDelegate.onNodeReceivedEvent(event)
    }

    override fun onNodeWillActive() {
        nodeDelegate.onNodeWillActive()
    }

    override fun onNodeWillInactive() {
        nodeDelegate.onNodeWillInactive()
    }

    override fun removeAllSubNodes() {
        nodeDelegate.removeAllSubNodes()
    }

    override fun removeSubNode(node: FcrUINode) {
        nodeDelegate.removeSubNode(node)
    }

    override fun sendBroadcastEvent(event: FcrUINodeEvent) {
        nodeDelegate.sendBroadcastEvent(event)
    }

    override fun sendPeerEvent(event: FcrUINodeEvent, node: FcrUINode) {
        nodeDelegate.sendPeerEvent(event, node)
    }

    override fun resizeViewLandscape(
        view: View,
        viewExpectedWidthPhone: Int,
        viewExpectedHeightPhone: Int,
        viewExpectedWidthTablet: Int,
        viewExpectedHeightTablet: Int
    ) {
        resizeDelegate.resizeViewLandscape(
            view,
            viewExpectedWidthPhone,
            viewExpectedHeightPhone,
            viewExpectedWidthTablet,
            viewExpectedHeightTablet
        )
    }

    override fun resizeViewPortrait(
        view: View,
        viewExpectedWidthPhone: Int,
        viewExpectedHeightPhone: Int,
        viewExpectedWidthTablet: Int,
        viewExpectedHeightTablet: Int
    ) {
        resizeDelegate.resizeViewPortrait(
            view,
            viewExpectedWidthPhone,
            viewExpectedHeightPhone,
            viewExpectedWidthTablet,
            viewExpectedHeightTablet
        )
    }

    /**
     * Passes the bottom sheet behavior to the resize delegate, forwarding null as is.
     */
    override fun setBehavior(behavior: BottomSheetBehavior<View>?) {
        resizeDelegate.setBehavior(behavior)
    }

    /**
     * All eight factors are nullable and are passed through to the delegate in the same order.
     */
    override fun setFactor(
        tabletPortraitWidthFactor: Double?,
        tabletPortraitHeightFactor: Double?,
        tabletLandscapeWidthFactor: Double?,
        tabletLandscapeHeightFactor: Double?,
        phonePortraitWidthFactor: Double?,
        phonePortraitHeightFactor: Double?,
        phoneLandscapeWidthFactor: Double?,
        phoneLandscapeHeightFactor: Double?
    ) {
        resizeDelegate.setFactor(
            tabletPortraitWidthFactor,
            tabletPortraitHeightFactor,
            tabletLandscapeWidthFactor,
            tabletLandscapeHeightFactor,
            phonePortraitWidthFactor,
            phonePortraitHeightFactor,
            phoneLandscapeWidthFactor,
            phoneLandscapeHeightFactor
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadingDialog = FcrLoadingDialog(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBeforeCreateView()
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return getCreateView(inflater, container, savedInstanceState)
    }

    /**
     * lifecycleScope runs on Dispatchers.Main.immediate, so the block runs on the main thread,
     * inline when the caller is already there, and is cancelled once the lifecycle is destroyed.
     */
    fun runMainThread(run: () -> (Unit)) {
        lifecycleScope.launch {
            run()
        }
    }

    fun showLoading() {
        // An explicit Dispatchers.Main always dispatches, so this can be called from any thread
        // while the dialog is touched only on the main thread.
        lifecycleScope.launch(Dispatchers.Main) {
            loadingDialog.show()
        }
    }

    fun hideLoading() {
        lifecycleScope.launch(Dispatchers.Main) {
            loadingDialog.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs after super.onDestroy and asks the loading dialog to dismiss as the fragment goes
        // away.
        loadingDialog.dismiss()
    }
}
