/*
 * A floating layout the user can drag around its parent. On release it snaps to the nearer side
 * edge (fromEdgeDistance away), staying between the top and bottom edge distances. With
 * collapsing enabled, a drag past a side edge tucks it against that edge with only
 * collapsedVisibleWidth showing, and the collapse listener is told which side (COLLAPSED_START
 * or COLLAPSED_END). A touch that does not move is a click. Subclasses that must drag over
 * clickable children take the move in their own onInterceptTouchEvent.
 */
package cn.jalvilia.ui.foundation.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewTreeObserver
import android.widget.FrameLayout

open class FcrDragLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        const val COLLAPSED_START = 3
        const val COLLAPSED_END = 4
        private const val SNAP_DURATION = 200L
    }

    interface OnCollapsedListener {
        fun onCollapsed(gravity: Int)
    }

    protected var initialTouchX = 0f
    protected var initialTouchY = 0f

    /**
     * Squared distance in pixels below which a touch counts as a click.
     */
    protected val clickThreshold: Float =
        ViewConfiguration.get(context).scaledTouchSlop.let { (it * it).toFloat() }

    /**
     * The y this view had at its first layout, before any drag.
     */
    protected var originY = 0f
        private set
    private var originRecorded = false

    private var isMovedByDrag = false
    private var fromEdgeDistance = 0f
    private var topEdgeDistance = 0f
    private var bottomEdgeDistance = 0f
    private var enableCollapsed = false
    private var collapsedVisibleWidth = 0
    private var boundaryDistance = 0f
    private var onCollapsedListener: OnCollapsedListener? = null

    /**
     * How far past a side edge the view must be dragged to collapse there.
     */
    protected val collapsedBoundaryDistance: Float
        get() = boundaryDistance

    fun setCollapsedBoundaryDistance(distance: Float) {
        boundaryDistance = distance
    }

    fun setCollapsedVisibleWidth(width: Int) {
        collapsedVisibleWidth = width
    }

    fun getCollapsedVisibleWidth(): Int = collapsedVisibleWidth

    fun setEnableCollapsed(enable: Boolean) {
        enableCollapsed = enable
    }

    fun setFromEdgeDistance(distance: Float) {
        fromEdgeDistance = distance
    }

    fun setTopEdgeDistance(distance: Float) {
        topEdgeDistance = distance
        clampY()
    }

    fun setBottomEdgeDistance(distance: Float) {
        bottomEdgeDistance = distance
        clampY()
    }

    fun setOnCollapsedListener(listener: OnCollapsedListener?) {
        onCollapsedListener = listener
    }

    /**
     * Runs block once, after the next layout pass, when the sizes of this view are known.
     */
    fun setOnGlobalLayoutListener(block: () -> Unit) {
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                block()
            }
        })
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!originRecorded) {
            originRecorded = true
            originY = y
        }
    }

    /**
     * Called when the parent or this view changed size: keeps the view inside its vertical band.
     */
    open fun notifyLayoutChanged() {
        clampY()
    }

    /**
     * Moves the view by dx, dy, vertically kept inside the band and horizontally inside the
     * parent (or up to the collapsed position when collapsing is on).
     */
    protected fun drag(dx: Float, dy: Float) {
        val parentView = parent as? View ?: return
        val minX: Float
        val maxX: Float
        if (enableCollapsed) {
            minX = -(width - collapsedVisibleWidth).toFloat()
            maxX = (parentView.width - collapsedVisibleWidth).toFloat()
        } else {
            minX = 0f
            maxX = (parentView.width - width).toFloat()
        }
        x = (x + dx).coerceIn(minX, maxX.coerceAtLeast(minX))
        y = (y + dy).coerceIn(minY(), maxY(parentView))
    }

    open fun moveToEdge() {
        val parentView = parent as? View ?: return
        if (parentView.width == 0 || width == 0) {
            return
        }
        val targetX = if (x + width / 2f < parentView.width / 2f) {
            fromEdgeDistance
        } else {
            parentView.width - width - fromEdgeDistance
        }
        animate().x(targetX).y(y.coerceIn(minY(), maxY(parentView))).setDuration(SNAP_DURATION).start()
    }

    fun moveToStartEdgeCollapsed() {
        val parentView = parent as? View ?: return
        animate().x(-(width - collapsedVisibleWidth).toFloat())
            .y(y.coerceIn(minY(), maxY(parentView))).setDuration(SNAP_DURATION).start()
        onCollapsedListener?.onCollapsed(COLLAPSED_START)
    }

    fun moveToEndEdgeCollapsed() {
        val parentView = parent as? View ?: return
        animate().x((parentView.width - collapsedVisibleWidth).toFloat())
            .y(y.coerceIn(minY(), maxY(parentView))).setDuration(SNAP_DURATION).start()
        onCollapsedListener?.onCollapsed(COLLAPSED_END)
    }

    private fun minY(): Float = topEdgeDistance

    private fun maxY(parentView: View): Float =
        (parentView.height - height - bottomEdgeDistance).coerceAtLeast(topEdgeDistance)

    private fun clampY() {
        val parentView = parent as? View ?: return
        if (parentView.height == 0 || height == 0) {
            return
        }
        y = y.coerceIn(minY(), maxY(parentView))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                initialTouchX = event.rawX
                initialTouchY = event.rawY
                isMovedByDrag = false
                parent?.requestDisallowInterceptTouchEvent(true)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - initialTouchX
                val dy = event.rawY - initialTouchY
                if (!isMovedByDrag && dx * dx + dy * dy > clickThreshold) {
                    isMovedByDrag = true
                }
                if (isMovedByDrag) {
                    initialTouchX = event.rawX
                    initialTouchY = event.rawY
                    drag(dx, dy)
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                if (!isMovedByDrag) {
                    if (event.actionMasked == MotionEvent.ACTION_UP) {
                        performClick()
                    }
                    return true
                }
                isMovedByDrag = false
                val parentView = parent as? View ?: return true
                if (enableCollapsed && x + collapsedBoundaryDistance < 0) {
                    moveToStartEdgeCollapsed()
                } else if (enableCollapsed && x + width - collapsedBoundaryDistance > parentView.width) {
                    moveToEndEdgeCollapsed()
                } else {
                    moveToEdge()
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
