/*
 * Holds one toolbox entry: its kind, mutable icon, contained tools, index and selection flag.
 */
package cn.jalvilia.component.board

import io.agora.agoracore.core2.control.board.bean.FcrBoardToolType

data class ToolBoxItem(
    val type: FcrBoardToolBoxType,
    var iconResId: Int,
    val tools: List<FcrBoardToolType> = emptyList(),
    var index: Int = 0,
    var isSelected: Boolean = false
)
