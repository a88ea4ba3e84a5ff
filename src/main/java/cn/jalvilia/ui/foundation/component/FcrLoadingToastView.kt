/*
 * A short notice inside a video area: show displays the text set by setTextResId for a few
 * seconds, then the view hides itself.
 */
package cn.jalvilia.ui.foundation.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import cn.jalvilia.ui.foundation.R

/**
 * Visibility is the only state: show makes the view visible and posts hideRunnable on the view's
 * own queue. Each show first cancels any pending hide, so the countdown restarts, and detaching
 * cancels it as well.
 */
class FcrLoadingToastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Kept as one instance so that removeCallbacks can find and cancel the hide posted by an
     * earlier show.
     */
    private val hideRunnable = Runnable { visibility = GONE }

    init {
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.fcr_foundation_toast_text))
        setBackgroundResource(R.drawable.fcr_foundation_guide_bg)
        // Hidden until show is called.
        visibility = GONE
    }

    fun setTextResId(@StringRes resId: Int) {
        setText(resId)
    }

    fun show(durationMillis: Long = SHOW_DURATION) {
        // Restarts the countdown. With the default, show at 0 ms and again at 2000 ms hides the
        // view at 5000 ms, not at 3000 ms.
        removeCallbacks(hideRunnable)
        visibility = VISIBLE
        postDelayed(hideRunnable, durationMillis)
    }

    override fun onDetachedFromWindow() {
        // Drops a pending hide so that it cannot run after the view has left the window.
        removeCallbacks(hideRunnable)
        super.onDetachedFromWindow()
    }

    private companion object {
        const val SHOW_DURATION = 3000L
    }
}
