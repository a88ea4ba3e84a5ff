/*
 * Adapts a fragment into an audio-state callback by passing each state to its setAudioUIState.
 */
package cn.jalvilia.component.members

import cn.jalvilia.component.audio.data.FcrAudioVideoState

class SetupViewAudioStateHandler(
    val fragment: FcrUIMemberSettingFragment
) : (FcrAudioVideoState) -> Unit {

    //设置音频的UI状态
    override fun invoke(value: FcrAudioVideoState) {
        fragment.setAudioUIState(value)
    }
}
