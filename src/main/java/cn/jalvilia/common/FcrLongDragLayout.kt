/*
 * Floating layout that only starts dragging after a long press. The gesture detector sets
 * isDragging and vibrates briefly, and only after that do move events shift the view. A short
 * touch with no real movement counts as a click. On release after a drag, the view collapses to
 * the start or end edge if it was pulled past it, and otherwise moves to an edge. The intercept
 * handler takes the gesture away from children once dragging has begun.
 */
package cn.jalvilia.common

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import androidx.core.content.ContextCompat

import cn.jalvilia.ui.foundation.component.FcrDragLayout

open class FcrLongDragLayout(context: Context, attrs: AttributeSet) :
    FcrDragLayout(context, attrs) {

    /**
     * The !! throws during construction if the context offers no Vibrator service.
     */
    private val vibrator = ContextCompat.getSystemService(context, Vibrator::class.java)!!
    /**
     * Length of the vibration played when the long press is detected.
     */
    private val vibrateMilliseconds: Long = 60

    protected var isMoved = false
    protected var isDragging: Boolean = false
    protected var gestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                super.onLongPress(e)
                isDragging = true
                performShock()
            }
        })

    private fun performShock(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    vibrateMilliseconds,
                    VibrationEffect.DEFAULT_AMPLITUDE
                )
            )
        } else {
            vibrator.vibrate(vibrateMilliseconds)
        }
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Both handlers feed every event to the detector, so a long press is caught whether the
        // touch lands on a child or on this layout.
        gestureDetector.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialTouchX = event.rawX
                initialTouchY = event.rawY
                isMoved = false
                isDragging = false

                // Stops ancestors from taking the gesture while the long press is still pending.
                parent.requestDisallowInterceptTouchEvent(true)
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = event.rawX - initialTouchX
                val deltaY = event.rawY - initialTouchY

                // Until the long press fires, a move past the click threshold marks the touch as
                // moved, and from then on each move resets the origin, so distance after the long
                // press is measured from the latest point, not from the down point.
                if (!isDragging) {
                    if (!isMoved && (deltaX * deltaX + deltaY * deltaY > clickThreshold)) {
                        isMoved = true
                    }
                    if (isMoved) {
                        initialTouchX = event.rawX
                        initialTouchY = event.rawY
                    }
                    return false
                }

                // clickThreshold is compared with the squared distance: deltas of 3 and 4 give 25.
                if (!isMoved && (deltaX * deltaX + deltaY * deltaY > clickThreshold)) {
                    isMoved = true
                }

                if (isMoved) {
                    // The origin is reset on every move, so drag gets small deltas, one step at a
                    // time, not a running total.
                    initialTouchX = event.rawX
                    initialTouchY = event.rawY

                    drag(deltaX, deltaY)
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val deltaX = event.rawX - initialTouchX
                val deltaY = event.rawY - initialTouchY
                isDragging = false
                // 移动距离小，触发点击 (only on a release; a cancelled touch is no tap)
                if (event.action == MotionEvent.ACTION_UP && !isMoved && (deltaX * deltaX + deltaY * deltaY < clickThreshold)) {
                    performClick()
                    return true
                }

                parent.requestDisallowInterceptTouchEvent(false)
                // 移动过程中离开父容器，收起到边缘
                val parentView = parent as View
                // With x = -30 and collapsedBoundaryDistance 20, -30 + 20 = -10 < 0, so the view
                // collapses to the start edge.
                if (x + collapsedBoundaryDistance < 0) {
                    moveToStartEdgeCollapsed()
                } else if (x + width - collapsedBoundaryDistance > parentView.width) {
                    moveToEndEdgeCollapsed()
                } else {
                    moveToEdge()
                }
                return true
            }
        }
        return false
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialTouchX = event.rawX
                initialTouchY = event.rawY
                isDragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                // Returning true here takes the move stream from the child, so later events go to
                // onTouchEvent, which then drags the view.
                if (isDragging) {
                    return true
                }
                initialTouchX = event.rawX
                initialTouchY = event.rawY
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isDragging = false
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
