/*
 * Singleton function object whose invoke has no effect when called.
 */
package cn.jalvilia.ui.room.share

internal object ReleaseAction : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
