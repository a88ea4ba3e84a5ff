/*
 * Draws a text made from a name by generateAvatar, centred over a filled background that is
 * clipped to a circle or rounded rectangle. The init block reads the starting state from XML
 * attributes. onMeasure sizes the view around the text bounds plus padding, onSizeChanged rebuilds
 * the clip path for the new size, and onDraw clips, fills and draws the text. setName and
 * setParams change the shared paint, text, colour and path later; setName also picks a background
 * colour from the name.
 */
package cn.jalvilia.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import cn.jalvilia.ui.R
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor

class FcrAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private var cornerRadius = 0f
    private var name = ""
    private var textSize: Float = 16f
    private var defaultTextSize: Float = 16f
    private var shape = RECT
    private var textColor: Int = Color.WHITE
    private var bgColor: Int = Color.WHITE
    private val bounds = Rect()
    /**
     * The last width and height spec modes are kept so that setName can tell whether a new text
     * can change the measured size.
     */
    private var latestWidthMeasureSpecMode = MeasureSpec.UNSPECIFIED
    private var latestHeightMeasureSpecMode = MeasureSpec.UNSPECIFIED

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.AvatarView, 0, 0)
        cornerRadius = typedArray.getDimension(R.styleable.AvatarView_cornerRadius, 0f)
        // A missing name attribute leaves the text empty, so only the background is drawn.
        name = typedArray.getString(R.styleable.AvatarView_name)?.let { it.generateAvatar() } ?: ""
        shape = typedArray.getInt(R.styleable.AvatarView_shape, RECT)
        textSize = typedArray.getDimension(R.styleable.AvatarView_textSize, 
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, defaultTextSize, typedArray.resources.displayMetrics))
        textColor = typedArray.getColor(R.styleable.AvatarView_textColor, Color.WHITE)
        bgColor = typedArray.getColor(R.styleable.AvatarView_bgColor, Color.WHITE)
        typedArray.recycle()

        paint.color = textColor
        paint.textSize = textSize
        paint.textAlign = Paint.Align.CENTER
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        latestWidthMeasureSpecMode = MeasureSpec.getMode(widthMeasureSpec)
        latestHeightMeasureSpecMode = MeasureSpec.getMode(heightMeasureSpec)

        // 获取文本的边界矩形
        bounds.setEmpty()
        // The bounds depend on the paint's current text size, so a text size set after init
        // affects only later measures.
        paint.getTextBounds(name, 0, name.length, bounds)

        // 计算文本的实际宽度和高度
        val textWidth = bounds.width()
        val textHeight = bounds.height()

        // 考虑 padding
        val desiredWidth = textWidth + paddingLeft + paddingRight
        val desiredHeight = textHeight + paddingTop + paddingBottom

        // 处理测量规格
        val width = when (MeasureSpec.getMode(widthMeasureSpec)) {
            MeasureSpec.EXACTLY ->
                // 父容器指定了精确的宽度,使用它
                MeasureSpec.getSize(widthMeasureSpec)

            MeasureSpec.UNSPECIFIED -> desiredWidth

            else ->
                // 取期望宽度和可用宽度的最小值
                minOf(desiredWidth, MeasureSpec.getSize(widthMeasureSpec))
        }

        val height = when (MeasureSpec.getMode(heightMeasureSpec)) {
            MeasureSpec.EXACTLY ->
                // 父容器指定了精确的高度,使用它
                MeasureSpec.getSize(heightMeasureSpec)

            MeasureSpec.UNSPECIFIED -> desiredHeight

            else ->
                // 取期望高度和可用高度的最小值
                minOf(desiredHeight, MeasureSpec.getSize(heightMeasureSpec))
        }

        setMeasuredDimension(width, height)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        setPath(w, h)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        canvas.clipPath(path)
        canvas.drawColor(bgColor)
        val x = width / 2f
        // The baseline is moved down by half the sum of ascent and descent, so the glyphs sit
        // centred. For example, with ascent -12 and descent 4, y is h/2 + 4.
        val y = (height / 2f) - (paint.descent() + paint.ascent()) / 2f
        // The colour is set again on each draw because the paint is shared and may have been
        // changed after init.
        paint.color = textColor
        canvas.drawText(name, x, y, paint)
        canvas.restore()
    }

    fun setName(newName: String) {
        // An empty name is ignored, so the previous text and background colour stay.
        if (newName.isEmpty()) return
        this.name = newName.generateAvatar()
        val color = context.resources.let { newName.generateAvatarColor(it) }
        // Color.parseColor throws IllegalArgumentException if the string is not a colour it can
        // parse.
        bgColor = Color.parseColor(color)
        invalidate()
        // Layout is requested only when a dimension was not EXACTLY, because only then does the
        // measured size follow the text.
        if (latestWidthMeasureSpecMode != MeasureSpec.EXACTLY || latestHeightMeasureSpecMode != 
            MeasureSpec.EXACTLY) {
            requestLayout()
        }
    }

    private fun setPath(w: Int, h: Int) {
        path.reset()
        // A shape other than CIRCLE or RECT leaves the path empty, and the clip in onDraw then
        // hides everything.
        when (shape) {
            CIRCLE -> {
                // The circle's diameter is the shorter side, so for a 100x60 view it has a radius
                // of 30 at (50, 30).
                val diameter = Math.min(w, h)
                path.addCircle(w / 2f, h / 2f, diameter / 2f, Path.Direction.CW)
            }

            RECT -> {
                path.addRoundRect(
                    RectF(0f, 0f, w.toFloat(), h.toFloat()),
                    cornerRadius,
                    cornerRadius,
                    Path.Direction.CW
                )
            }
        }
    }

    /**
     * Before the first layout, width and height are 0 and the path stays empty. onSizeChanged
     * later rebuilds it with the shape and radius stored here.
     */
    fun setParams(
        cornerRadius: Float = 0f,
        shape: Int = RECT,
        textSize: Float = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            defaultTextSize,
            resources.displayMetrics
        ),
        color: Int = Color.WHITE,
        textStyle: Int = Typeface.NORMAL
    ) {
        this.cornerRadius = cornerRadius
        this.shape = shape
        this.textSize = textSize
        this.bgColor = color
        paint.textSize = textSize
        paint.typeface = Typeface.defaultFromStyle(textStyle)
        setPath(width, height)
        invalidate()
        requestLayout()
    }

    companion object {
        const val CIRCLE = 1
        const val RECT = 2
    }
}
