/*
 * Draws a spinning ring loader: one stroked arc whose start angle, gap and opacity are driven by
 * three endless ValueAnimators. Each animator writes its current value into a field and
 * invalidates, and onDraw reads all three fields. onSizeChanged converts the dp sizes to pixels
 * and centres the arc's oval. Animations start when the view is attached or made visible, and are
 * cancelled when it is detached or hidden.
 */
package cn.jalvilia.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator

class FcrPulseLoaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val brandColor = Color.parseColor("#4262FF")
    private val strokeWidthDp = 4f
    private val ringRadiusDp = 10f

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = brandColor
    }
    private val oval = RectF()

    private var rotationDeg = 0f
    private var gapAngle = 30f
    private var alphaFraction = 1f

    /**
     * One full turn every 800ms at constant speed, repeating without end.
     */
    private val rotateAnimator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 800
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            rotationDeg = it.animatedValue as Float
            invalidate()
        }
    }

    /**
     * The gap widens from 30 to 90 degrees and back, so the drawn arc sweeps between 330 and 270
     * degrees.
     */
    private val gapAnimator = ValueAnimator.ofFloat(30f, 90f).apply {
        duration = 500
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.REVERSE
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            gapAngle = it.animatedValue as Float
            invalidate()
        }
    }

    /**
     * Opacity runs from full to half and back. It uses the same 500ms reversing timing as the gap
     * animator, so the two stay in step.
     */
    private val alphaAnimator = ValueAnimator.ofFloat(1f, 0.5f).apply {
        duration = 500
        repeatCount = ValueAnimator.INFINITE
        repeatMode = ValueAnimator.REVERSE
        interpolator = AccelerateDecelerateInterpolator()
        addUpdateListener {
            alphaFraction = it.animatedValue as Float
            invalidate()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Sizes are converted here rather than in init so they follow the current density. At
        // density 2, the stroke becomes 8px and the oval a 40x40 square centred in the view.
        val density = resources.displayMetrics.density
        val strokeWidthPx = strokeWidthDp * density
        val radiusPx = ringRadiusDp * density
        paint.strokeWidth = strokeWidthPx
        val cx = w / 2f
        val cy = h / 2f
        oval.set(cx - radiusPx, cy - radiusPx, cx + radiusPx, cy + radiusPx)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val sweep = 360f - gapAngle
        // alphaFraction 1 to 0.5 maps to paint alpha 255 down to 127.
        paint.alpha = (alphaFraction * 255).toInt()
        // The arc starts at -90 degrees (12 o'clock) and is offset by the current rotation.
        canvas.drawArc(oval, -90f + rotationDeg, sweep, false, paint)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        startAnimations()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimations()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // Any visibility other than VISIBLE stops the animators, so a hidden loader does no
        // per-frame work.
        if (visibility == VISIBLE && isAttachedToWindow) startAnimations() else stopAnimations()
    }

    private fun startAnimations() {
        // The isRunning checks stop a second start call, from attach and from setVisibility, from
        // restarting an animator already running.
        if (!rotateAnimator.isRunning) rotateAnimator.start()
        if (!gapAnimator.isRunning) gapAnimator.start()
        if (!alphaAnimator.isRunning) alphaAnimator.start()
    }

    private fun stopAnimations() {
        // cancel leaves each field at its last animated value, and the next start begins again
        // from the animator's first value.
        rotateAnimator.cancel()
        gapAnimator.cancel()
        alphaAnimator.cancel()
    }
}
