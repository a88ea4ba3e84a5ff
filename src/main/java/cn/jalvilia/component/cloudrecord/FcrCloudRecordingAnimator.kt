/*
 * Builds the view animations for the recording indicator: an endlessly pulsing red dot and a
 * slide-left fade-out for hiding a view.
 */
package cn.jalvilia.component.cloudrecord

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class FcrCloudRecordingAnimator {

    companion object {

        /**
         * 创建红点闪动的动画
         */
        fun getRedPointAnimator(view: View): AnimatorSet {
            val fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0.2f, 1f).apply {
                duration = 1000
            }
            val fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.2f).apply {
                duration = 1000
            }
            val result = AnimatorSet().apply {
                // Each cycle lasts 2 seconds: alpha climbs from 0.2 to 1 in 1000 ms, then falls
                // back to 0.2 in another 1000 ms.
                playSequentially(fadeIn, fadeOut)
            }
            result.addListener(object : Animator.AnimatorListener {
                // A cancelled set ends too; it must then stay stopped.
                private var cancelled = false

                override fun onAnimationStart(animation: Animator) {
                    cancelled = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Restarting the set whenever it ends makes the pulse repeat without a repeat
                    // count; the set is returned already running.
                    if (!cancelled) animation.start()
                }

                override fun onAnimationCancel(animation: Animator) {
                    cancelled = true
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            result.start()
            return result
        }

        /**
         * 创建view消失的动画，往左侧平移并淡出
         */
        fun shrinkAndHideView(view: View, durationTime: Long = 500) {
            // Resetting alpha and translation first makes each run start from the visible,
            // unshifted position; a 300 px wide view ends at -300 px, fully transparent.
            view.alpha = 1f
            view.translationX = 0f
            view.animate()
                .alpha(0f)
                .translationX(-view.width.toFloat())
                .setDuration(durationTime)
                .start()
        }
    }
}
