/*
 * The tablet layout of the action bar. It inflates its own binding, forwards every button tap to
 * the inherited actionBarListener, and overrides the base hooks to redraw icons, counters and
 * visibility. The share button's state is read from the inherited provider's roomControl. The
 * camera, microphone, speaker and local-audio setters each touch only their own views, so the
 * order of these calls does not matter.
 */
package cn.jalvilia.component.bars.actionbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrUiActionBarPadComponentBinding
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils
import cn.jalvilia.utils.setTintColor

class FcrActionBarPadComponent : FcrActionBarBaseComponent {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * component as soon as it is constructed.
     */
    private val binding = FcrUiActionBarPadComponentBinding.inflate(LayoutInflater.from(context),this,true)

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    /**
     * The listeners use a safe call, so taps made while actionBarListener is null do nothing.
     */
    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        binding.ivQuit.setOnClickListener { actionBarListener?.onEndMeetingClick() }
        binding.ivCamera.setOnClickListener { actionBarListener?.onCameraClick() }
        binding.flMicrophone.setOnClickListener { actionBarListener?.onMicrophoneClick() }
        binding.llShare.setOnClickListener { actionBarListener?.onShareScreenClick(it) }
        binding.ivPeople.setOnClickListener { actionBarListener?.onMemberClick() }
        binding.ivMore.setOnClickListener { actionBarListener?.onMoreClick() }
        binding.ivEarphone.setOnClickListener { actionBarListener?.onSwitchSpeakerClick() }
        binding.ivChat.setOnClickListener { actionBarListener?.onChatClick() }
        binding.llLocalAudio.setOnClickListener { actionBarListener?.onLocalAudioClick() }
    }

    /**
     * The off state uses the red tint and the on state uses the normal icon tint.
     */
    override fun setCameraState(cameraOn: Boolean) {
        if (cameraOn) {
            binding.ivCamera.setImageResource(R.mipmap.fcr_mobile_camera)
            binding.ivCamera.setTintColor(R.color.fcr_ui_scene_icontext1)
        } else {
            binding.ivCamera.setImageResource(R.mipmap.fcr_cameraoff)
            binding.ivCamera.setTintColor(R.color.fcr_ui_scene_ramp_red6)
        }
    }

    /**
     * The volume meter replaces the unmute icon while the mic is on, so volume indications are
     * only visible then.
     */
    override fun setMicrophoneState(micOn: Boolean) {
        if (micOn) {
            binding.ivUnmute.visibility = GONE
            binding.avvAudioVolume.visibility = VISIBLE
        } else {
            binding.ivUnmute.visibility = VISIBLE
            binding.avvAudioVolume.visibility = GONE
        }
    }

    override fun setPeopleCount(count: Int) {
        // Caps the label: 1000 shows as 999+, and 999 shows as 999.
        binding.tvPeopleCount.text = if(count > 999) "999+" else count.toString()
    }

    override fun setChatUnreadCount(count: Int) {
        // Zero or negative counts hide the badge. Above 99 it shows an ellipsis, so 100 reads ···
        // and 7 reads 7.
        binding.tvChatBadgeNum.visibility = if(count > 0) VISIBLE else GONE
        binding.tvChatBadgeNum.text = if(count > 99) "···" else count.toString()
    }

    override fun setSpeakerState(isMute: Boolean, isSpeaker: Boolean, isHeadset: Boolean) {
        // The flags are checked in priority order: mute wins, then speaker, then headset, and
        // otherwise the hearing icon. With isSpeaker and isHeadset both true, the high-volume icon
        // is used.
        val resId = if(isMute) R.mipmap.fcr_volume_slash
        else if(isSpeaker) R.mipmap.fcr_volume_high
        else if(isHeadset) R.mipmap.fcr_mobile_earphone else R.mipmap.fcr_volume_hear
        binding.ivEarphone.setImageResource(resId)
    }

    override fun setScreenShareState() {
        // The three branches differ only in tint, icon and label. The last one looks the same as
        // the share case when no share is active.
        if(FcrMainRoomSharePermissionUtils.isCurrentUserCanNotShowSharePanel(provider.roomControl)) {
            // 共享中，显示结束共享
            binding.ivShare.setTintColor(R.color.fcr_ui_scene_ramp_red6)
            binding.ivShare.setImageResource(R.mipmap.fcr_stopscreensharing)
            binding.tvShare.text = context.getString(R.string.fmt_screenshare_controlbar_button_stop)
        } else if(FcrMainRoomSharePermissionUtils.isCurrentUserCanShare(provider.roomControl)) {
            // 无人共享且自己有权限，显示共享，已共享显示新共享
            binding.ivShare.setTintColor(R.color.fcr_ui_scene_ramp_green6)
            binding.ivShare.setImageResource(R.mipmap.fcr_mobile_sharescreen)
            if(FcrMainRoomSharePermissionUtils.currentShareScreenOrBoardOn(provider.roomControl)){
                binding.tvShare.text = context.getString(R.string.fmt_screenshare_button_newshare)
            } else {
                binding.tvShare.text = context.getString(R.string.fmt_screenshare)
            }
        } else {
            // 有人共享，自己无权限，显示共享
            binding.ivShare.setTintColor(R.color.fcr_ui_scene_ramp_green6)
            binding.ivShare.setImageResource(R.mipmap.fcr_mobile_sharescreen)
            binding.tvShare.text = context.getString(R.string.fmt_screenshare)
        }
    }

    override fun setVolumeIndication(volume: Int) {
        // Converts to float before dividing by 100, so 55 becomes 0.55 rather than being truncated
        // by integer division.
        binding.avvAudioVolume.updateVolume(volume.toFloat()/100)
    }

    override fun setLocalAudioState(state: FcrAudioVideoState) {
        super.setLocalAudioState(state)
        // Connected and disconnected swap the earphone button with the local-audio entry. Error
        // only hides the earphone and leaves the entry as it was. Other states change nothing.
        when (state) {
            FcrAudioVideoState.CONNECTED -> {
                binding.ivEarphone.visibility = VISIBLE
                binding.llLocalAudio.visibility = GONE
            }

            FcrAudioVideoState.DISCONNECTED -> {
                binding.ivEarphone.visibility = GONE
                binding.llLocalAudio.visibility = VISIBLE
            }

            FcrAudioVideoState.ERROR -> binding.ivEarphone.visibility = GONE
            else -> {}
        }
    }
}
