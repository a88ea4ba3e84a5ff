/*
 * Lets the user pinch-zoom a shared screen (between 1x and 4x) and pan it while zoomed. The zoom
 * is applied to the view that the RenderAdapter names; scaleToOrigin resets it. A tap without a
 * pinch or pan is a click.
 */
package cn.jalvilia.ui.foundation.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

/**
 * Every touch event goes to the ScaleGestureDetector first. A one-finger move then pans once it
 * passes the touch slop, and an up with no pinch or pan performs a click. Scale and translation
 * are written onto the adapter's view, not onto this layout, and with no adapter nothing changes.
 * gestureMoved, lastX and lastY carry state between the events of one gesture.
 */
class FcrScaleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface RenderAdapter {
        fun getVideoView(): View
    }

    private var renderAdapter: RenderAdapter? = null
    private var scale = MIN_SCALE
    private var lastX = 0f
    private var lastY = 0f
    private var gestureMoved = false
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            gestureMoved = true
            // The factor is relative to the previous event, so multiplying the stored scale
            // compounds it, and applyScale clamps the product.
            applyScale(scale * detector.scaleFactor)
            return true
        }
    })

    fun setRenderAdapter(adapter: RenderAdapter) {
        renderAdapter = adapter
    }

    fun scaleToOrigin() {
        applyScale(MIN_SCALE)
    }

    private fun applyScale(newScale: Float) {
        // Returns before updating scale when no adapter is set, so the stored scale stays in step
        // with the view.
        val view = renderAdapter?.getVideoView() ?: return
        scale = newScale.coerceIn(MIN_SCALE, MAX_SCALE)
        view.scaleX = scale
        view.scaleY = scale
        // A zero pan re-clamps the translation to the new, possibly smaller, limits. At 1x the
        // limits are 0, so the view recentres.
        panBy(view, 0f, 0f)
    }

    /**
     * Moves the zoomed view, keeping its edges outside this layout's bounds.
     */
    private fun panBy(view: View, dx: Float, dy: Float) {
        // Scaled about its centre, the view overhangs each side by width × (scale − 1) / 2. For
        // example, a 400 px wide view at 2x may shift 200 px either way.
        val maxX = view.width * (scale - 1) / 2
        val maxY = view.height * (scale - 1) / 2
        view.translationX = (view.translationX + dx).coerceIn(-maxX, maxX)
        view.translationY = (view.translationY + dy).coerceIn(-maxY, maxY)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                gestureMoved = false
            }
            MotionEvent.ACTION_MOVE -> {
                // No panning happens during a pinch or while several fingers are down.
                if (!scaleDetector.isInProgress && event.pointerCount == 1) {
                    val dx = event.x - lastX
                    val dy = event.y - lastY
                    // Once past the slop, the gesture stays a move, so later small steps pan too.
                    // lastX and lastY update only here, so the first pan step includes the
                    // distance covered inside the slop.
                    if (gestureMoved || dx * dx + dy * dy > touchSlop * touchSlop) {
                        gestureMoved = true
                        renderAdapter?.getVideoView()?.let { if (scale > MIN_SCALE) panBy(it, dx, dy) }
                        lastX = event.x
                        lastY = event.y
                    }
                }
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // In a two-finger gesture, the finger that stays down becomes the pan reference,
                // so the view does not jump. Its index is 1 when pointer 0 lifts and 0 otherwise.
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastX = event.getX(remaining)
                lastY = event.getY(remaining)
            }
            MotionEvent.ACTION_UP -> {
                if (!gestureMoved) {
                    performClick()
                }
            }
        }
        return true
    }

    private companion object {
        const val MIN_SCALE = 1f
        const val MAX_SCALE = 4f
    }
}
