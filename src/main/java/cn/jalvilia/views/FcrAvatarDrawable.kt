/*
 * Draws an avatar-style tile: a filled rounded rectangle sized to the drawable's bounds, with
 * optional bold text centred on it. Setters store a value and call invalidateSelf so the host
 * redraws. All of them except setRoundSize return the drawable so calls can be chained. One Paint
 * is reused for the background and then the text, which is why draw sets every paint property it
 * needs on each pass.
 */
package cn.jalvilia.views

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable

class FcrAvatarDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var backgroundColor = Color.WHITE
    private var text = ""
    private var textColor = Color.BLACK
    private var textSize = 16f
    private var roundSize = 0
    private var drawAlpha = 255
    private val rectF: RectF = RectF()

    fun setText(text: String): FcrAvatarDrawable {
        this.text = text
        invalidateSelf()
        return this
    }

    fun setTextSize(textSize: Float): FcrAvatarDrawable {
        this.textSize = textSize
        invalidateSelf()
        return this
    }

    fun setTextColor(color: Int): FcrAvatarDrawable {
        this.textColor = color
        invalidateSelf()
        return this
    }

    fun setBackgroundColor(backgroundColor: Int): FcrAvatarDrawable {
        this.backgroundColor = backgroundColor
        invalidateSelf()
        return this
    }

    /**
     * Returns Unit, so it has to come last in a setter chain.
     */
    fun setRoundSize(roundSize: Int) {
        this.roundSize = roundSize
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        rectF.set(this.bounds)
        paint.color = this.backgroundColor
        paint.alpha = Color.alpha(this.backgroundColor) * drawAlpha / 255
        paint.style = Paint.Style.FILL
        // roundSize is used as both corner radii. The default of 0 gives square corners.
        canvas.drawRoundRect(rectF, roundSize.toFloat(), roundSize.toFloat(), paint)

        // With an empty string, only the background is drawn.
        if (text.isNotEmpty()) {
            paint.color = textColor
            paint.alpha = Color.alpha(textColor) * drawAlpha / 255
            paint.textSize = textSize
            paint.typeface = Typeface.DEFAULT_BOLD
            paint.textAlign = Paint.Align.CENTER
            // Ascent is negative and descent positive. For example, ascent -30 and descent 8 give
            // -22, so the baseline goes 11 px below the centre. The glyphs then span from
            // centre-19 to centre+19 and sit vertically centred.
            val fontHeight = paint.descent() + paint.ascent()
            val y = rectF.centerY() - fontHeight / 2
            canvas.drawText(text, rectF.centerX(), y, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        drawAlpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Because one Paint draws both layers, the filter affects the background and the text
        // alike.
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    override fun getOpacity(): Int {
        // Always reported as translucent, since rounded corners leave pixels inside the bounds
        // unpainted.
        return PixelFormat.TRANSLUCENT
    }
}
