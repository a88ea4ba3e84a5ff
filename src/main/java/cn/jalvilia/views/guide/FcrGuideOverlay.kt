/*
 * A guide bubble shown next to a target view, above or below it and centred on it, in a popup
 * window. The builder takes the target, the content view, the side, whether a touch outside closes
 * it and whether the screen behind is dimmed; show places it and dismiss closes it.
 */
package cn.jalvilia.views.guide

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

class FcrGuideOverlay private constructor(private val builder: Builder) {

    private val popupWindow = PopupWindow(
        builder.guideContent,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        builder.dismissOnTouchOutside
    ).apply {
        isOutsideTouchable = builder.dismissOnTouchOutside
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Does nothing without a target or content view, or while the target is not attached.
     */
    fun show() {
        val target = builder.targetView ?: return
        val content = builder.guideContent ?: return
        if (!target.isAttachedToWindow || popupWindow.isShowing) return
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val xOffset = (target.width - content.measuredWidth) / 2
        val yOffset = when (builder.direction) {
            FcrDirection.BOTTOM -> 0
            FcrDirection.TOP -> -(target.height + content.measuredHeight)
        }
        popupWindow.showAsDropDown(target, xOffset, yOffset)
        if (builder.overlayBackgroundEnabled) {
            dimBehind(target.context)
        }
    }

    fun dismiss() {
        if (popupWindow.isShowing) {
            popupWindow.dismiss()
        }
    }

    private fun dimBehind(context: Context) {
        val root = popupWindow.contentView?.rootView ?: return
        val params = root.layoutParams as? WindowManager.LayoutParams ?: return
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        params.dimAmount = 0.5f
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).updateViewLayout(root, params)
    }

    class Builder {
        internal var targetView: View? = null
        internal var guideContent: View? = null
        internal var direction = FcrDirection.BOTTOM
        internal var dismissOnTouchOutside = true
        internal var overlayBackgroundEnabled = true

        fun setTargetView(view: View) = apply { targetView = view }

        fun setGuideContent(view: View) = apply { guideContent = view }

        fun setDirection(direction: FcrDirection) = apply { this.direction = direction }

        fun setDismissOnTouchOutside(dismiss: Boolean) = apply { dismissOnTouchOutside = dismiss }

        fun setOverlayBackgroundEnabled(enabled: Boolean) = apply { overlayBackgroundEnabled = enabled }

        fun build() = FcrGuideOverlay(this)
    }
}
