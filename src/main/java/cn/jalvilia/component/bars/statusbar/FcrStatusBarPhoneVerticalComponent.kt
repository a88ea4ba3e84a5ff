/*
 * Drives the phone portrait status bar. It inflates its own layout, sends taps to the inherited
 * statusBarListener, and shows or hides icons, labels and dividers as the base component pushes
 * room state into the overridden setters. initView must run before setRecordingState, because
 * initView creates the breathing animator that setRecordingState starts and stops. The
 * breakout-room variant, read from statusBarVariant, changes the end button's text, colour and
 * click target as well as the info label. The speaker and camera buttons share one divider, which
 * setLocalAudioState and setCameraState each set on their own, so whichever runs last decides its
 * visibility.
 */
package cn.jalvilia.component.bars.statusbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrUiStatusBarVerticalComponentBinding
import cn.jalvilia.utils.RecordingBreathAnimator
import cn.jalvilia.utils.setTintColor
import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrNetworkQuality
import io.agora.agoracore.core2.bean.FcrRecordingState

class FcrStatusBarPhoneVerticalComponent : FcrStatusBarBaseComponent {

  /**
   * Inflated with attachToRoot true in the property initializer, so the child views exist as soon
   * as any constructor finishes, before initView runs.
   */
  private val binding: FcrUiStatusBarVerticalComponentBinding =
    FcrUiStatusBarVerticalComponentBinding.inflate(LayoutInflater.from(context), this, true)
  /**
   * Assigned only in initView, so reading it earlier throws UninitializedPropertyAccessException.
   */
  private lateinit var recBreathAnim: RecordingBreathAnimator

  constructor(context: Context) : super(context)
  constructor(context: Context, attr: AttributeSet) : super(context, attr)
  constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
    context,
    attr,
    defStyleAttr
  )

  override fun initView(provider: IUIProvider) {
    super.initView(provider)
    recBreathAnim = binding.ivRec.let { RecordingBreathAnimator(it) }
    // In a breakout room the host returns to the main room and others leave; otherwise end the meeting
    binding.flEndMeeting.setOnClickListener {
      // The host check must come first, because the next branch matches every breakout role.
      if (statusBarVariant == StatusBarVariant.BREAKOUT_ROOM && isBreakoutHostRole()) {
        statusBarListener?.onBackToMainRoomClick()
      } else if (statusBarVariant == StatusBarVariant.BREAKOUT_ROOM) {
        statusBarListener?.onBreakoutLeaveMeetingClick()
      } else {
        statusBarListener?.onEndMeetingClick()
      }
    }
    binding.vMeetingInfoCover.setOnClickListener {
      statusBarListener?.onDetailClick()
    }
    binding.ivSelectSpeaker.setOnClickListener {
      statusBarListener?.onSwitchSpeakerClick()
    }
    binding.ivCameraSwitch.setOnClickListener {
      statusBarListener?.onSwitchCameraClick()
    }

    // Applies the current live-streaming state once at setup. A null room control passes null,
    // which hides the live badge.
    setLiveStreamState(provider.baseRoomControl?.liveStreamingState)
  }

  override fun setLocalAudioState(state: FcrAudioVideoState) {
    super.setLocalAudioState(state)

    // The speaker picker and its divider show only while local audio is CONNECTED. Any other state
    // hides both.
    setSpeakerShowState(state == FcrAudioVideoState.CONNECTED)
  }

  private fun setSpeakerShowState(isShow: Boolean) {
    binding.ivSelectSpeaker.isVisible = isShow
    binding.vSpeakerCameraLine.isVisible = isShow
  }

  override fun updateRoomDetailState(isShowRoomDetail: Boolean) {
    // The breakout label always wins, and isShowRoomDetail is ignored in that variant.
    if (statusBarVariant == StatusBarVariant.BREAKOUT_ROOM) {
      binding.tvMeetingInfo.text =
        resources.getString(R.string.fmt_group_mainwindow_label_discussion_inside)
      return
    }
    if (isShowRoomDetail) {
      binding.tvMeetingInfo.text =
        resources.getString(R.string.fmt_meetinginfo_dialog_title_meeting_info)
    } else {
      binding.tvMeetingInfo.text =
        resources.getString(R.string.fmt_internalsetting_labels_Network)
    }
  }

  override fun updateStatusBarVariant() {
    if (statusBarVariant == StatusBarVariant.BREAKOUT_ROOM) {
      binding.tvMeetingInfo.text =
        resources.getString(R.string.fmt_group_mainwindow_label_discussion_inside)
      binding.ivSignal.isVisible = true
      binding.flEndMeeting.isVisible = true
      binding.ivEndMeetingContainer.isVisible = false
      binding.tvEndMeeting.isVisible = true
      binding.tvEndMeeting.text = resources.getString(
        if (isBreakoutHostRole()) R.string.fmt_group_mainwindow_sidebar_button_back_to_main
        else R.string.fmt_popup_button_leavemeeting
      )
      // Both variants reset the width to WRAP_CONTENT, so the button fits either the text label or
      // the icon container.
      binding.flEndMeeting.layoutParams = binding.flEndMeeting.layoutParams.apply {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
      }
      binding.tvEndMeeting.setBackgroundResource(
        if (isBreakoutHostRole()) R.drawable.fcr_breakout_status_btn_green
        else R.drawable.fcr_breakout_status_btn_red
      )
    } else {
      binding.ivEndMeetingContainer.isVisible = true
      binding.tvEndMeeting.isVisible = false
      binding.flEndMeeting.layoutParams = binding.flEndMeeting.layoutParams.apply {
        width = ViewGroup.LayoutParams.WRAP_CONTENT
      }
      // The label depends on the ROOM_DETAIL ability. A missing room control or ability control
      // counts as unsupported and gives the Network label.
      updateRoomDetailState(
        provider.roomControl?.abilityControl?.isAbilitySupported(FcrAbility.ROOM_DETAIL) ?: false
      )
    }
  }

  /**
   * Only delegates to the base class, so no local cleanup happens here.
   */
  override fun release() {
    super.release()
  }

  override fun setLiveStreamState(liveState: FcrLiveStreamingState?) {
    if (liveState == FcrLiveStreamingState.STARTED) {
      binding.ivFcrLive.isVisible = true
      binding.vLiveDivider.isVisible = true
    } else {
      binding.ivFcrLive.isVisible = false
      binding.vLiveDivider.isVisible = false
    }
  }

  /**
   * Any state other than STARTED, including null, stops the animation and hides the recording
   * views.
   */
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

  override fun setCameraState(cameraOn: Boolean) {
    binding.ivCameraSwitch.isVisible = cameraOn
    binding.vSpeakerCameraLine.isVisible = cameraOn
  }

  override fun setDuration(elapsedTime: String) {
    // Null when there is no schedule, and passed to getDurationTime unchanged.
    val duration = provider.baseRoomControl?.roomSchedule?.duration
    binding.tvTimer.text = getDurationTime(elapsedTime, duration)
  }

  override fun setSpeakerState(isMute: Boolean, isSpeaker: Boolean, isHeadset: Boolean) {
    // Checks run in priority order. For example, isMute and isSpeaker both true shows the slashed
    // icon. All three false gives the hear icon.
    val resId = when {
      isMute -> R.mipmap.fcr_volume_slash
      isSpeaker -> R.mipmap.fcr_volume_high
      isHeadset -> R.mipmap.fcr_mobile_earphone
      else -> R.mipmap.fcr_volume_hear
    }
    binding.ivSelectSpeaker.setImageResource(resId)
  }

  override fun updateNetworkStatus(type: FcrNetworkQuality) {
    when (type) {
      // UNKNOWN is tinted the same green as EXCELLENT, and GOOD is yellow. Every other quality
      // falls through to red.
      FcrNetworkQuality.EXCELLENT, FcrNetworkQuality.UNKNOWN -> {
        binding.ivSignal.setTintColor(R.color.fcr_ui_scene_ramp_green6)
      }

      FcrNetworkQuality.GOOD -> {
        binding.ivSignal.setTintColor(R.color.fcr_ui_scene_ramp_yellow6)
      }

      else -> {
        binding.ivSignal.setTintColor(R.color.fcr_ui_scene_ramp_red6)
      }
    }
  }

  override fun setRoomLocked(locked: Boolean) {
    binding.tvLocked.isVisible = locked
  }
}
