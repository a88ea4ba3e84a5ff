/*
 * Renders the phone layout of the meeting action bar by inflating its own layout and reflecting
 * the state that callers push into it. initView connects each button to the matching
 * actionBarListener callback, and the base component's setters redraw icons, labels and visibility
 * for the microphone, camera, local audio, people count, unread chat and screen sharing. The view
 * keeps no device state of its own. Each setter fully redraws from its argument, except
 * setScreenShareState, which asks the share permission helpers about provider.roomControl at the
 * time it is called.
 */
package cn.jalvilia.component.bars.actionbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrUiActionBarPhoneComponentBinding
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils
import cn.jalvilia.utils.setTintColor

class FcrActionBarPhoneComponent : FcrActionBarBaseComponent {
    /**
     * Inflated with attachToParent true while the view is built, so every layout child exists
     * before initView or any setter can run.
     */
    val binding: FcrUiActionBarPhoneComponentBinding =
        FcrUiActionBarPhoneComponentBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    override fun initView(provider: IUIProvider) {
        // The listener is looked up when each click happens, so clicks before it is set do nothing
        // and replacing it later takes effect at once.
        super.initView(provider)
        binding.llUnmute.setOnClickListener {
            actionBarListener?.onMicrophoneClick()
        }
        binding.llStopVideo.setOnClickListener {
            actionBarListener?.onCameraClick()
        }
        binding.llPeople.setOnClickListener {
            actionBarListener?.onMemberClick()
        }
        binding.llMore.setOnClickListener {
            actionBarListener?.onMoreClick()
        }
        // The share button is the only one that passes the clicked view on to the listener.
        binding.ivShare.setOnClickListener {
            actionBarListener?.onShareScreenClick(it)
        }
        binding.llLocalAudio.setOnClickListener {
            actionBarListener?.onLocalAudioClick()
        }
    }

    /**
     * The base implementation runs first. Connected hides the local audio entry and disconnected
     * shows it, while every other state leaves it as it was.
     */
    override fun setLocalAudioState(state: FcrAudioVideoState) {
        super.setLocalAudioState(state)
        when (state) {
            FcrAudioVideoState.CONNECTED -> binding.llLocalAudio.visibility = View.GONE
            FcrAudioVideoState.DISCONNECTED -> binding.llLocalAudio.visibility = View.VISIBLE
            else -> {}
        }
    }

    override fun setCameraState(cameraOn: Boolean) {
        // When the camera is on, the label offers to stop video. When it is off, the icon turns
        // red and the label offers to start it.
        if (cameraOn) {
            binding.ivCamera.setImageResource(R.mipmap.fcr_mobile_camera)
            binding.ivCamera.setTintColor(R.color.fcr_ui_scene_icontext1)
            binding.tvStopVideo.text = context.getString(R.string.fmt_device_label_video_stop)
        } else {
            binding.ivCamera.setImageResource(R.mipmap.fcr_cameraoff)
            binding.ivCamera.setTintColor(R.color.fcr_ui_scene_ramp_red6)
            binding.tvStopVideo.text = context.getString(R.string.fmt_device_label_video_start)
        }
    }

    override fun setMicrophoneState(micOn: Boolean) {
        // With the mic on, the volume meter replaces the unmute icon, and the label names the
        // opposite action.
        if (micOn) {
            binding.ivUnmute.visibility = View.GONE
            binding.avvAudioVolume.visibility = View.VISIBLE
            binding.tvMute.text = context.getString(R.string.fmt_device_label_audio_mute)
        } else {
            binding.ivUnmute.visibility = View.VISIBLE
            binding.avvAudioVolume.visibility = View.GONE
            binding.tvMute.text = context.getString(R.string.fmt_device_label_audio_unmute)
        }
    }

    override fun setPeopleCount(count: Int) {
        // For example, 1000 shows "999+" and 999 shows "999".
        binding.tvPeopleCount.text = if (count > 999) "999+" else count.toString()
    }

    override fun setChatUnreadCount(count: Int) {
        // Counts below 100 show the number, larger counts show the "exceeded" icon
        when (count) {
            in 1..99 -> {
                binding.tvChatBadgeNum.visibility = View.VISIBLE
                binding.tvChatBadgeNum.text = count.toString()
                binding.ivUnreadExceeded.visibility = View.GONE
            }
            in 100 until Int.MAX_VALUE -> {
                binding.tvChatBadgeNum.visibility = View.GONE
                binding.ivUnreadExceeded.visibility = View.VISIBLE
            }
            else -> {
                // Zero and negative counts end up here and hide both badge views.
                binding.tvChatBadgeNum.visibility = View.GONE
                binding.ivUnreadExceeded.visibility = View.GONE
            }
        }
    }

    override fun setScreenShareState() {
        // The first matching check wins. The stop style comes first, then the shareable style,
        // which says new share if a screen share or board is already on.
        if (FcrMainRoomSharePermissionUtils.isCurrentUserCanNotShowSharePanel(provider.roomControl)) {
            binding.ivShare.setTintColor(R.color.fcr_ui_scene_ramp_red6)
            binding.ivShare.setImageResource(R.mipmap.fcr_stopscreensharing)
            binding.tvShare.text = context.getString(R.string.fmt_screenshare_controlbar_button_stop)
        } else if (FcrMainRoomSharePermissionUtils.isCurrentUserCanShare(provider.roomControl)) {
            binding.ivShare.setTintColor(R.color.fcr_ui_scene_ramp_green6)
            binding.ivShare.setImageResource(R.mipmap.fcr_mobile_sharescreen)
            if (FcrMainRoomSharePermissionUtils.currentShareScreenOrBoardOn(provider.roomControl)) {
                binding.tvShare.text = context.getString(R.string.fmt_screenshare_button_newshare)
            } else {
                binding.tvShare.text = context.getString(R.string.fmt_screenshare)
            }
        } else {
            binding.ivShare.setTintColor(R.color.fcr_ui_scene_ramp_green6)
            binding.ivShare.setImageResource(R.mipmap.fcr_mobile_sharescreen)
            binding.tvShare.text = context.getString(R.string.fmt_screenshare)
        }
    }

    override fun setVolumeIndication(volume: Int) {
        // Converting to float before dividing keeps the fraction, so 50 becomes 0.5 instead of
        // being truncated to 0.
        binding.avvAudioVolume.updateVolume(volume.toFloat() / 100)
    }
}
