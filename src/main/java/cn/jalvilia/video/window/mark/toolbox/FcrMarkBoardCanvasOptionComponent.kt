/*
 * The floating tool box of the screen-share annotation overlay: laser pointer, pen, eraser, clear,
 * undo, settings and close in one strip, horizontal at the bottom in portrait and vertical at the
 * left on tablets and in landscape. It can be dragged; on release it slides to the nearest side
 * edge. Taps go to the item click listener; handleClick marks the picked drawing tool.
 */
package cn.jalvilia.video.window.mark.toolbox

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.component.board.FcrBoardUiDrawConfig
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMarkBoardCanvasOptionComponentBinding
import cn.jalvilia.video.window.mark.FcrMarkShareDeviceUtil
import cn.jalvilia.video.window.mark.IFcrMarkBoardLocationMode
import kotlin.math.abs

class FcrMarkBoardCanvasOptionComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IFcrMarkBoardLocationMode {

    private val binding = FcrMarkBoardCanvasOptionComponentBinding.inflate(LayoutInflater.from(context), this, true)
    private val items = arrayListOf(
        MarkBoardToolItem(FcrMarkBoardToolType.LASER_POINTER, R.mipmap.fcr_spotlinght),
        MarkBoardToolItem(FcrMarkBoardToolType.PAINT, R.mipmap.fcr_whiteboard_pen1, isSelected = true),
        MarkBoardToolItem(FcrMarkBoardToolType.ERASER, R.mipmap.fcr_mobile_whiteboard_eraser),
        MarkBoardToolItem(FcrMarkBoardToolType.CLEAN, R.mipmap.fcr_background2),
        MarkBoardToolItem(FcrMarkBoardToolType.REVOKE, R.mipmap.fcr_chevron_down),
        MarkBoardToolItem(FcrMarkBoardToolType.SETTING, R.mipmap.fcr_setting),
        MarkBoardToolItem(FcrMarkBoardToolType.CLOSE, R.mipmap.fcr_share_audio_close, needTint = false),
    )
    private val adapter = FcrMarkBoardCanvasOptionAdapter(items)
    private var touchListener: FcrMarkBoardCanvasOptionMoveListener? = null

    /* True while the slide to the edge runs, so a new drag waits for it. */
    var transferStart = false

    val navigationBarHeight: Int
        get() {
            val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
            return if (id > 0) resources.getDimensionPixelSize(id) else 0
        }
    val componentWidth: Int
        get() = measuredWidth
    val componentHeight: Int
        get() = measuredHeight

    init {
        binding.rvCanvasTool.adapter = adapter
        applyOrientation(resources.configuration.orientation)
    }

    fun setItemClickListener(listener: FcrMarkBoardCanvasOptionAdapter.MarkBoardCanvasToolItemClickListener) {
        adapter.setItemClickListener(listener)
        adapter.notifyDataSetChanged()
    }

    fun setTouchListener(listener: FcrMarkBoardCanvasOptionMoveListener?) {
        touchListener = listener
    }

    /* Marks the tapped drawing tool as selected; other items leave the selection as it is. */
    fun handleClick(data: MarkBoardToolItem) {
        if (data.fcrBoardToolType() == null) return
        items.forEach { it.isSelected = it.toolType == data.toolType }
        adapter.notifyDataSetChanged()
    }

    /* Undo is usable only while the board has something to undo. */
    fun updateDrawState(canUndo: Boolean) {
        items.firstOrNull { it.toolType == FcrMarkBoardToolType.REVOKE }?.isEnable = canUndo
        adapter.notifyDataSetChanged()
    }

    fun setDrawConfig(drawConfig: FcrBoardUiDrawConfig) {
        items.firstOrNull { it.toolType == FcrMarkBoardToolType.PAINT }?.tintColor = drawConfig.strokeColor
        adapter.notifyDataSetChanged()
    }

    fun onConfigurationChange(orientation: Int, done: () -> Unit) {
        applyOrientation(orientation)
        done()
    }

    /* Called once the board is shown: the pen is the active tool again. */
    fun renderComplete() {
        items.forEach { it.isSelected = it.toolType == FcrMarkBoardToolType.PAINT }
        adapter.notifyDataSetChanged()
    }

    /* 1 (panels beside it) while the strip is vertical, 0 (panels above or below) otherwise. */
    override fun screenMode(): Int =
        if (FcrMarkShareDeviceUtil.isTabletOrLandscape(context, resources.configuration.orientation)) 1 else 0

    override fun getLocationView(): android.view.View = this

    private fun applyOrientation(orientation: Int) {
        val vertical = FcrMarkShareDeviceUtil.isTabletOrLandscape(context, orientation)
        adapter.setOrientation(if (vertical) 1 else 0)
        binding.rvCanvasTool.layoutManager = LinearLayoutManager(
            context, if (vertical) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL, false
        )
        adapter.notifyDataSetChanged()
    }

    private var downX = 0f
    private var downY = 0f
    private var dragging = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.rawX; downY = ev.rawY; dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val slop = ViewConfiguration.get(context).scaledTouchSlop
                if (abs(ev.rawX - downX) > slop || abs(ev.rawY - downY) > slop) dragging = true
            }
        }
        return dragging && !transferStart
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                translationX += event.rawX - downX
                translationY += event.rawY - downY
                downX = event.rawX; downY = event.rawY
                touchListener?.onMoved()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                touchListener?.onUp()
                postToEdge()
            }
        }
        return true
    }

    private fun postToEdge() {
        val parentWidth = (parent as? android.view.View)?.width ?: return
        val targetX = if (translationX + width / 2f < parentWidth / 2f) 0f else (parentWidth - width).toFloat()
        animate().translationX(targetX).setDuration(200)
            .setListener(FcrMarkBoardCanvasOptionComponentPostToEdgeListener(this)).start()
    }
}
