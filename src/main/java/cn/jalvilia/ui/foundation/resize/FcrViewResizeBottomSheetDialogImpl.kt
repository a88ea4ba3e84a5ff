/*
 * IFcrViewResize for bottom sheets: sizes the view like the default one, then opens the sheet
 * fully so the resized panel is shown whole instead of at the peek height.
 */
package cn.jalvilia.ui.foundation.resize

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class FcrViewResizeBottomSheetDialogImpl : FcrViewResizeDefaultImpl() {

    override fun onResized(view: View, height: Int) {
        sheetBehavior?.let {
            it.skipCollapsed = true
            if (height > 0) {
                it.peekHeight = height
            }
            it.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
