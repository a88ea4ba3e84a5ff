/*
 * The board stroke panel: three stroke widths and five colours. A tap goes to the
 * OnStrokeSettingListener; setDrawConfig marks the current width and colour as selected.
 */
package cn.jalvilia.component.board

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMarkBoardPaintStyleComponentBinding

class FcrBoardColorPickLayout : FcrBaseComponent {
    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    interface OnStrokeSettingListener {
        fun onStrokeWidthClick(width: Int)
        fun onStrokeColorClick(color: Int)
    }

    private val binding = FcrMarkBoardPaintStyleComponentBinding.inflate(LayoutInflater.from(context), this)
    private var listener: OnStrokeSettingListener? = null
    private val dots = listOf(binding.dot1, binding.dot2, binding.dot3)
    private val colors = listOf(
        binding.ivColorYellow, binding.ivColorBlue, binding.ivColorPurple, binding.ivColorRed, binding.ivColorGreen
    )
    private val colorData = listOf(
        R.color.fcr_whiteboard_color_yellow, R.color.fcr_whiteboard_color_blue, R.color.fcr_whiteboard_color_purple,
        R.color.fcr_whiteboard_color_red, R.color.fcr_whiteboard_color_green
    ).map { ContextCompat.getColor(context, it) }

    init {
        val dotSizes = listOf(
            R.dimen.fcr_board_stroke_width_level_1, R.dimen.fcr_board_stroke_width_level_2, R.dimen.fcr_board_stroke_width_level_3
        ).map { resources.getDimension(it) }
        dots.forEachIndexed { idx, dot ->
            dot.setDotSize(dotSizes[idx])
            dot.setOnClickListener { listener?.onStrokeWidthClick(strokeWidths[idx]) }
        }
        colors.forEachIndexed { idx, view ->
            view.imageTintList = ColorStateList.valueOf(colorData[idx])
            view.setOnClickListener { listener?.onStrokeColorClick(colorData[idx]) }
        }
    }

    fun setOnStrokeSettingsListener(listener: OnStrokeSettingListener?) {
        this.listener = listener
    }

    fun setDrawConfig(drawConfig: FcrBoardUiDrawConfig) {
        dots.forEachIndexed { idx, dot ->
            dot.isSelected = strokeWidths[idx] == drawConfig.strokeWidth
            dot.setDotColor(drawConfig.strokeColor)
        }
        colors.forEachIndexed { idx, view -> view.isSelected = colorData[idx] == drawConfig.strokeColor }
    }
}
