/*
 * A suspending function object, and each run asks the owner to update its duration.
 */
package cn.jalvilia.component.bars.statusbar

internal class DurationTicker(
    private val owner: FcrStatusBarComponent
) : suspend () -> Unit {
    override suspend fun invoke() {
        owner.updateDuration()
    }
}
