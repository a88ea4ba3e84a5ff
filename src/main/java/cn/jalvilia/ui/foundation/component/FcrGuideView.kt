/*
 * A hint bubble laid over a video tile: show and hidden switch it on and off, setText sets what
 * it says.
 */
package cn.jalvilia.ui.foundation.component

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import cn.jalvilia.ui.foundation.R

class FcrGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        gravity = Gravity.CENTER
        setTextColor(ContextCompat.getColor(context, R.color.fcr_foundation_card_text))
        setBackgroundResource(R.drawable.fcr_foundation_guide_bg)
        // Hidden until show is called.
        visibility = GONE
    }

    fun show() {
        visibility = VISIBLE
    }

    fun hidden() {
        visibility = GONE
    }
}
