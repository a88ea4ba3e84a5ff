/*
 * Maps each audio source type to its color and image resources in two maps built once at class
 * load. Extension functions read these maps.
 */
package cn.jalvilia.utils

import androidx.collection.ArrayMap
import cn.jalvilia.ui.R
import cn.jalvilia.video.window.model.AudioSourceType

private val muteIconMap = ArrayMap<AudioSourceType, Pair<Int, Int>>().apply {
    put(AudioSourceType.LOOPBACK, Pair(R.color.fcr_ui_scene_ramp_green6, R.mipmap.fcr_deviceauidoon))
    put(AudioSourceType.MICROPHONE, Pair(R.color.fcr_ui_scene_ramp_red6, R.mipmap.fcr_nomute))
    put(AudioSourceType.PSTN, Pair(R.color.fcr_ui_scene_ramp_red6, R.mipmap.fcr_phonecall_silence))
    put(AudioSourceType.VOLTE, Pair(R.color.fcr_ui_scene_ramp_red6, R.mipmap.fcr_phonecall_silence))
    // SIP and H323 share PSTN's exact Pair, so they also show the red phone-call silence icon.
    put(AudioSourceType.SIP, get(AudioSourceType.PSTN))
    put(AudioSourceType.H323, get(AudioSourceType.PSTN))
}

fun AudioSourceType.getMuteIcon(): Pair<Int, Int> {
    // For a type with no entry above, the !! throws NullPointerException.
    return muteIconMap[this]!!
}

private val audioIconMap = ArrayMap<AudioSourceType, AudioIcon>().apply {
    put(AudioSourceType.SIP, AudioIcon(R.mipmap.fcr_sipdevice,R.color.fcr_ui_scene_btn3,R.color.fcr_ui_scene_ramp_purple6))
    put(AudioSourceType.H323, get(AudioSourceType.SIP))
    put(AudioSourceType.PSTN, AudioIcon(R.mipmap.fcr_phonecall2,R.color.fcr_ui_scene_btn3,R.color.fcr_ui_scene_ramp_green6))
    put(AudioSourceType.VOLTE, get(AudioSourceType.PSTN))
}

fun AudioSourceType.getAudioIcon(): AudioIcon? {
    // Returns null for types without an entry, such as LOOPBACK and MICROPHONE, so callers must
    // handle a missing icon.
    return audioIconMap[this]
}
