/*
 * Maps whiteboard tool types to icon and tip-text resource ids, and builds the starting draw
 * configuration. Both mappings are exhaustive whens over FcrBoardToolType, so any new tool type
 * must be added to each before the code compiles. defaultDrawConfig takes its width from
 * strokeWidths and resolves its colours through the given Context.
 */
package cn.jalvilia.component.board

import android.content.Context
import androidx.core.content.ContextCompat
import cn.jalvilia.ui.R
import io.agora.agoracore.core2.control.board.bean.FcrBoardToolType

/**
 * Offered stroke widths in ascending order; defaultDrawConfig uses index 0, so reordering this
 * list changes the default width from 2.
 */
val strokeWidths = listOf(2, 4, 6)

/**
 * Returns the icon for a tool, or 0 where this mapping has none, as for CLICKER, HAND, NONE,
 * PENTAGRAM and both dotted-line types.
 */
fun FcrBoardToolType.imgResId(): Int{
    return when (this){
        FcrBoardToolType.SELECTOR -> R.mipmap.fcr_whiteboard_whitechoose
        FcrBoardToolType.LASER_POINTER -> R.mipmap.fcr_spotlinght
        FcrBoardToolType.CLICKER -> 0
        FcrBoardToolType.HAND -> 0
        FcrBoardToolType.ERASER -> R.mipmap.fcr_mobile_whiteboard_eraser
        FcrBoardToolType.TEXT -> R.mipmap.fcr_mobile_whiteboard_text
        FcrBoardToolType.CURVE -> R.mipmap.fcr_whiteboard_pen1
        FcrBoardToolType.STRAIGHT -> R.mipmap.fcr_whiteboard_shap_line
        FcrBoardToolType.ARROW -> R.mipmap.fcr_whiteboard_shap_arrow
        FcrBoardToolType.ELLIPSE -> R.mipmap.fcr_whiteboard_shap_circle
        FcrBoardToolType.RHOMBUS -> R.mipmap.fcr_whiteboard_shap_rehumbus
        FcrBoardToolType.RECTANGLE -> R.mipmap.fcr_whiteboard_shap_square
        FcrBoardToolType.TRIANGLE -> R.mipmap.fcr_whiteboard_shap_triangle
        FcrBoardToolType.NONE -> 0
        FcrBoardToolType.PENTAGRAM -> 0
        FcrBoardToolType.DOTTED_LINE -> 0
        FcrBoardToolType.LONG_DOTTED_LINE -> 0
    }
}

/**
 * Returns the tip string for a tool, or 0 where none is defined; unlike imgResId, RHOMBUS has an
 * icon here but no tip.
 */
fun FcrBoardToolType.toastResId(): Int{
    return when (this){
        FcrBoardToolType.SELECTOR -> R.string.fmt_whiteboard_tips_selector
        FcrBoardToolType.LASER_POINTER -> R.string.fmt_screenshare_whiteboard_button_laserpen
        FcrBoardToolType.CLICKER -> 0
        FcrBoardToolType.HAND -> 0
        FcrBoardToolType.ERASER -> R.string.fmt_screenshare_whiteboard_button_eraser
        FcrBoardToolType.TEXT -> R.string.fmt_whiteboard_tips_text
        FcrBoardToolType.CURVE -> R.string.fmt_screenshare_whiteboard_button_paintbrush
        FcrBoardToolType.STRAIGHT -> R.string.fmt_whiteboard_tips_straight
        FcrBoardToolType.ARROW -> R.string.fmt_whiteboard_tips_arrow
        FcrBoardToolType.ELLIPSE -> R.string.fmt_whiteboard_tips_circle
        FcrBoardToolType.RHOMBUS -> 0
        FcrBoardToolType.RECTANGLE -> R.string.fmt_whiteboard_tips_rectangle
        FcrBoardToolType.TRIANGLE -> R.string.fmt_whiteboard_tips_triangle
        FcrBoardToolType.NONE -> 0
        FcrBoardToolType.PENTAGRAM -> 0
        FcrBoardToolType.DOTTED_LINE -> 0
        FcrBoardToolType.LONG_DOTTED_LINE -> 0
    }
}

/**
 * Starts with the CURVE pen at width 2 in yellow on white, with both colours resolved to ints from
 * the Context when called.
 */
fun defaultDrawConfig(context: Context): FcrBoardUiDrawConfig {
    return FcrBoardUiDrawConfig(
        toolType = FcrBoardToolType.CURVE,
        strokeWidth = strokeWidths[0],
        strokeColor = ContextCompat.getColor(context, R.color.fcr_whiteboard_color_yellow),
        backgroundColor = ContextCompat.getColor(context, R.color.fcr_whiteboard_bg_white),
    )
}
