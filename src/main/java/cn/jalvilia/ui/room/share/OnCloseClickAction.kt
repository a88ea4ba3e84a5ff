/*
 * Stateless no-op function object, usable as a default close action.
 */
package cn.jalvilia.ui.room.share

// Default close click action
internal object OnCloseClickAction : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
