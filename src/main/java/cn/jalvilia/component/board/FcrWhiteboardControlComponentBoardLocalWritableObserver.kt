/*
 * Passes every local-writable Boolean it receives straight to the component's
 * onLocalWritableChanged handler.
 */
package cn.jalvilia.component.board

internal class FcrWhiteboardControlComponentBoardLocalWritableObserver(
    private val receiver: FcrWhiteboardControlComponent,
) : ((Boolean) -> Unit) {
    override fun invoke(p0: Boolean) {
        receiver.onLocalWritableChanged(p0)
    }
}
