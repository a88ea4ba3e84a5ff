/*
 * Renders a screen-share control panel with a description line, an audio-share toggle and a
 * stop-share button, and passes taps on them to FcrScreenShareViewModel. The host calls initView
 * and then setViewModel. Until the view model is set, taps only play the press animation, because
 * every call goes through a nullable reference. The view model's audio LiveData sets
 * audioSharedState and triggers refreshUI, which swaps the icon, dims the audio controls and
 * rebuilds the two-colour status text. Layout is rebuilt with a ConstraintSet for each
 * orientation: portrait stacks the controls vertically, and landscape places the two buttons side
 * by side.
 */
package cn.jalvilia.video.window.share

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Configuration
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrShareScreenComponentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils

import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState

class FcrShareScreenComponent: FcrBaseComponent {
    companion object {
        /**
         * The two scale values make a press pulse: animateImageView grows a view to 110% and then
         * returns it to 100%.
         */
        const val SCALE_UP = 1.1f
        const val SCALE_DOWN = 1.0f
        /**
         * AnimatorSet applies this to each child animator, so each half of the pulse lasts 300 ms
         * and one tap animates for about 600 ms.
         */
        const val ANIMATION_DURATION = 300L
        /**
         * A vertical bias of 0 pins each constrained view to the top of the span between its top
         * and bottom anchors instead of centring it.
         */
        const val BIAS_DEFAULT = .0f
        /**
         * Guideline positions are fractions of the layout height. In portrait the description
         * starts at 20%, the audio button at 30% and the stop button at 58%. Landscape uses 25%
         * and 45% and moves the bottom guideline to 100%, where no view is attached to it.
         */
        const val GUIDELINE_TOP_PORTRAIT = .2f
        const val GUIDELINE_TOP_LANDSCAPE = .25f
        const val GUIDELINE_MIDDLE_PORTRAIT = .30f
        const val GUIDELINE_MIDDLE_LANDSCAPE = .45f
        const val GUIDELINE_BOTTOM_PORTRAIT = .58f
        const val GUIDELINE_BOTTOM_LANDSCAPE =1.00f

        /**
         * Alpha for the audio icon and its background: fully opaque while audio is shared, half
         * transparent otherwise.
         */
        const val ALPHA_AUDIO_ON = 1.0f
        const val ALPHA_AUDIO_OFF = 0.5f
    }

    /**
     * Inflated with attachToParent true, so the layout's views become children of this component
     * during construction, after the superclass constructor runs.
     */
    private val binding: FcrShareScreenComponentBinding =
        FcrShareScreenComponentBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Only the two-argument constructor used by XML inflation exists, so code cannot create the
     * component from a Context alone.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Stays null until setViewModel runs; while it is null, taps reach no view model.
     */
    private var viewModel: FcrScreenShareViewModel? = null
    /**
     * Holds the last value delivered by the audio LiveData. toggleShareAudio reads it to choose
     * start or stop, so it is only as current as the last observer callback.
     */
    private var audioSharedState = false
    /**
     * True only while the observed screen-share state equals OPEN.
     */
    private var videoSharedState = false
    /**
     * Applies the layout for the current orientation here because onConfigurationChanged only
     * covers later rotations.
     */
    override fun initView(provider: IUIProvider) {
        super.initView(provider)

        binding.containerShareAudio.setOnClickListener {
            toggleShareAudio()
        }

        binding.containerShareVideo.setOnClickListener {
            stopScreenShare()
        }

        if (FcrDeviceUtils.isPortrait(context)) {
            setupPortrait()
        } else {
            setupLandscape()
        }
    }

    override fun release() {
        super.release()
    }

    private fun toggleShareAudio() {
        // The tap inverts the current state: false starts audio sharing, which needs a Context,
        // and true stops it. The icon is not changed here; it updates when the LiveData reports
        // the new state.
        if(!audioSharedState){
            viewModel?.startShareAudio(context)
        }else{
            viewModel?.stopShareAudio()
        }
        // The pulse plays whether or not a view model exists or the request succeeds.
        animateImageView(binding.containerShareAudio)
    }

    private fun stopScreenShare() {
        // Ends the whole local screen share; this panel has no way to start one.
        viewModel?.stopLocalScreenShare()
        animateImageView(binding.containerShareVideo)
    }

    /**
     * Only portrait and landscape are handled. A null configuration or any other orientation value
     * keeps the current constraints.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (newConfig?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setupPortrait()
        } else if (newConfig?.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setupLandscape()
        }
    }

    /**
     * Vertical arrangement: the description sits below the top guideline, the audio button below
     * the middle one and the stop button below the bottom one, each centred between the parent's
     * start and end.
     */
    private fun setupPortrait() {
        val constraintLayout: ConstraintLayout = binding.constraintLayout
        val constraintSet = ConstraintSet()

        // 克隆当前的约束集
        constraintSet.clone(constraintLayout)

        // 清除约束
        constraintSet.clear(R.id.tv_screen_share_describe, ConstraintSet.TOP)
        constraintSet.clear(R.id.tv_screen_share_describe, ConstraintSet.START)
        constraintSet.clear(R.id.tv_screen_share_describe, ConstraintSet.END)
        constraintSet.clear(R.id.tv_screen_share_describe, ConstraintSet.BOTTOM)
        // All four sides of all three views are cleared first so that no anchor from the other
        // orientation survives. The horizontal link between the buttons that landscape sets would
        // otherwise remain and keep them chained.
        constraintSet.clear(R.id.container_share_audio, ConstraintSet.TOP)
        constraintSet.clear(R.id.container_share_audio, ConstraintSet.START)
        constraintSet.clear(R.id.container_share_audio, ConstraintSet.END)
        constraintSet.clear(R.id.container_share_audio, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.container_share_video, ConstraintSet.TOP)
        constraintSet.clear(R.id.container_share_video, ConstraintSet.START)
        constraintSet.clear(R.id.container_share_video, ConstraintSet.END)
        constraintSet.clear(R.id.container_share_video, ConstraintSet.BOTTOM)

        // 设置 Guideline 位置（相对于父容器）
        constraintSet.setGuidelinePercent(binding.guidelineTop.id, GUIDELINE_TOP_PORTRAIT)
        constraintSet.setGuidelinePercent(binding.guidelineMiddle.id, GUIDELINE_MIDDLE_PORTRAIT)
        constraintSet.setGuidelinePercent(binding.guidelineBottom.id, GUIDELINE_BOTTOM_PORTRAIT)

        // 约束 tv_screen_share_describe
        constraintSet.connect(binding.tvScreenShareDescribe.id, ConstraintSet.TOP, binding.guidelineTop.id, ConstraintSet.BOTTOM)
        constraintSet.connect(binding.tvScreenShareDescribe.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(binding.tvScreenShareDescribe.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        // Anchoring the bottom to the audio button bounds the text's vertical span, and bias 0
        // keeps the text right under the top guideline.
        constraintSet.connect(binding.tvScreenShareDescribe.id, ConstraintSet.BOTTOM, binding.containerShareAudio.id, ConstraintSet.TOP)
        constraintSet.setVerticalBias(binding.tvScreenShareDescribe.id, BIAS_DEFAULT)

        // 约束 container_share_audio
        constraintSet.connect(binding.containerShareAudio.id, ConstraintSet.TOP, binding.guidelineMiddle.id, ConstraintSet.BOTTOM)
        constraintSet.connect(binding.containerShareAudio.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(binding.containerShareAudio.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        // Audio's bottom is tied to the video button's top, but video is not tied back, so no
        // vertical chain forms and each button stays at its own guideline.
        constraintSet.connect(binding.containerShareAudio.id, ConstraintSet.BOTTOM, binding.containerShareVideo.id, ConstraintSet.TOP)
        constraintSet.setVerticalBias(binding.containerShareAudio.id, BIAS_DEFAULT)

        // 约束 container_share_video
        constraintSet.connect(binding.containerShareVideo.id, ConstraintSet.TOP, binding.guidelineBottom.id, ConstraintSet.BOTTOM)
        constraintSet.connect(binding.containerShareVideo.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(binding.containerShareVideo.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        // The stop button has no bottom anchor, so the bias has no second edge to weigh against
        // and the view hangs from the bottom guideline.
        constraintSet.setVerticalBias(binding.containerShareVideo.id, BIAS_DEFAULT)

        // 应用更改到 ConstraintLayout
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * Side-by-side arrangement: both buttons hang from the middle guideline and are spread across
     * the width.
     */
    private fun setupLandscape() {
        val constraintLayout: ConstraintLayout = binding.constraintLayout
        val constraintSet = ConstraintSet()

        // 克隆现有的约束集
        constraintSet.clone(constraintLayout)

        // 清除现有约束
        constraintSet.clear(R.id.tv_screen_share_describe, ConstraintSet.TOP)
        constraintSet.clear(R.id.tv_screen_share_describe, ConstraintSet.START)
        constraintSet.clear(R.id.tv_screen_share_describe, ConstraintSet.END)
        constraintSet.clear(R.id.tv_screen_share_describe, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.container_share_audio, ConstraintSet.TOP)
        constraintSet.clear(R.id.container_share_audio, ConstraintSet.START)
        constraintSet.clear(R.id.container_share_audio, ConstraintSet.END)
        constraintSet.clear(R.id.container_share_audio, ConstraintSet.BOTTOM)
        constraintSet.clear(R.id.container_share_video, ConstraintSet.TOP)
        constraintSet.clear(R.id.container_share_video, ConstraintSet.START)
        constraintSet.clear(R.id.container_share_video, ConstraintSet.END)
        constraintSet.clear(R.id.container_share_video, ConstraintSet.BOTTOM)

        // 设置 Guideline 的百分比位置
        constraintSet.setGuidelinePercent(binding.guidelineTop.id, GUIDELINE_TOP_LANDSCAPE)
        constraintSet.setGuidelinePercent(binding.guidelineMiddle.id, GUIDELINE_MIDDLE_LANDSCAPE)
        constraintSet.setGuidelinePercent(binding.guidelineBottom.id, GUIDELINE_BOTTOM_LANDSCAPE)

        // 设置 tv_screen_share_describe 的约束
        constraintSet.connect(binding.tvScreenShareDescribe.id, ConstraintSet.TOP, binding.guidelineTop.id, ConstraintSet.BOTTOM)
        constraintSet.connect(binding.tvScreenShareDescribe.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        constraintSet.connect(binding.tvScreenShareDescribe.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(binding.tvScreenShareDescribe.id, ConstraintSet.BOTTOM, binding.containerShareAudio.id, ConstraintSet.TOP)
        constraintSet.setVerticalBias(binding.tvScreenShareDescribe.id, BIAS_DEFAULT)

        // 设置 container_share_audio 和 container_share_video 的方向
        constraintSet.connect(binding.containerShareAudio.id, ConstraintSet.TOP, binding.guidelineMiddle.id, ConstraintSet.BOTTOM)
        constraintSet.connect(binding.containerShareAudio.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
        // Audio's end links to video's start and video's start links back to audio's end. This
        // two-way link forms a horizontal chain between the parent edges, and CHAIN_SPREAD on the
        // chain head spaces the buttons evenly.
        constraintSet.connect(binding.containerShareAudio.id, ConstraintSet.END,binding.containerShareVideo.id, ConstraintSet.START)
        // The bottom goes to the parent so that bias 0 has a span to act on, keeping the button at
        // the top of the area below the middle guideline.
        constraintSet.connect(binding.containerShareAudio.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID,ConstraintSet.BOTTOM )
        constraintSet.setHorizontalChainStyle(binding.containerShareAudio.id, ConstraintSet.CHAIN_SPREAD)
        constraintSet.setVerticalBias(binding.containerShareAudio.id, BIAS_DEFAULT)

        constraintSet.connect(binding.containerShareVideo.id, ConstraintSet.TOP, binding.guidelineMiddle.id, ConstraintSet.BOTTOM)
        constraintSet.connect(binding.containerShareVideo.id, ConstraintSet.START,binding.containerShareAudio.id, ConstraintSet.END)
        constraintSet.connect(binding.containerShareVideo.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        constraintSet.connect(binding.containerShareVideo.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
        constraintSet.setVerticalBias(binding.containerShareVideo.id, BIAS_DEFAULT)

        // 应用更改
        constraintSet.applyTo(constraintLayout)
    }

    /**
     * X and Y scale up together, and the scale-down pair starts only after the scale-up ends. Each
     * animator has only an end value, so it starts from the view's current scale, and a second tap
     * mid-pulse continues from wherever the view is.
     */
    private fun animateImageView(view:View) {
        val scaleXUp = ObjectAnimator.ofFloat(view, "scaleX", SCALE_UP)
        val scaleYUp = ObjectAnimator.ofFloat(view, "scaleY", SCALE_UP)
        val scaleXDown = ObjectAnimator.ofFloat(view, "scaleX", SCALE_DOWN)
        val scaleYDown = ObjectAnimator.ofFloat(view, "scaleY", SCALE_DOWN)

        val animatorSet = AnimatorSet()
        animatorSet.play(scaleXUp).with(scaleYUp)
        animatorSet.play(scaleXDown).with(scaleYDown).after(scaleXUp)
        animatorSet.duration = ANIMATION_DURATION

        animatorSet.start()
    }

    /**
     * Observers are bound to the given lifecycle owner and stop when it is destroyed. Each call
     * registers new observers, and earlier ones stay until their own lifecycle ends.
     */
    fun setViewModel(lifecycle:LifecycleOwner, viewModel: FcrScreenShareViewModel?){
        this.viewModel = viewModel
        // LiveData delivers its current value on registration once the owner is started, so the
        // panel shows the existing audio state without waiting for a change.
        this.viewModel?.audioSharedState?.observe(lifecycle){
            audioSharedState = it
            refreshUI()
        }

        viewModel?.screenShareState?.observe(lifecycle) {
            // Every state other than OPEN counts as not shared.
            videoSharedState = it == AgoraRteMediaSourceState.OPEN
        }
    }

    private fun refreshUI() {
        // 使用 Pair 解构来简化声明
        val (imageRes, backgroundAlpha) = if (audioSharedState) {
            R.mipmap.fcr_share_audio_open to ALPHA_AUDIO_ON
        } else {
            R.mipmap.fcr_share_audio_close to ALPHA_AUDIO_OFF
        }

        // 一次性设置 UI 状态
        binding.ivShareAudio.setImageResource(imageRes)
        binding.ivShareAudioBg.alpha = backgroundAlpha
        binding.ivShareAudio.alpha = backgroundAlpha
        setShareAudioText(binding.tvShareAudio, audioSharedState)
    }



    /**
     * Builds one line from two parts: the prompt in the icon-text colour, then the on or off label
     * in green or red. EXCLUSIVE_EXCLUSIVE spans do not grow over text appended at their edges, so
     * the label does not take the prompt's colour.
     */
    private fun setShareAudioText(textView: TextView, audioState: Boolean) {
        val spannable = SpannableStringBuilder()
        val context = textView.context

        // 提取资源颜色
        val iconColor = ContextCompat.getColor(context, R.color.fcr_ui_scene_icontext1)
        val greenColor = ContextCompat.getColor(context, R.color.fcr_ui_scene_ramp_green6)
        val redColor = ContextCompat.getColor(context, R.color.fcr_ui_scene_ramp_red6)

        // 第一部分：共享屏幕音频提示
        val promptText = SpannableString(context.resources.getString(R.string.fmt_screenshare_audio_des))
        promptText.setSpan(
            ForegroundColorSpan(iconColor),
            0,
            promptText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 第二部分：音频状态文本
        val (stateText, stateColor) = if (audioState) {
            context.resources.getString(R.string.fmt_screenshare_audio_on) to greenColor
        } else {
            context.resources.getString(R.string.fmt_screenshare_audio_off) to redColor
        }

        val stateSpannable = SpannableString(stateText)
        stateSpannable.setSpan(
            ForegroundColorSpan(stateColor),
            0,
            stateSpannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 将两部分拼接到一起
        spannable.append(promptText).append(stateSpannable)

        // 设置到 TextView
        textView.text = spannable
    }

}
