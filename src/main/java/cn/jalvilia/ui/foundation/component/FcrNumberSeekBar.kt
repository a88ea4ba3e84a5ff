/*
 * A seek bar that writes its current value above the thumb.
 */
package cn.jalvilia.ui.foundation.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import cn.jalvilia.ui.foundation.R

/**
 * The label's x is worked out on every draw from progress, min, max and the padded track width.
 * The label is drawn in the strip that init adds to the top padding.
 */
class FcrNumberSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatSeekBar(context, attrs) {

    private val density = resources.displayMetrics.density

    private val numberPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 12 * density
        textAlign = Paint.Align.CENTER
        color = ContextCompat.getColor(context, R.color.fcr_foundation_button_primary)
    }

    init {
        // Room above the track for the number.
        setPadding(paddingLeft, paddingTop + (18 * density).toInt(), paddingRight, paddingBottom)
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // At least 1, so a bar whose max equals its min does not divide by zero. Example: min 0,
        // max 100, progress 25, width 300 and side paddings 20 give a track of 260, so x = 20 +
        // 260 × 25 / 100 = 85.
        val range = (max - min).coerceAtLeast(1)
        val trackWidth = width - paddingLeft - paddingRight
        val x = paddingLeft + trackWidth * (progress - min) / range.toFloat()
        canvas.drawText(progress.toString(), x, paddingTop - 6 * density, numberPaint)
    }
}
