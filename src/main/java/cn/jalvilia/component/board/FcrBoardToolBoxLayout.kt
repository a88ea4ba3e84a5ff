/*
 * The board tool box: a strip of tool entries (selector, shape group, text, eraser, stroke,
 * download and, except on a frozen frame, background). A tap goes to the ToolBoxListener with the
 * entry and its position. setDrawConfig shows the current tool and stroke, setSelectionType highlights
 * the entry whose panel is open, and setBoardType picks the entries for the board kind.
 */
package cn.jalvilia.component.board

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrBoardToolBoxComponentBinding
import cn.jalvilia.ui.databinding.FcrBoardToolBoxItemBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.video.window.mark.FcrWhiteBoardType
import io.agora.agoracore.core2.control.board.bean.FcrBoardToolType

class FcrBoardToolBoxLayout : FcrBaseComponent {
    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    interface ToolBoxListener {
        fun onToolBoxClick(item: ToolBoxItem, position: Int)
    }

    private val binding = FcrBoardToolBoxComponentBinding.inflate(LayoutInflater.from(context), this)
    private val items = ArrayList<ToolBoxItem>()
    private var toolBoxListener: ToolBoxListener? = null
    private var drawConfig: FcrBoardUiDrawConfig? = null
    private var selectionType = FcrBoardToolBoxType.Tool

    init {
        val horizontal = FcrDeviceUtils.isPortrait(context) && !FcrDeviceUtils.isTablet(context)
        binding.rvToolBox.layoutManager = LinearLayoutManager(
            context, if (horizontal) RecyclerView.HORIZONTAL else RecyclerView.VERTICAL, false
        )
        binding.rvToolBox.adapter = ToolBoxAdapter()
        setBoardType(FcrWhiteBoardType.WHITE_BOARD)
    }

    fun setToolBoxListener(listener: ToolBoxListener?) {
        toolBoxListener = listener
    }

    fun setBoardType(type: FcrWhiteBoardType) {
        items.clear()
        items.add(ToolBoxItem(FcrBoardToolBoxType.NORMAL, FcrBoardToolType.SELECTOR.imgResId(), listOf(FcrBoardToolType.SELECTOR)))
        val shapes = listOf(
            FcrBoardToolType.CURVE, FcrBoardToolType.STRAIGHT, FcrBoardToolType.ARROW, FcrBoardToolType.RECTANGLE,
            FcrBoardToolType.ELLIPSE, FcrBoardToolType.TRIANGLE, FcrBoardToolType.RHOMBUS
        )
        items.add(ToolBoxItem(FcrBoardToolBoxType.Tool, shapes[0].imgResId(), shapes))
        items.add(ToolBoxItem(FcrBoardToolBoxType.NORMAL, FcrBoardToolType.TEXT.imgResId(), listOf(FcrBoardToolType.TEXT)))
        items.add(ToolBoxItem(FcrBoardToolBoxType.NORMAL, FcrBoardToolType.ERASER.imgResId(), listOf(FcrBoardToolType.ERASER)))
        items.add(ToolBoxItem(FcrBoardToolBoxType.Stroke, 0))
        items.add(ToolBoxItem(FcrBoardToolBoxType.Download, R.mipmap.fcr_chevron_down))
        // A frozen frame keeps its own background, so only the other boards offer the picker.
        if (type != FcrWhiteBoardType.FREEZE_SCREEN) {
            items.add(ToolBoxItem(FcrBoardToolBoxType.Background, R.mipmap.fcr_mobile_whiteboardedit))
        }
        refresh()
    }

    fun setDrawConfig(config: FcrBoardUiDrawConfig) {
        drawConfig = config
        items.forEach { item ->
            val idx = item.tools.indexOf(config.toolType)
            if (idx >= 0) {
                item.index = idx
                item.iconResId = config.toolType.imgResId()
            }
        }
        refresh()
    }

    fun setSelectionType(type: FcrBoardToolBoxType) {
        selectionType = type
        refresh()
    }

    /* Draws attention to the tool box after it appears: a short pulse. */
    fun animateGuide() {
        animate().scaleX(1.05f).scaleY(1.05f).setDuration(150).withEndAction {
            animate().scaleX(1f).scaleY(1f).setDuration(150).start()
        }.start()
    }

    private fun refresh() {
        val tool = drawConfig?.toolType
        items.forEach { item ->
            item.isSelected = when (item.type) {
                FcrBoardToolBoxType.NORMAL, FcrBoardToolBoxType.Tool ->
                    selectionType == FcrBoardToolBoxType.Tool && tool != null && item.tools.contains(tool)
                else -> item.type == selectionType
            }
        }
        binding.rvToolBox.adapter?.notifyDataSetChanged()
    }

    private inner class ToolBoxAdapter : RecyclerView.Adapter<ToolBoxHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ToolBoxHolder(FcrBoardToolBoxItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: ToolBoxHolder, position: Int) {
            val item = items[position]
            val b = holder.binding
            val isStroke = item.type == FcrBoardToolBoxType.Stroke
            b.flStroke.isVisible = isStroke
            b.ivIcon.isVisible = !isStroke
            b.ivNomal.visibility = View.GONE
            if (!isStroke && item.iconResId != 0) b.ivIcon.setImageResource(item.iconResId)
            drawConfig?.let { b.strokeDot.setDotColor(it.strokeColor) }
            b.vBackground.isSelected = item.isSelected
            b.vBackground.alpha = if (item.isSelected) 1f else 0f
            b.root.setOnClickListener { toolBoxListener?.onToolBoxClick(item, holder.bindingAdapterPosition) }
        }
    }

    private class ToolBoxHolder(val binding: FcrBoardToolBoxItemBinding) : RecyclerView.ViewHolder(binding.root)
}
