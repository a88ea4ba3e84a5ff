/*
 * Slides and fades a top status bar and a bottom action bar in or out together, each over
 * ANIM_DURATION.
 */
package cn.jalvilia.component.bars

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.TranslateAnimation
import androidx.core.view.isVisible

/**
 * Both views must already be laid out, because their heights set how far each bar slides.
 */
class FcrActionStatusAnimator(private var statusBar: View, private var actionBar: View) {
    fun show() {
        // Nothing happens only when both bars are already visible; if just one is hidden, both
        // animate in again.
        if (statusBar.isVisible && actionBar.isVisible) return
        val statusBarShowAnimation =
            TranslateAnimation(0f, 0f, -statusBar.height.toFloat(), 0f).apply {
                duration = ANIM_DURATION
            }
        statusBar.startAnimation(statusBarShowAnimation)
        statusBar.isVisible = true

        val actionBarShowAnimation =
            TranslateAnimation(0f, 0f, actionBar.height.toFloat(), 0f).apply {
                duration = ANIM_DURATION
            }
        actionBar.startAnimation(actionBarShowAnimation)
        actionBar.isVisible = true

        val alphaAnimation = AlphaAnimation(0F, 1F).apply {
            duration = ANIM_DURATION
        }
        statusBar.startAnimation(alphaAnimation)
        actionBar.startAnimation(alphaAnimation)
    }

    /**
     * Unlike show, this has no visibility check, so calling it on bars that are already hidden
     * still starts the animations.
     */
    fun hidden() {
        val statusBarHideAnimation = TranslateAnimation(
            0f, 0f, 0f, -statusBar.height.toFloat()
        ).apply {
            duration = ANIM_DURATION
        }
        statusBar.startAnimation(statusBarHideAnimation)
        statusBar.isVisible = false

        val actionBarHideAnimation =
            TranslateAnimation(0f, 0f, 0f, actionBar.height.toFloat()).apply {
                duration = ANIM_DURATION
            }
        actionBar.startAnimation(actionBarHideAnimation)
        actionBar.isVisible = false

        val alphaAnimation = AlphaAnimation(1F, 0F).apply {
            duration = ANIM_DURATION
        }
        statusBar.startAnimation(alphaAnimation)
        actionBar.startAnimation(alphaAnimation)
    }

    companion object {
        /**
         * Duration in milliseconds, shared by every slide and fade in this class.
         */
        private const val ANIM_DURATION = 250L
    }
}
