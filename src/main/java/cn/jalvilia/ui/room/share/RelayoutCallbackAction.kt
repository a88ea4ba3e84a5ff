/*
 * Stateless singleton function object; invoking it does nothing at all.
 */
package cn.jalvilia.ui.room.share

internal object RelayoutCallbackAction : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
