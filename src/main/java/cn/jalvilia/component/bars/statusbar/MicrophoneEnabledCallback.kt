/*
 * Marks the owner's microphone as on when given true, and true is the only value that changes
 * anything.
 */
package cn.jalvilia.component.bars.statusbar

internal class MicrophoneEnabledCallback(
    private val owner: FcrStatusBarComponent
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        if (it) owner.setMicrophoneState(true)
    }
}
