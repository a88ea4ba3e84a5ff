/*
 * Forwards each board edit-mode Boolean to setUiEditMode on the wrapped component.
 */
package cn.jalvilia.component.board

internal class FcrWhiteboardControlComponentBoardEditModeObserver(
    private val receiver: FcrWhiteboardControlComponent,
) : ((Boolean) -> Unit) {
    override fun invoke(p0: Boolean) {
        receiver.setUiEditMode(p0)
    }
}
