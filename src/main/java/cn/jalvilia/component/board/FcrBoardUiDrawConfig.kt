/*
 * Immutable snapshot of the whiteboard's active tool, stroke width, and stroke and background
 * colour ints.
 */
package cn.jalvilia.component.board

import io.agora.agoracore.core2.control.board.bean.FcrBoardToolType

data class FcrBoardUiDrawConfig(
    val toolType: FcrBoardToolType,
    val strokeWidth: Int,
    val strokeColor: Int,
    val backgroundColor: Int,
)
