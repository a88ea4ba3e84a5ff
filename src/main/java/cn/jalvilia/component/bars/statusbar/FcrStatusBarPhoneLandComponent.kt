/*
 * Drives the phone landscape status bar, the only bar shown in phone landscape (the action bars
 * hide themselves there), so besides the room indicators it carries the microphone, camera,
 * share, members, more, connect-audio, speaker, switch-camera and end buttons. Taps go to the
 * inherited statusBarListener; the setters redraw icons and labels from their arguments, except
 * updateScreenShareState, which asks the share permission helpers about provider.roomControl.
 * initView must run before setRecordingState, because it creates the breathing animator.
 */
package cn.jalvilia.component.bars.statusbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.isVisible
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrStatusBarLandBinding
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils
import cn.jalvilia.utils.RecordingBreathAnimator
import cn.jalvilia.utils.setTintColor
import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrNetworkQuality
import io.agora.agoracore.core2.bean.FcrRecordingState

class FcrStatusBarPhoneLandComponent : FcrStatusBarBaseComponent {

    private val binding: FcrStatusBarLandBinding =
        FcrStatusBarLandBinding.inflate(LayoutInflater.from(context), this, true)

    private lateinit var recBreathAnim: RecordingBreathAnimator

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        recBreathAnim = RecordingBreathAnimator(binding.ivRec)
        // In a breakout room the host returns to the main room and others leave; otherwise end the meeting
        binding.flEndMeeting.setOnClickListener {
            if (statusBarVariant == StatusBarVariant.BREAKOUT_ROOM && isBreakoutHostRole()) {
                statusBarListener?.onBackToMainRoomClick()
            } else if (statusBarVariant == StatusBarVariant.BREAKOUT_ROOM) {
                statusBarListener?.onBreakoutLeaveMeetingClick()
            } else {
                statusBarListener?.onEndMeetingClick()
            }
        }
        binding.vMeetingInfoCover.setOnClickListener { statusBarListener?.onDetailClick() }
        binding.flMicrophone.setOnClickListener { statusBarListener?.onMicrophoneClick() }
        binding.ivCamera.setOnClickListener { statusBarListener?.onCameraClick() }
        binding.ivShare.setOnClickListener { statusBarListener?.onShareClick(it) }
        binding.ivUsers.setOnClickListener { statusBarListener?.onMemberClick() }
        binding.ivMore.setOnClickListener { statusBarListener?.onMoreClick() }
        binding.llLocalAudio.setOnClickListener { statusBarListener?.onLocalAudioClick() }
        binding.ivSelectSpeaker.setOnClickListener { statusBarListener?.onSwitchSpeakerClick() }
        binding.ivCameraSwitch.setOnClickListener { statusBarListener?.onSwitchCameraClick() }

        setLiveStreamState(provider.baseRoomControl?.liveStreamingState)
    }

    override fun setMicrophoneState(micOn: Boolean) {
        // With the mic on, the volume meter replaces the muted icon.
        binding.ivMicrophone.isVisible = !micOn
        binding.avvAudioVolume.isVisible = micOn
        if (!micOn) {
            binding.ivMicrophone.setImageResource(R.mipmap.fcr_mute)
            binding.ivMicrophone.setTintColor(R.color.fcr_ui_scene_ramp_red6)
        }
    }

    override fun setCameraState(cameraOn: Boolean) {
        if (cameraOn) {
            binding.ivCamera.setImageResource(R.mipmap.fcr_mobile_camera)
            binding.ivCamera.setTintColor(R.color.fcr_ui_scene_icontext1)
        } else {
            binding.ivCamera.setImageResource(R.mipmap.fcr_cameraoff)
            binding.ivCamera.setTintColor(R.color.fcr_ui_scene_ramp_red6)
        }
        binding.ivCameraSwitch.isVisible = cameraOn
    }

    override fun setVolumeIndication(volume: Int) {
        binding.avvAudioVolume.updateVolume(volume.toFloat() / 100)
    }

    override fun setLocalAudioState(state: FcrAudioVideoState) {
        super.setLocalAudioState(state)
        // Until audio is connected the connect-audio entry stands in for the microphone and speaker.
        val connected = state == FcrAudioVideoState.CONNECTED
        binding.llLocalAudio.isVisible = !connected
        binding.flMicrophone.isVisible = connected
        binding.ivSelectSpeaker.isVisible = connected
    }

    override fun setSpeakerState(isMute: Boolean, isSpeaker: Boolean, isHeadset: Boolean) {
        val resId = when {
            isMute -> R.mipmap.fcr_volume_slash
            isSpeaker -> R.mipmap.fcr_volume_high
            isHeadset -> R.mipmap.fcr_mobile_earphone
            else -> R.mipmap.fcr_volume_hear
        }
        binding.ivSelectSpeaker.setImageResource(resId)
    }

    override fun setDuration(elapsedTime: String) {
        binding.tvTimer.text = getDurationTime(elapsedTime, provider.baseRoomControl?.roomSchedule?.duration)
    }

    override fun setRecordingState(recordingState: FcrRecordingState?) {
        if (recordingState == FcrRecordingState.STARTED) {
            binding.tvRec.isVisible = true
            binding.ivRec.isVisible = true
            binding.vRecDivider.isVisible = true
            recBreathAnim.start()
        } else {
            recBreathAnim.stop()
            binding.tvRec.isVisible = false
            binding.ivRec.isVisible = false
            binding.vRecDivider.isVisible = false
        }
    }

    override fun setLiveStreamState(liveState: FcrLiveStreamingState?) {
        val started = liveState == FcrLiveStreamingState.STARTED
        binding.ivLive.isVisible = started
        binding.vLiveDivider.isVisible = started
    }

    override fun setPeopleCount(count: Int) {
        binding.tvPeopleCount.text = if (count > 999) "999+" else count.toString()
    }

    override fun updateNetworkStatus(type: FcrNetworkQuality) {
        when (type) {
            FcrNetworkQuality.EXCELLENT, FcrNetworkQuality.UNKNOWN ->
                binding.ivSignal.setTintColor(R.color.fcr_ui_scene_ramp_green6)
            FcrNetworkQuality.GOOD ->
                binding.ivSignal.setTintColor(R.color.fcr_ui_scene_ramp_yellow6)
            else ->
                binding.ivSignal.setTintColor(R.color.fcr_ui_scene_ramp_red6)
        }
    }

    override fun setRoomLocked(locked: Boolean) {
        binding.tvLocked.isVisible = locked
    }

    override fun setChatUnreadCount(count: Int) {
        // Counts below 100 show the number, larger counts show the "exceeded" icon
        binding.tvChatBadgeNum.isVisible = count in 1..99
        binding.tvChatBadgeNum.text = count.toString()
        binding.ivUnreadExceeded.isVisible = count >= 100
    }

    override fun updateScreenShareState() {
        if (FcrMainRoomSharePermissionUtils.isCurrentUserCanNotShowSharePanel(provider.roomControl)) {
            binding.ivShare.setTintColor(R.color.fcr_ui_scene_ramp_red6)
            binding.ivShare.setImageResource(R.mipmap.fcr_stopscreensharing)
        } else {
            binding.ivShare.setTintColor(R.color.fcr_ui_scene_ramp_green6)
            binding.ivShare.setImageResource(R.mipmap.fcr_mobile_sharescreen)
        }
    }

    override fun updateRoomDetailState(isShowRoomDetail: Boolean) {
        binding.tvMeetingInfo.text = resources.getString(
            when {
                statusBarVariant == StatusBarVariant.BREAKOUT_ROOM -> R.string.fmt_group_mainwindow_label_discussion_inside
                isShowRoomDetail -> R.string.fmt_meetinginfo_dialog_title_meeting_info
                else -> R.string.fmt_internalsetting_labels_Network
            }
        )
    }

    override fun updateStatusBarVariant() {
        val breakout = statusBarVariant == StatusBarVariant.BREAKOUT_ROOM
        binding.ivEndMeetingContainer.isVisible = !breakout
        binding.tvEndMeeting.isVisible = breakout
        if (breakout) {
            binding.tvEndMeeting.text = resources.getString(
                if (isBreakoutHostRole()) R.string.fmt_group_mainwindow_sidebar_button_back_to_main
                else R.string.fmt_popup_button_leavemeeting
            )
            binding.tvEndMeeting.setBackgroundResource(
                if (isBreakoutHostRole()) R.drawable.fcr_breakout_status_btn_green
                else R.drawable.fcr_breakout_status_btn_red
            )
        }
        updateRoomDetailState(
            provider.roomControl?.abilityControl?.isAbilitySupported(FcrAbility.ROOM_DETAIL) ?: false
        )
    }

    override fun release() {
        if (::recBreathAnim.isInitialized) recBreathAnim.stop()
        super.release()
    }
}
