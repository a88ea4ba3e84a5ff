/*
 * Renders a microphone tab. initData maps the FcrMicTab's mic state and audio output device type
 * onto the connected or disconnected layout, the state label and the volume meter. The chaining
 * setters only change the tab, so callers must follow them with notifyDataChanged to redraw.
 * setVolume drives the meter directly.
 */
package cn.jalvilia.webinar.tab

import android.content.Context
import android.view.LayoutInflater
import androidx.core.view.isVisible
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrTabMicBinding
import cn.jalvilia.webinar.widget.BaseTabView

class FcrMicTabView(context: Context): BaseTabView<FcrMicTab>(context){

    private val binding: FcrTabMicBinding = FcrTabMicBinding.inflate(LayoutInflater.from(context), this, true)

    override fun initData(tab: FcrMicTab) {
        super.initData(tab)
        // device type 4 stands for no connected audio output device
        val isConnected = tab.audioOutputDeviceType != FcrAudioOutputDeviceType.DEVICE_NONE

        if (isConnected) {
            if (tab.micOn) {
                binding.avvAudioVolume.isVisible = true
                binding.ivUnmute.isVisible = false
                binding.tvMicState.setText(R.string.fmt_device_label_audio_mute)
            } else {
                binding.avvAudioVolume.isVisible = false
                binding.ivUnmute.isVisible = true
                binding.tvMicState.setText(R.string.fmt_device_label_audio_unmute)
            }
        } else {
            binding.tvMicState.setText(R.string.fmt_internalsetting_select_audio)
        }

        // Each rebuild resets the meter to zero, and live levels arrive afterwards through
        // setVolume.
        binding.avvAudioVolume.updateVolume(0f)
        binding.llConnected.isVisible = isConnected
        // Exactly one of the two layouts is shown.
        binding.llDisconnected.isVisible = isConnected.not()
        binding.tvMicState.isVisible = !tab.onlyShowIcon
    }

    fun setVolume(volume: Int) {
        // Input is a 0–100 level scaled to the meter's fraction, so 50 becomes 0.5f.
        binding.avvAudioVolume.updateVolume(volume / 100f)
    }
    fun setMicrophoneState(micOn: Boolean): FcrMicTabView {
        tab.micOn = micOn
        return this
    }

    fun setAudioOutputDeviceType(audioOutputDeviceType: Int): FcrMicTabView {
        tab.audioOutputDeviceType = audioOutputDeviceType
        return this
    }

    fun notifyDataChanged() {
        initData(tab)
    }
}
