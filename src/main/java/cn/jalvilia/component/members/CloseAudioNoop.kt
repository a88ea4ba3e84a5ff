/*
 * Zero-argument callable whose invoke does nothing, for wherever a () -> Unit is required.
 */
package cn.jalvilia.component.members

object CloseAudioNoop : () -> Unit {
    override fun invoke() {

    }
}
