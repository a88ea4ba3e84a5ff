/*
 * Shows the local microphone level as a bar that fills from the bottom: updateVolume takes a
 * fraction from 0 to 1 (values outside are clamped) and schedules a redraw.
 */
package cn.jalvilia.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import cn.jalvilia.ui.R

class FcrAudioVolumeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var volume = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.fcr_ui_scene_ramp_green6)
    }

    /**
     * Uses postInvalidate, so it can be called off the UI thread.
     */
    fun updateVolume(volume: Float) {
        this.volume = volume.coerceIn(0f, 1f)
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val top = height * (1 - volume)
        canvas.drawRect(0f, top, width.toFloat(), height.toFloat(), paint)
    }
}
