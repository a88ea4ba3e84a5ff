/*
 * A function object that passes a local audio state to the owning action bar's
 * updateLocalAudioState.
 */
package cn.jalvilia.component.bars.actionbar

import cn.jalvilia.component.audio.data.FcrAudioVideoState
import kotlin.jvm.internal.Lambda

/**
 * Forwards local audio state changes to the action bar.
 */
internal class LocalAudioStateHandler(private val owner: FcrActionBarComponent) : Lambda<Unit>(1),
    Function1<FcrAudioVideoState?, Unit> {
    override operator fun invoke(state: FcrAudioVideoState?) {
        with(owner) {
            // A null state throws NullPointerException here instead of being forwarded.
            this.updateLocalAudioState(state!!)
        }
    }
}
