/*
 * Drives a tablet status bar that shows a meeting label, a timer, recording and live markers, a
 * signal icon, a lock marker and a camera-rotation button that doubles as a breakout-room action
 * button. initView must run before the other calls, because it creates the lateinit recording
 * animator, wires the clicks, applies the current live state and measures the button label once.
 * updateStatusBarVariant switches the button between its two roles. The click handler,
 * setCameraState and updateRoomDetailState branch on that same statusBarVariant, so they follow
 * whichever variant is set.
 */
package cn.jalvilia.component.bars.statusbar

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrStatusBarPadComponentBinding
import cn.jalvilia.utils.RecordingBreathAnimator
import cn.jalvilia.utils.setTintColor
import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrNetworkQuality
import io.agora.agoracore.core2.bean.FcrRecordingState

class FcrStatusBarPadComponent : FcrStatusBarBaseComponent {

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    /**
     * Inflated with attachToRoot true while the view is being built, so every bound child exists
     * before initView is called.
     */
    private val binding =
        FcrStatusBarPadComponentBinding.inflate(LayoutInflater.from(context), this, true)

    private val cameraRotationCardBackground = binding.cvCameraRotation.background

    /**
     * Created only in initView, so a call to setRecordingState before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var recBreathAnim: RecordingBreathAnimator
    /**
     * Natural pixel width of the camera label, set only by measureText; while it is 0 the slide-in
     * animation expands the label to zero width.
     */
    private var cameraRotationTextWidth = 0

    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        recBreathAnim = RecordingBreathAnimator(binding.ivRec)
        binding.vMeetingInfoCover.setOnClickListener { statusBarListener?.onDetailClick() }
        // In a breakout room the button means leave or go back, chosen by role; otherwise it asks
        // for a camera switch and briefly slides the label out.
        binding.cvCameraRotation.setOnClickListener {
            if (statusBarVariant == StatusBarVariant.BREAKOUT_ROOM) {
                if (isBreakoutHostRole()) {
                    statusBarListener?.onBackToMainRoomClick()
                } else {
                    statusBarListener?.onBreakoutLeaveMeetingClick()
                }
            } else {
                statusBarListener?.onSwitchCameraClick()
                showAndHideTextView(binding.tvCameraRotation, cameraRotationTextWidth)
            }
        }

        setLiveStreamState(provider.baseRoomControl?.liveStreamingState)
        // Runs once, so later text changes such as the breakout labels do not update
        // cameraRotationTextWidth.
        measureText()
    }

    override fun updateRoomDetailState(isShowRoomDetail: Boolean) {
        // The breakout label overrides the detail flag entirely.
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
            binding.ivCameraRotation.setImageDrawable(null)
            binding.tvCameraRotation.visibility = View.VISIBLE
            // WRAP_CONTENT shows the whole action label; the other branch resets the width to 0 so
            // the label stays collapsed until animateView widens it.
            binding.tvCameraRotation.layoutParams = binding.tvCameraRotation.layoutParams.apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            binding.tvCameraRotation.text =
                resources.getString(if (isBreakoutHostRole()) R.string.fmt_group_mainwindow_sidebar_button_back_to_main else R.string.fmt_popup_button_leavemeeting)
            binding.tvCameraRotation.setTextColor(resources.getColor(R.color.fcr_ui_scene_white10, null))
            binding.cvCameraRotation.visibility = View.VISIBLE
            // This replaces the card background with a drawable; the normal branch puts the
            // original card background back and then sets its colour.
            binding.cvCameraRotation.setBackgroundResource(
                if (isBreakoutHostRole()) R.drawable.fcr_breakout_status_btn_green else R.drawable.fcr_breakout_status_btn_red
            )
        } else {
            binding.ivCameraRotation.setImageResource(R.mipmap.fcr_videorotation3)
            binding.tvCameraRotation.setTextColor(resources.getColor(R.color.fcr_ui_scene_icontext2, null))
            binding.cvCameraRotation.background = cameraRotationCardBackground
            binding.cvCameraRotation.setCardBackgroundColor(resources.getColor(R.color.fcr_mobile_ui_scene_fill2, null))
            binding.tvCameraRotation.visibility = View.GONE
            binding.tvCameraRotation.layoutParams = binding.tvCameraRotation.layoutParams.apply {
                width = 0
            }
            // If the room control or ability control is null, the flag falls back to false, which
            // selects the network label.
            updateRoomDetailState(provider.roomControl?.abilityControl?.isAbilitySupported(FcrAbility.ROOM_DETAIL) ?: false)
        }
    }

    override fun setDuration(elapsedTime: String) {
        binding.tvTimer.text = getDurationTime(elapsedTime, provider.baseRoomControl?.roomSchedule?.duration)
    }

    override fun setRecordingState(recordingState: FcrRecordingState?) {
        // Only STARTED shows the markers; null or any other state stops the breathing animation
        // first and then hides them.
        if (recordingState == FcrRecordingState.STARTED) {
            binding.tvRec.visibility = View.VISIBLE
            binding.ivRec.visibility = View.VISIBLE
            binding.vLine1.visibility = View.VISIBLE
            recBreathAnim.start()
        } else {
            recBreathAnim.stop()
            binding.tvRec.visibility = View.GONE
            binding.ivRec.visibility = View.GONE
            binding.vLine1.visibility = View.GONE
        }
    }

    override fun setLiveStreamState(liveState: FcrLiveStreamingState?) {
        if (liveState == FcrLiveStreamingState.STARTED) {
            binding.ivLive.visibility = View.VISIBLE
            binding.vLine3.visibility = View.VISIBLE
        } else {
            binding.ivLive.visibility = View.GONE
            binding.vLine3.visibility = View.GONE
        }
    }

    override fun updateNetworkStatus(type: FcrNetworkQuality) {
        when (type) {
            // UNKNOWN gets the same green as EXCELLENT, and every quality not listed here falls to
            // red.
            FcrNetworkQuality.EXCELLENT, FcrNetworkQuality.UNKNOWN ->
                binding.ivSignal.setTintColor(R.color.fcr_ui_scene_ramp_green6)

            FcrNetworkQuality.GOOD ->
                binding.ivSignal.setTintColor(R.color.fcr_ui_scene_ramp_yellow6)

            else ->
                binding.ivSignal.setTintColor(R.color.fcr_ui_scene_ramp_red6)
        }
    }

    override fun setCameraState(cameraOn: Boolean) {
        // In a breakout room the button is the leave or back action, so it stays visible whatever
        // the camera state.
        if (statusBarVariant == StatusBarVariant.BREAKOUT_ROOM) {
            binding.cvCameraRotation.visibility = View.VISIBLE
            return
        }
        
        if (cameraOn) {
            binding.cvCameraRotation.visibility = View.VISIBLE
        } else {
            binding.cvCameraRotation.visibility = View.GONE
        }
    }

    // 测量文本
    private fun measureText() {
        // UNSPECIFIED specs give the text's natural width even though its layout width may be 0,
        // and the saved visibility is put back afterwards.
        binding.tvCameraRotation.let {
            val isVisible = it.visibility
            it.visibility = View.VISIBLE
            it.measure(
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            cameraRotationTextWidth = it.measuredWidth
            it.visibility = isVisible
        }
    }

    // 显示和隐藏文本
    private fun showAndHideTextView(textView: View, targetWidth: Int) {
        // Both animators start at once: one expands from 0 to the target over 300 ms, the other
        // waits 3000 ms and then collapses it. For a target of 120 px, the label is fully open
        // from about 300 ms to 3000 ms and is gone at 3300 ms.
        animateView(textView, 0, targetWidth)
        animateView(textView, targetWidth, 0, 3000)
    }

    private fun animateView(view: View, start: Int, end: Int, delay: Long = 0) {
        val animator = ValueAnimator.ofInt(start, end).apply {
            // Each frame writes the animated int into layoutParams.width and assigns the params
            // back so the view is laid out again.
            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                val layoutParams = view.layoutParams
                layoutParams.width = value
                view.layoutParams = layoutParams
            }
            addListener(object : Animator.AnimatorListener {
                // This fires after startDelay, so the delayed collapse sets the view visible only
                // when it actually begins.
                override fun onAnimationStart(animation: Animator) {
                    // 开始时可见
                    view.visibility = View.VISIBLE
                }

                // Only an animator that ends at width 0 hides the view; the expanding one leaves
                // it visible.
                override fun onAnimationEnd(animation: Animator) {
                    // 如果最终宽度为 0，隐藏视图
                    if (end == 0) {
                        view.visibility = View.GONE
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })

            // Both directions last 300 ms and slow down toward their end value.
            interpolator = DecelerateInterpolator()
            duration = 300
            startDelay = delay
        }
        animator.start()
    }

    override fun setRoomLocked(locked: Boolean) {
        // The lock marker tracks the flag directly, shown when locked and removed from layout
        // otherwise.
        binding.tvLocked.visibility = if (locked) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }
}
