/*
 * Builds a vertical panel for a mark board pen, with three stroke-width dots and five color
 * swatches. Each dot and swatch is tied by position to an entry of strokeWidths or colorData. A
 * click reports that value to the OnStrokeSettingListener given to setOnStrokeSettingsListener,
 * and clicks before one is set are dropped. setDrawConfig marks as selected the entries that equal
 * a given config.
 */
package cn.jalvilia.video.window.mark.toolbox

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import cn.jalvilia.component.board.FcrBoardColorPickLayout
import cn.jalvilia.component.board.FcrBoardDotView
import cn.jalvilia.component.board.FcrBoardUiDrawConfig
import cn.jalvilia.component.board.strokeWidths
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMarkBoardPaintStyleComponentBinding

import io.agora.agoracore.core2.control.board.bean.FcrBoardToolType

class FcrMarkBoardPaintStyleComponent : LinearLayout {
    /**
     * Property initializers run after the LinearLayout super constructor and before each
     * constructor body. So binding and the lists below, which read context, are ready when
     * setupDots and setupColors run.
     */
    private val binding: FcrMarkBoardPaintStyleComponentBinding = FcrMarkBoardPaintStyleComponentBinding.inflate(
        LayoutInflater.from(context), this)
    private var onStrokeSettingListener: FcrBoardColorPickLayout.OnStrokeSettingListener? = null
    /**
     * The three dots are matched by index with dotData for their drawn size and with strokeWidths
     * for the reported width, so strokeWidths needs at least three entries.
     */
    private val dots: List<FcrBoardDotView> = listOf(binding.dot1, binding.dot2, binding.dot3)
    private val colors: List<ImageView> = listOf(
        binding.ivColorYellow, binding.ivColorBlue, binding.ivColorPurple, binding.ivColorRed, binding.ivColorGreen)
    /**
     * These are pixel sizes from dimension resources and only set how large each dot is drawn; the
     * width sent on click comes from strokeWidths instead.
     */
    private val dotData = listOf(
        context.resources.getDimension(R.dimen.fcr_board_stroke_width_level_1),
        context.resources.getDimension(R.dimen.fcr_board_stroke_width_level_2),
        context.resources.getDimension(R.dimen.fcr_board_stroke_width_level_3)
    )
    /**
     * The order must follow colors, so index 0 tints and reports yellow and index 4 tints and
     * reports green.
     */
    private val colorData = arrayListOf(
        ContextCompat.getColor(context, R.color.fcr_whiteboard_color_yellow),
        ContextCompat.getColor(context, R.color.fcr_whiteboard_color_blue),
        ContextCompat.getColor(context, R.color.fcr_whiteboard_color_purple),
        ContextCompat.getColor(context, R.color.fcr_whiteboard_color_red),
        ContextCompat.getColor(context, R.color.fcr_whiteboard_color_green)
    )

    /**
     * All three constructors repeat the same setup: vertical layout, background, 12 dp padding on
     * every side, then the dots and colors.
     */
    constructor(context: Context) : super(context) {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.fcr_mark_board_window_background)
        val dimensionPixelSize = context.resources.getDimensionPixelSize(R.dimen.dp_12)
        setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize)

        setupDots()
        setupColors()
    }

    constructor(
        context: Context,
        attr: AttributeSet
    ) : super(context, attr) {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.fcr_mark_board_window_background)
        val dimensionPixelSize = context.resources.getDimensionPixelSize(R.dimen.dp_12)
        setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize)

        setupDots()
        setupColors()
    }

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    ) {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.fcr_mark_board_window_background)
        val dimensionPixelSize = context.resources.getDimensionPixelSize(R.dimen.dp_12)
        setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize)

        setupDots()
        setupColors()
    }

    private fun setupDots() {
        dots.forEachIndexed { idx, dot ->
            dot.setDotSize(dotData[idx])
            dot.setOnClickListener {
                // The reported width is strokeWidths[idx] truncated by toInt, so a value of 4.5
                // would be sent as 4.
                onStrokeSettingListener?.onStrokeWidthClick(strokeWidths[idx].toInt())
            }
        }
    }

    private fun setupColors() {
        colors.forEachIndexed { idx, color ->
            color.imageTintList = ColorStateList.valueOf(colorData[idx])
            color.setOnClickListener {
                onStrokeSettingListener?.onStrokeColorClick(colorData[idx])
            }
        }
    }

    /**
     * Selection uses exact equality: a dot is selected only when its truncated width equals
     * drawConfig.strokeWidth, and a swatch only when its color equals drawConfig.strokeColor. A
     * config that matches no entry leaves every dot or swatch unselected.
     */
    fun setDrawConfig(drawConfig: FcrBoardUiDrawConfig) {
        dots.forEachIndexed { idx, dot ->
            dot.isSelected = strokeWidths[idx].toInt() == drawConfig.strokeWidth
        }

        colors.forEachIndexed { idx, color ->
            color.isSelected = colorData[idx] == drawConfig.strokeColor
        }
    }

    fun setOnStrokeSettingsListener(listener: FcrBoardColorPickLayout.OnStrokeSettingListener) {
        this.onStrokeSettingListener = listener
    }

    /**
     * Starts with the curve tool, the first stroke width and yellow, the first color, with 0 as
     * the last argument.
     */
    fun defaultDrawConfig(): FcrBoardUiDrawConfig = FcrBoardUiDrawConfig(
        FcrBoardToolType.CURVE,
        strokeWidths[0].toInt(),
        colorData[0],
        0
    )
}
