/*
 * Base of the library's bottom-sheet dialogs. A subclass supplies its content through getView and
 * wires it in initView; init builds a new BottomSheetDialog around that content each time it is
 * called, and show opens it (building it first if init was never called). isCanTouchClose says
 * whether a tap outside the sheet closes it. While the sheet is showing, each configuration change
 * that the scene activity reports to FcrConfigurationMonitorManager reaches the
 * cancelCollectFcrConfigurationChanged hook. The resize helpers size a panel for phone or tablet
 * and open the sheet fully; in landscape show opens it fully too.
 */
package cn.jalvilia.ui.foundation.common

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import cn.jalvilia.ui.foundation.resize.FcrConfigurationMonitorManager
import cn.jalvilia.ui.foundation.resize.FcrViewResizeBottomSheetDialogImpl
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class FcrCommonBottomSheetDialog(val context: Context) {

    lateinit var bottomSheetDialog: BottomSheetDialog
        private set

    private val viewResize = FcrViewResizeBottomSheetDialogImpl()

    private var onDismissListener: DialogInterface.OnDismissListener? = null

    private val configurationListener: (Configuration) -> Unit = { cancelCollectFcrConfigurationChanged() }

    val isShowing: Boolean
        get() = ::bottomSheetDialog.isInitialized && bottomSheetDialog.isShowing

    abstract fun getView(): View

    abstract fun initView()

    open fun isCanTouchClose(): Boolean = false

    /**
     * Called on a configuration change while the sheet is showing; subclasses lay themselves
     * out again for the new orientation.
     */
    open fun cancelCollectFcrConfigurationChanged() {
    }

    open fun init(): FcrCommonBottomSheetDialog {
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(getView())
        dialog.setCanceledOnTouchOutside(isCanTouchClose())
        dialog.setOnDismissListener {
            FcrConfigurationMonitorManager.instance.removeListener(configurationListener)
            onDismissListener?.onDismiss(it)
        }
        bottomSheetDialog = dialog
        @Suppress("UNCHECKED_CAST")
        viewResize.setBehavior(dialog.behavior as BottomSheetBehavior<View>)
        initView()
        return this
    }

    open fun show() {
        if (!::bottomSheetDialog.isInitialized) {
            init()
        }
        FcrConfigurationMonitorManager.instance.addListener(configurationListener)
        // The sheet's automatic peek leaves a 16:9 keyline above it: in landscape that is the whole
        // screen of a phone (the peek its 64 dp minimum) and all but a strip of a tablet's, so there
        // the sheet opens whole.
        if (!FcrDeviceUtils.isPortrait(context)) {
            bottomSheetDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        bottomSheetDialog.show()
    }

    open fun dismiss() {
        if (::bottomSheetDialog.isInitialized && bottomSheetDialog.isShowing) {
            bottomSheetDialog.dismiss()
        }
    }

    /**
     * Frees what the dialog holds once it is closed for good: its dismiss listener and its
     * configuration listener.
     */
    open fun release() {
        onDismissListener = null
        FcrConfigurationMonitorManager.instance.removeListener(configurationListener)
    }

    fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        onDismissListener = listener
    }

    /**
     * pvpw and pw are the phone width and height, mh and h the tablet width and height.
     */
    fun resizeViewPortrait(
        view: View,
        pvpw: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        pw: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        mh: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        h: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    ) {
        viewResize.resizeViewPortrait(view, pvpw, pw, mh, h)
    }

    /**
     * lpvpw and lpw are the phone width and height, lmh and lh the tablet width and height.
     */
    fun resizeViewLandscape(
        view: View,
        lpvpw: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        lpw: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        lmh: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        lh: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    ) {
        viewResize.resizeViewLandscape(view, lpvpw, lpw, lmh, lh)
    }
}
