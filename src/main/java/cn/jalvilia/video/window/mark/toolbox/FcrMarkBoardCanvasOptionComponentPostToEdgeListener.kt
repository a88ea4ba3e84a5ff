/*
 * Keeps the component's transferStart flag true from the start of an edge-snapping animation until
 * it ends. A cancelled animation also clears the flag, because Animator calls onAnimationEnd after
 * a cancel.
 */
package cn.jalvilia.video.window.mark.toolbox

import android.animation.Animator

/**边缘吸附的动画监听*/
class FcrMarkBoardCanvasOptionComponentPostToEdgeListener(
    private val component: FcrMarkBoardCanvasOptionComponent
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
        component.transferStart = true
    }

    override fun onAnimationEnd(animation: Animator) {
        component.transferStart = false
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
