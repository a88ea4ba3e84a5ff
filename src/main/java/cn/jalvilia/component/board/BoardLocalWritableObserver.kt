/*
 * Wraps the component's writable-change handler as a (Boolean) -> Unit, passing each value
 * straight through with no filtering or caching.
 */
package cn.jalvilia.component.board

/**
 * 本地写权限变化时转发给 [FcrFreezeAnnotationControlComponent.onLocalWritableChanged]。
 */
internal class BoardLocalWritableObserver(
    private val component: FcrFreezeAnnotationControlComponent,
) : (Boolean) -> Unit {
    override fun invoke(writable: Boolean) {
        component.onLocalWritableChanged(writable)
    }
}
