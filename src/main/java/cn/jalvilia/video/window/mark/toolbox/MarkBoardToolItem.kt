/*
 * One toolbar entry: its tool type, icon, position, selection, enabled state and optional tint
 * colour, plus a mapping onto the board's own FcrBoardToolType.
 */
package cn.jalvilia.video.window.mark.toolbox

import androidx.annotation.ColorInt

import io.agora.agoracore.core2.control.board.bean.FcrBoardToolType

data class MarkBoardToolItem(
    val toolType: FcrMarkBoardToolType,
    var iconResId: Int, var index: Int = 0,
    var isSelected: Boolean = false,
    var needTint: Boolean = true,
    var isEnable: Boolean = true,
    @ColorInt var tintColor: Int? = null
) {

    /**
     * Only the three drawing tools map to a board tool, with PAINT becoming CURVE; every other
     * type yields null.
     */
    fun fcrBoardToolType() = when (toolType) {
        FcrMarkBoardToolType.LASER_POINTER -> FcrBoardToolType.LASER_POINTER
        FcrMarkBoardToolType.PAINT -> FcrBoardToolType.CURVE
        FcrMarkBoardToolType.ERASER -> FcrBoardToolType.ERASER
        else -> null
    }

}
