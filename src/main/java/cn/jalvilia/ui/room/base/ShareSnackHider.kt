/*
 * Hides the share snack component by setting it to GONE, so it also stops taking up layout space.
 */
package cn.jalvilia.ui.room.base

import android.view.View
import cn.jalvilia.ui.room.component.FcrShareSnackComponent

internal class ShareSnackHider(val shareSnackComponent: FcrShareSnackComponent) {
    operator fun invoke() {
        shareSnackComponent.visibility = View.GONE
    }
}
