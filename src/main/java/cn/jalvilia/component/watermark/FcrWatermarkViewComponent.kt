/*
 * Draws repeated watermark text over the component's children. Each setter stores a style value
 * and invalidates, so the next draw picks it up. dispatchDraw rotates the canvas about the view
 * centre by watermarkAngle. In single-line mode it draws one row through the centre, spanning the
 * view's diagonal. Otherwise it draws a grid over a diagonal-sized range, with spacing taken from
 * the measured size and the screen orientation.
 */
package cn.jalvilia.component.watermark

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.annotation.ColorInt
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.common.FcrCommonComponent
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import kotlin.jvm.JvmOverloads
import kotlin.math.sqrt

/**
 * attrs is non-null, so creating this component from code needs an AttributeSet.
 */
class FcrWatermarkViewComponent @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleAttr: Int = 0
) : FcrCommonComponent(context, attrs, defStyleAttr) {
    private val paint = Paint().apply {
        isAntiAlias = true
        textAlign = Paint.Align.LEFT
    }

    private var watermarkText = "Watermark"
    /**
     * The default colour is resolved from a resource at construction time. setWatermarkColor takes
     * an ARGB int.
     */
    private var watermarkColor = context.getColor(R.color.fcr_ui_scene_icontext3)
    private var watermarkTextSize = 16f
    private var watermarkAngle = -45f
    private var isSingleLine = false

    fun setWatermarkText(text: String) {
        this.watermarkText = text
        invalidate()
    }

    fun setWatermarkColor(@ColorInt color: Int) {
        this.watermarkColor = color
        invalidate()
    }

    fun setWatermarkTextSize(size: Float) {
        this.watermarkTextSize = size
        invalidate()
    }

    fun setWatermarkAngle(angle : Float = -45f) {
        this.watermarkAngle = angle
        invalidate()
    }

    fun setSingleLine(singleLine: Boolean) {
        this.isSingleLine = singleLine
        invalidate()
    }



    /**
     * Calling super first draws the children, so the text lands on top of them.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        
        // Empty text returns before the canvas is saved or rotated.
        if (watermarkText.isEmpty()) return

        paint.color = watermarkColor
        paint.textSize = watermarkTextSize

        val viewWidth = width.toFloat()
        val viewHeight = height.toFloat()
        
        canvas.save()
        
        // 旋转画布
        canvas.rotate(watermarkAngle, viewWidth / 2, viewHeight / 2)
        
        // 计算文字水印的密度和位置
        var textWidth = paint.measureText(watermarkText)
        val textHeight = paint.descent() - paint.ascent()
        
        // Covering the diagonal keeps the rotated text reaching every corner; for example, a
        // 300x400 view gives 500.
        val diagonal = sqrt(viewWidth * viewWidth + viewHeight * viewHeight)

        if(isSingleLine){
             val diagonal = sqrt(viewWidth * viewWidth + viewHeight * viewHeight)
            // 绘制单行居中文字水印
            val centerX = viewWidth / 2
            val centerY = viewHeight / 2


            // With centerX 150, diagonal 500 and text 100 wide, the step is 130, so x takes -100,
            // 30, 160 and 290, and stops at 420 because the row ends at 400.
            val start = centerX - diagonal/2
            val textWidth = paint.measureText(watermarkText)
            val spaceWidth = textWidth * 1.3f // 间距为文字宽度的 1.3 倍
            var x =  start
            canvas.save()
            canvas.rotate(0f, centerX, centerY)
            // 持续添加水印直到填满整行
            while (x < start + diagonal) {
                canvas.drawText(watermarkText, x, centerY, paint)
                x += spaceWidth
            }
            canvas.restore()
        }else{
             // 计算需要绘制的范围
            val startX = -(diagonal - viewWidth) / 2
            val startY = (viewHeight - diagonal) / 2 + textHeight 
            
            // 设置初始偏移量
            val initialOffset = 15f
            
            var x = startX
            // The outer loop steps x by the text height plus a fifth (portrait) or a third
            // (landscape) of the measured height. The inner loop steps y by the text width plus a
            // fifth or an eighth of the measured width.
            while (x < viewHeight + diagonal) {
                // Each column shifts down 15 px per whole text height of x, truncated toward zero.
                // With textHeight 20, x=60 adds 45 and x=-100 adds -75.
                var y = startY + (x / textHeight).toInt() * initialOffset // 高度方向增加指定初始偏移量
                while (y < viewWidth + diagonal) {
                    canvas.drawText(watermarkText, x, y, paint)
                    y += textWidth + measuredWidth / (if (FcrDeviceUtils.isPortrait(context)) 5 else 8) // 文字宽度加上视图宽度的一部分作为间距
                }
                x += textHeight + measuredHeight / (if (FcrDeviceUtils.isPortrait(context)) 5 else 3) // 文字高度加上视图高度的一部分作为间距
            }
        }
        
        // Pairs with the save before the rotation, so drawing after this method is not rotated.
        canvas.restore()
    }
}
