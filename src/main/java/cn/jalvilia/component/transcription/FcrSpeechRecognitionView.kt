/*
 * Shows a row of bars whose heights pulse up and down as a speech indicator, in three groups that
 * swing at different speeds so the bars move out of step. Each group gets one endless reversing
 * animator that writes the same height into every bar in the group. startAnimation builds these
 * animators, adds them to the shared animatorSet and plays them together. stopAnimation cancels
 * the set, and detaching from the window also stops it.
 */
package cn.jalvilia.component.transcription

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.cardview.widget.CardView

import cn.jalvilia.ui.databinding.FcrSpeechRecognitionViewBinding
import cn.jalvilia.utils.dp

class FcrSpeechRecognitionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        // 动画持续时间
        private const val ANIMATION_DURATION_1 = 1000L
        /**
         * One sweep between the two heights takes this long, so with reversing a full pulse takes
         * twice as long: 1000 ms gives 2000 ms.
         */
        private const val ANIMATION_DURATION_2 = 500L
        private const val ANIMATION_DURATION_3 = 200L

        /**
         * Heights are given in dp and turned into pixels with dp when each animator is built.
         */
        private const val MAX_HEIGHT_DP = 20   // 最大高度
        private const val MIN_HEIGHT_DP = 8    // 最小高度
    }

    private val binding: FcrSpeechRecognitionViewBinding =
        FcrSpeechRecognitionViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * This flag tracks only startAnimation and stopAnimation calls and decides whether
     * stopAnimation does anything.
     */
    private var isAnimating = false

    // 动画组合类，统一管理不同时长的动画配置（高度固定）
    private data class AnimationConfig(
        val views: List<View>,
        val duration: Long
    )

    private val animatorSet = AnimatorSet()
    private val animationConfigs = listOf(
        AnimationConfig(
            listOf<CardView>(binding.vLine2, binding.vLine11),
            ANIMATION_DURATION_1
        ),
        AnimationConfig(
            listOf<CardView>(binding.vLine1, binding.vLine3, binding.vLine6, binding.vLine7, binding.vLine10, binding.vLine12),
            ANIMATION_DURATION_2
        ),
        AnimationConfig(
            listOf<CardView>(binding.vLine4, binding.vLine5, binding.vLine8, binding.vLine9),
            ANIMATION_DURATION_3
        )
    )

    /**
     * 创建值动画
     */
    private fun createValueAnimator(config: AnimationConfig): ValueAnimator {
        /**
         * Each animator starts tall and shrinks, going from 20 dp to 8 dp, then reverses back and
         * repeats forever.
         */
        return ValueAnimator.ofInt(MAX_HEIGHT_DP.dp.toInt(), MIN_HEIGHT_DP.dp.toInt()).apply {
            duration = config.duration
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            addUpdateListener { animator ->
                val value = animator.animatedValue as Int
                config.views.forEach { view ->
                    val params: ViewGroup.LayoutParams = view.layoutParams
                    params.height = value
                    // Setting the params back on the bar requests a new layout, so the new height
                    // takes effect on screen.
                    view.layoutParams = params
                }
                invalidate()
            }
        }
    }

    /**
     * 设置动画
     */
    private fun setupAnimations() {
        if (animatorSet.childAnimations.isNotEmpty()) return
        val animators = animationConfigs.map { config ->
            createValueAnimator(config)
        }

        animatorSet.playTogether(animators)
    }

    /**
     * 开始动画
     */
    fun startAnimation() {
        // Calling start while running cancels the current set before it is started again.
        if (isAnimating) {
            stopAnimation()
        }

        setupAnimations()
        animatorSet.start()
        isAnimating = true
    }

    /**
     * 停止动画
     */
    fun stopAnimation() {
        // Stopping when not running does nothing.
        if (!isAnimating) return
        animatorSet.cancel()
        isAnimating = false
    }

    /**
     * 检查动画是否正在运行
     */
    fun isAnimationRunning(): Boolean = isAnimating

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the endless animators once the view is no longer shown.
        stopAnimation()
    }
}
