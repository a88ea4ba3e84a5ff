/*
 * Draws an audio tab as a tinted icon, a text label and a mute badge, picking the icon and label
 * from the tab's device code. Callers change the code with setAudioOutputDeviceType and then call
 * notifyDataChanged, because the setter alone does not redraw.
 */
package cn.jalvilia.webinar.tab

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrTabAudioBinding
import cn.jalvilia.webinar.widget.BaseTabView

class FcrAudioTabView(context: Context) : BaseTabView<FcrAudioTab>(context){

    private val binding = FcrTabAudioBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Maps a device code to a drawable and a string resource. Both maps are filled once in init
     * and only read after that.
     */
    private val iconMap = hashMapOf<Int, Int>()
    private val labelMap = hashMapOf<Int, Int>()

    init {
        iconMap[FcrAudioOutputDeviceType.DEVICE_SPEAKER] = R.mipmap.fcr_volume_high2
        iconMap[FcrAudioOutputDeviceType.DEVICE_HEAR] = R.mipmap.fcr_volume_hear3
        iconMap[FcrAudioOutputDeviceType.DEVICE_HEADPHONE] = R.mipmap.fcr_web_connectsound_a
        iconMap[FcrAudioOutputDeviceType.DEVICE_NONE] = R.mipmap.fcr_web_connectsound
        // Mute reuses the speaker icon. The mute state is shown by the separate ivMute badge
        // instead.
        iconMap[FcrAudioOutputDeviceType.DEVICE_MUTE] = R.mipmap.fcr_volume_high2

        labelMap[FcrAudioOutputDeviceType.DEVICE_SPEAKER] = R.string.fmt_webinar_attendee_device_speaker
        labelMap[FcrAudioOutputDeviceType.DEVICE_HEAR] = R.string.fmt_webinar_attendee_device_receiver
        labelMap[FcrAudioOutputDeviceType.DEVICE_HEADPHONE] = R.string.fmt_webinar_attendee_device_headphone
        labelMap[FcrAudioOutputDeviceType.DEVICE_NONE] = R.string.fmt_webinar_attendee_device_select
        labelMap[FcrAudioOutputDeviceType.DEVICE_MUTE] = R.string.fmt_webinar_attendee_device_mute
    }

    override fun initData(tab: FcrAudioTab) {
        super.initData(tab)

        binding.ivIcon.imageTintList = ColorStateList.valueOf(context.getColor(R.color.fcr_ui_scene_icontext5))

        // An unmapped code gives null here, so the icon and label keep whatever they showed
        // before, while ivMute still becomes GONE.
        iconMap[tab.audioOutputDeviceType]?.let {
            binding.ivIcon.setImageResource(it)
        }

        labelMap[tab.audioOutputDeviceType]?.let {
            binding.tvLabel.setText(it)
        }

        binding.ivMute.visibility = if(tab.audioOutputDeviceType == FcrAudioOutputDeviceType.DEVICE_MUTE){
            View.VISIBLE
        } else {
            View.GONE
        }

        // When simpleMode is true the label is hidden, leaving only the icon.
        binding.tvLabel.visibility = if(tab.simpleMode.not()){
            View.VISIBLE
        } else {
            View.GONE
        }

    }


    /**
     * Only updates the tab's field and returns this for chaining. Call notifyDataChanged to apply
     * the change.
     */
    fun setAudioOutputDeviceType(audioOutputDeviceType: Int): FcrAudioTabView{
        tab.audioOutputDeviceType = audioOutputDeviceType
        return this
    }


    fun notifyDataChanged(){
        initData(tab)
    }
}
