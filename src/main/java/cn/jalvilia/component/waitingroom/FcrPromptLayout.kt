/*
 * Paints this layout's background as one filled path: a shape whose top-right corner is notched
 * out, marginWidth wide and marginHeight tall. onDraw rebuilds the single reused path on every
 * draw, so changed fields take effect on the next draw.
 */
package cn.jalvilia.component.waitingroom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import cn.jalvilia.ui.R

class FcrPromptLayout(context: Context, attr: AttributeSet) :
    ConstraintLayout(context, attr) {

    var marginWidth = 0
    var marginHeight = 0
    private var cutCornerPath: Path? = Path()
    private var cutCornerPaint: Paint? = Paint()
    /**
     * Size of the square bounding the top-left arc and the arc below the notch.
     */
    var raduis = 0
    /**
     * Size of the square bounding the two arcs at the notch.
     */
    var radui = 0

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawBackground(marginWidth, canvas)
    }

    // Fills a rounded outline whose top-right area (width x marginHeight) is cut away.
    private fun drawBackground(width: Int, canvas: Canvas) {
        cutCornerPath?.reset()
        cutCornerPath?.moveTo(0F + (raduis / 2), 0F)

        // With view width 300, notch width 80 and radui 20, the top edge heads for x=200, and the
        // arc then bends it down to x=220.
        cutCornerPath?.lineTo(this.width.toFloat() - width - radui, 0F)
        cutCornerPath?.arcTo(
            RectF(
                this.width.toFloat() - width - radui, 0F, this.width.toFloat() - width,
                radui.toFloat()
            ), 270F, 90F
        )

        cutCornerPath?.lineTo(this.width.toFloat() - width, (marginHeight - radui / 2).toFloat())
        // The negative sweep curves this arc the opposite way, rounding the notch's inner corner.
        cutCornerPath?.arcTo(
            RectF(
                this.width.toFloat() - width, (marginHeight - radui).toFloat(),
                this.width.toFloat() - width + radui, marginHeight.toFloat()
            ), 180F, -90F
        )

        cutCornerPath?.lineTo(this.width.toFloat() - raduis, marginHeight.toFloat())
        cutCornerPath?.arcTo(
            RectF(
                this.width.toFloat() - raduis, marginHeight.toFloat(),
                this.width.toFloat(), (marginHeight + raduis).toFloat()
            ), 270F, 90F
        )

        // The right side, bottom and left side are straight, so both bottom corners stay square.
        cutCornerPath?.lineTo(this.width.toFloat(), this.height.toFloat())
        cutCornerPath?.lineTo(0F, this.height.toFloat())
        cutCornerPath?.lineTo((0F), raduis.toFloat())
        cutCornerPath?.arcTo(
            RectF(0F, 0F, raduis.toFloat(), raduis.toFloat()), 180F, 90F
        )

        cutCornerPath?.close()

        cutCornerPaint?.color = resources.getColor(R.color.fcr_ui_scene_ramp_brand5)

        canvas.drawPath(
            cutCornerPath ?: Path(),
            cutCornerPaint ?: Paint()
        )
    }
}
