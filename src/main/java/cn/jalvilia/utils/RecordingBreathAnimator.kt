/*
 * Pulses a view's alpha between 0.5 and 1.0 as an endlessly reversing one-second breathing effect,
 * and stops itself when the view is detached from its window.
 */
package cn.jalvilia.utils

import android.animation.ObjectAnimator
import android.view.View

class RecordingBreathAnimator(private val view: View)  {

    private var animator: ObjectAnimator? = null

    init {
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                stop()
            }
        })
    }

    fun start() {
        // Repeated start calls while running are ignored, so no second animator competes for the
        // alpha.
        if (animator?.isRunning == true) {
            return
        }

        animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.5f, 1.0f).apply {
            duration = 1000
            repeatMode = ObjectAnimator.REVERSE
            repeatCount = ObjectAnimator.INFINITE
        }
        animator?.start()
    }

    fun stop() {
        animator?.cancel()
        animator = null
        // Needed because cancelling leaves the view at whatever partial alpha it had reached.
        view.alpha = 1.0f
    }

}
