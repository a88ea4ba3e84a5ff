/*
 * Tracks each touch gesture that passes through the layout and calls performClick when the finger
 * lifts or the gesture is cancelled without having travelled far. Every event is still passed on
 * to normal dispatch, so child views receive the same touches.
 */
package cn.jalvilia.video.component

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 * 描述 : 自定义白板视窗ui组件，触摸未移动时触发点击，触摸事件继续分发给子 view
 */
class FcrBoardFrameLayout(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * This is compared with the squared travel in raw pixels, so a click allows under 5 pixels of
     * movement; for example, a drift of 3 by 4 gives 25, which is not below 25, so no click fires.
     */
    private val clickThreshold = 25
    private var initialTouchX = 0f
    private var initialTouchY = 0f
    private var isMoved = false

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialTouchX = event.rawX
                initialTouchY = event.rawY
                isMoved = false
            }

            MotionEvent.ACTION_MOVE -> {
                val rawX = event.rawX - initialTouchX
                val rawY = event.rawY - initialTouchY
                if (!isMoved && (rawX * rawX + rawY * rawY) > clickThreshold) {
                    isMoved = true
                }

                // Once the gesture counts as moved, the start point follows the finger, and the
                // flag stays set until the next ACTION_DOWN.
                if (isMoved) {
                    initialTouchX = event.rawX
                    initialTouchY = event.rawY
                }
            }

            // A cancelled gesture goes through the same check, so a short cancelled touch also
            // clicks.
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                val rawX = event.rawX - initialTouchX
                val rawY = event.rawY - initialTouchY
                if (!isMoved && (rawX * rawX + rawY * rawY) < clickThreshold) {
                    performClick()
                }
            }
        }

        // Tracking never consumes an event.
        return super.dispatchTouchEvent(event)
    }

}
