/*
 * Callback for a background-color pick: only on success does it show the given toast resource and
 * then apply the color to the component; failure does nothing.
 */
package cn.jalvilia.component.board

import cn.jalvilia.ui.foundation.component.FcrToast

internal class FcrWhiteboardControlComponentBgPickedCallback(
    private val toast: Int,
    private val component: FcrWhiteboardControlComponent,
    private val color: Int,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        if (success) {
            FcrToast.normal(toast)
            component.setBoardBackgroundColor(color)
        }
    }
}
