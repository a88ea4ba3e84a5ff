/*
 * Paints a brand-coloured speech bubble behind this layout's children. The bubble is redrawn from
 * the current size on every onDraw. It has rounded corners at the top-left, top-right and
 * bottom-left and a curved tail that reaches the bottom-right corner. super.onDraw runs first, and
 * children are drawn after onDraw, so the shape lies beneath them.
 */
package cn.jalvilia.interpreter.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.LinearLayout
import cn.jalvilia.ui.R

class FcrInterpreterPromptLayout(context: Context, attr: AttributeSet?): LinearLayout(context, attr) {

    private var marginWidth = 0
    private var marginHeight = 0
    /**
     * Used as the side of each corner's arc rectangle, so the visible corner radius is half this
     * dimension.
     */
    private val radius: Int = resources.getDimension(R.dimen.fcr_cornerradius_l).toInt()

    private var cutCornerPath: Path? = Path()
    private var cutCornerPaint: Paint? = Paint()

    init {
        // A layout with no background skips onDraw, which paints the bubble.
        setWillNotDraw(false)
    }
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example: a 300×90 view gives marginHeight 30 and marginWidth 20, so the bubble's right
        // edge sits at x=280 and runs down to y=60.
        marginHeight = height/3
        marginWidth = width/15
        cutCornerPath?.reset()
        cutCornerPath?.moveTo((radius/2).toFloat(), 0f)
        cutCornerPath?.lineTo((width - marginWidth - radius).toFloat(), 0f)
        cutCornerPath?.arcTo(RectF((width - marginWidth - radius).toFloat(), 0f,
            (width - marginWidth).toFloat(), radius.toFloat()), 270f, 90f)
        cutCornerPath?.lineTo((width - marginWidth).toFloat(), (height - marginHeight).toFloat())
        // Integer division applies before conversion. With width 20 margins, 20/3*2 is 12, so the
        // control point is (288, 80) and the curve ends at the view's corner (300, 90).
        cutCornerPath?.quadTo((width- marginWidth / 3 * 2).toFloat(), (height-marginHeight / 3).toFloat(), width.toFloat(), height.toFloat())

        //End Point
        cutCornerPath?.lineTo((radius).toFloat(), height.toFloat())

        cutCornerPath?.arcTo(RectF(0f,
            (height - radius).toFloat(), radius.toFloat(), height.toFloat()),
            90f, 90f)
        cutCornerPath?.lineTo(0f, radius.toFloat())
        // This arc ends at (radius/2, 0), the point moveTo started from, so close() adds no
        // visible segment.
        cutCornerPath?.arcTo(RectF(0f, 0f, radius.toFloat(), radius.toFloat()), 180f, 90f)
        cutCornerPath?.close()

        cutCornerPaint?.color = resources.getColor(R.color.fcr_ui_scene_ramp_brand5)
        canvas.drawPath(cutCornerPath ?: Path(), cutCornerPaint ?: Paint())
    }
}
