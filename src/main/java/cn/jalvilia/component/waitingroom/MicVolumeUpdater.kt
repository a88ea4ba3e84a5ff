/*
 * Pushes a captured volume into the waiting-room volume views as a fraction.
 */
package cn.jalvilia.component.waitingroom

internal class MicVolumeUpdater(
    private val volume: Int,
    private val fragment: FcrWaitingRoomUISceneFragment
) : () -> Unit {
    override fun invoke() {
        // For example, 45 becomes 0.45f.
        val v = volume.toFloat() / 100
        fragment.binding.avvWaitingroomAudioVolume1.updateVolume(v)
        // The second view is nullable and is skipped when absent.
        fragment.binding.avvWaitingroomAudioVolume2?.updateVolume(v)
    }
}
