/*
 * Bottom-sheet dialog base that refuses to start without a non-empty roomId argument and passes
 * every resize call to a bottom-sheet resize helper. Once the view exists, onViewCreated gives the
 * sheet's BottomSheetBehavior to that helper and registers the dialog action listener. onDestroy
 * undoes this: it cancels the coroutine scope, unregisters the listener and hides the activity's
 * status bar again when not in portrait. Subclasses can also ask for the dialog window's status
 * bar to be hidden at creation.
 */
package cn.jalvilia.common

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window

import androidx.annotation.CallSuper

import cn.jalvilia.ui.foundation.component.dialog.IFcrDialogActionListener
import cn.jalvilia.ui.foundation.resize.FcrViewResizeBottomSheetDialogImpl
import cn.jalvilia.ui.foundation.resize.IFcrViewResize
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

open class FcrBottomSheetDialogFragment: BottomSheetDialogFragment(),
    IFcrDialogActionListener, IFcrViewResize {

    private val viewResizeImpl: IFcrViewResize = FcrViewResizeBottomSheetDialogImpl()

    /**
     * SupervisorJob keeps one failed child from cancelling its siblings, and Main.immediate runs
     * at once when already on the main thread; the scope is cancelled in onDestroy, so work
     * launched afterwards never runs.
     */
    protected val mainCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    protected var roomId: String = ""

    override fun resizeViewLandscape(
        view: View,
        viewExpectedWidthPhone: Int,
        viewExpectedHeightPhone: Int,
        viewExpectedWidthTablet: Int,
        viewExpectedHeightTablet: Int,
    ) {
        viewResizeImpl.resizeViewLandscape(view, viewExpectedWidthPhone, viewExpectedHeightPhone, viewExpectedWidthTablet, viewExpectedHeightTablet)
    }

    override fun resizeViewPortrait(
        view: View,
        viewExpectedWidthPhone: Int,
        viewExpectedHeightPhone: Int,
        viewExpectedWidthTablet: Int,
        viewExpectedHeightTablet: Int
    ) {
        viewResizeImpl.resizeViewPortrait(view, viewExpectedWidthPhone, viewExpectedHeightPhone, viewExpectedWidthTablet, viewExpectedHeightTablet)
    }

    override fun setBehavior(behavior: BottomSheetBehavior<View>?) {
        viewResizeImpl.setBehavior(behavior)
    }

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
        viewResizeImpl.setFactor(tabletPortraitWidthFactor, tabletPortraitHeightFactor, tabletLandscapeWidthFactor, tabletLandscapeHeightFactor, phonePortraitWidthFactor, phonePortraitHeightFactor, phoneLandscapeWidthFactor, phoneLandscapeHeightFactor)
    }

    protected open fun isNeedHideStatusBarOnCreate() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws when no arguments bundle was set, and a missing or empty roomId
        // throws IllegalArgumentException, so callers must put "roomId" into the arguments before
        // showing the dialog.
        roomId = requireArguments().getString("roomId") ?: ""
        if(TextUtils.isEmpty(roomId)) {
            throw IllegalArgumentException("roomId is empty")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Runs on the dialog's own window; if the window is null nothing is hidden.
        if(isNeedHideStatusBarOnCreate()) {
            dialog.window?.let { hideStatusBarForLandscape(it) }
        }
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The content view sits inside the bottom sheet container, so the behavior is read from
        // its parent; BottomSheetBehavior.from throws if that parent's layout params carry no
        // BottomSheetBehavior.
        val parent = view.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        setBehavior(behavior)

        addActionListenerToManager()
    }

    override fun onDestroy() {
        super.onDestroy()
        mainCoroutineScope.cancel()

        removeActionListener()

        // Acts on the host activity's window, so a landscape activity has its status bar hidden
        // after the dialog goes; requireActivity throws if the fragment is no longer attached.
        hideStatusBarForLandscape(requireActivity().window)
    }

    private fun hideStatusBarForLandscape(window: Window) {
        if(!FcrDeviceUtils.isPortrait(requireContext())) {
            FcrDeviceUtils.hiddenStatusBar(window)
        }
    }

    override fun onDismissAction() {
        // A dismiss action sent through the listener closes this dialog.
        dismiss()
    }

    /**
     * Subclasses that override this must call super so the default registration still runs.
     */
    @CallSuper
    override fun addActionListenerToManager() {
        super.addActionListenerToManager()
    }

    @CallSuper
    override fun removeActionListener() {
        super.removeActionListener()
    }

}
