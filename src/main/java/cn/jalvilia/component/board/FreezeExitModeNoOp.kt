/*
 * A stateless singleton for places that require a FreezeExitMode handler but need no reaction.
 */
package cn.jalvilia.component.board

/**
 * 接收 [FcrWhiteboardViewModel.FreezeExitMode] 但不做任何处理。
 */
internal object FreezeExitModeNoOp : (FcrWhiteboardViewModel.FreezeExitMode) -> Unit {
    override fun invoke(mode: FcrWhiteboardViewModel.FreezeExitMode) = Unit
}
