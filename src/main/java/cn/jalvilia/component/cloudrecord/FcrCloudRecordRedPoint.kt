/*
 * An image view whose blink animation, built lazily by FcrCloudRecordingAnimator, is resumed by
 * show, paused by dismiss and cancelled by cancel or on detach.
 */
package cn.jalvilia.component.cloudrecord

import android.animation.AnimatorSet
import android.content.Context
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible

class FcrCloudRecordRedPoint @JvmOverloads constructor(
    context: Context, attrs: AttributeSet, defStyleRes: Int = 0
) : AppCompatImageView(context, attrs, defStyleRes) {

    private val animatorSet: AnimatorSet by lazy {
        FcrCloudRecordingAnimator.getRedPointAnimator(this)
    }

    fun show() {
        isVisible = true
        // Only a paused set is resumed; show never starts the set itself.
        if (animatorSet.isPaused) {
            animatorSet.resume()
        }
    }

    fun dismiss() {
        isVisible = false
        animatorSet.pause()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animatorSet.cancel()
    }

    fun cancel() {
        animatorSet.cancel()
    }
}
