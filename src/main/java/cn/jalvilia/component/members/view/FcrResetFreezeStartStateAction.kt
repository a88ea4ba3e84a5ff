/*
 * An action that sets the whiteboard view model's freeze start button state back to
 * REQUEST_NORMAL, clearing any pending request state.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.component.board.bean.FcrRequestState

private class FcrResetFreezeStartStateAction(private val whiteboardViewModel: FcrWhiteboardViewModel) : () -> Unit {
    override fun invoke() {
        whiteboardViewModel.setFreezeStartButtonRequestState(FcrRequestState.REQUEST_NORMAL)
    }
}
