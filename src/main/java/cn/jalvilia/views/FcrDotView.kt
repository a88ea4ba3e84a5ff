/*
 * Draws a row of mNum dots, centred horizontally, as a position indicator. The dot at mPosition
 * uses a brand colour and the others use a muted colour. notifyDataChanged stores the position and
 * count and schedules a redraw. onDraw works out the row layout from the current view width on
 * every pass.
 */
package cn.jalvilia.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import cn.jalvilia.ui.R
import cn.jalvilia.utils.dp

class FcrDotView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private var mPosition = 0
    private var mNum = 0
    private var mRadius = 4f.dp
    private var mHorizontalDistance = 6f.dp
    private var mStartX = 0f
    private var paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * It uses post and postInvalidate, so it can be called off the UI thread; a new dataSize is
     * measured again. A position outside 0 until dataSize leaves every dot muted, and a size of 0
     * draws nothing.
     */
    fun notifyDataChanged(curPosition: Int, dataSize: Int) {
        mPosition = curPosition
        if (dataSize != mNum) post { requestLayout() }
        mNum = dataSize
        postInvalidate()
    }

    /**
     * The diameters plus the gaps. With 3 dots, a 4dp radius and a 6dp gap, that is 24 + 12 = 36dp;
     * no dots give 0.
     */
    private val rowWidth: Float
        get() = 2 * mRadius * mNum + mHorizontalDistance * (mNum - 1).coerceAtLeast(0)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The first centre is (width - rowWidth)/2 + 4, and each later centre moves 14dp to the
        // right.
        mStartX = (this.width - rowWidth) / 2 + mRadius
        for (i in 0 until mNum) {
            paint.color =
                if (i == mPosition) ContextCompat.getColor(context, R.color.fcr_ui_scene_ramp_brand6) else ContextCompat.getColor(
                    context,
                    R.color.fcr_ui_scene_icontext3
                )
            // Every centre sits at y = mRadius, so the dots touch the top edge.
            canvas.drawCircle(
                mStartX + mHorizontalDistance * i + 2 * mRadius * i,
                mRadius,
                mRadius,
                paint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = 0
        var height = 0
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        if (modeWidth == MeasureSpec.EXACTLY) {
            width = sizeWidth
        } else {
            // When the spec is not EXACTLY, the width is the row of dots plus padding, and the
            // height one dot diameter plus padding. With 3 dots that is 36dp wide and 8dp high.
            width = (paddingLeft + rowWidth + paddingRight).toInt()
        }
        if (modeHeight == MeasureSpec.EXACTLY) {
            height = sizeHeight
        } else {
            height = (paddingTop + 2 * mRadius + paddingBottom).toInt()
        }
        setMeasuredDimension(width, height)
    }
}
