/*
 * Lets the component's edit-mode setter be passed wherever a (Boolean) -> Unit listener is
 * accepted, forwarding each value unchanged.
 */
package cn.jalvilia.component.board

/**
 * 白板编辑态变化时转发给 [FcrFreezeAnnotationControlComponent.setUiEditMode]。
 */
internal class BoardEditModeObserver(
    private val component: FcrFreezeAnnotationControlComponent,
) : (Boolean) -> Unit {
    override fun invoke(editable: Boolean) {
        component.setUiEditMode(editable)
    }
}
