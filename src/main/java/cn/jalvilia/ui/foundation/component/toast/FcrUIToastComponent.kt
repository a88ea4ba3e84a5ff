/*
 * The view in the scene activity that shows FcrUIToast's messages: one rounded label in the
 * middle of the screen, coloured by the message type, fading in. The label is laid over the
 * window's content (not inside this view), so showing it never moves the screen's layout, and it
 * never takes touches.
 */
package cn.jalvilia.ui.foundation.component.toast

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import cn.jalvilia.ui.foundation.R
import cn.jalvilia.ui.foundation.component.FcrIToast

class FcrUIToastComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), FcrUIToast.Renderer {

    private val label = TextView(context).apply {
        val density = resources.displayMetrics.density
        val horizontal = (16 * density).toInt()
        val vertical = (10 * density).toInt()
        setPadding(horizontal, vertical, horizontal, vertical)
        setTextColor(ContextCompat.getColor(context, R.color.fcr_foundation_toast_text))
        textSize = 14f
        gravity = Gravity.CENTER
        maxWidth = (300 * density).toInt()
        visibility = GONE
    }

    /**
     * The window's content frame when there is one, else this view.
     */
    private fun attachLabel() {
        val host = rootView.findViewById<ViewGroup>(android.R.id.content) as? FrameLayout ?: this
        if (label.parent !== host) {
            (label.parent as? ViewGroup)?.removeView(label)
            host.addView(label, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        }
        label.bringToFront()
    }

    /**
     * Binds this view to toast until owner is destroyed.
     */
    fun bindToast(owner: LifecycleOwner, toast: FcrUIToast) {
        toast.bindRenderer(this)
        owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                toast.unbindRenderer(this)
            }
        })
    }

    override fun showMessage(message: FcrUIToast.Message) {
        val colorRes = when (message.type) {
            FcrIToast.Type.NORMAL -> R.color.fcr_foundation_toast_normal
            FcrIToast.Type.INFO -> R.color.fcr_foundation_toast_info
            FcrIToast.Type.ALARM -> R.color.fcr_foundation_toast_alarm
            FcrIToast.Type.EXCEPTION -> R.color.fcr_foundation_toast_exception
        }
        label.background = GradientDrawable().apply {
            cornerRadius = 8 * resources.displayMetrics.density
            setColor(ContextCompat.getColor(context, colorRes))
        }
        label.text = message.text
        label.animate().cancel()
        label.alpha = 0f
        attachLabel()
        label.visibility = VISIBLE
        label.animate().alpha(1f).setDuration(150).start()
    }

    override fun hideMessage() {
        label.animate().cancel()
        label.visibility = GONE
    }

    override fun onDetachedFromWindow() {
        (label.parent as? ViewGroup)?.takeIf { it !== this }?.removeView(label)
        super.onDetachedFromWindow()
    }
}
