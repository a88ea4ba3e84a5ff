/*
 * The board shape panel: one icon per tool of the tapped tool group. A tap goes to the
 * ShapePickListener; selectTool marks the current tool.
 */
package cn.jalvilia.component.board

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.ui.databinding.FcrBoardShapePickComponentBinding
import io.agora.agoracore.core2.control.board.bean.FcrBoardToolType

class FcrBoardShapePickLayout : FcrBaseComponent {
    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    interface ShapePickListener {
        fun onToolClick(toolType: FcrBoardToolType)
    }

    private val binding = FcrBoardShapePickComponentBinding.inflate(LayoutInflater.from(context), this, true)
    private var listener: ShapePickListener? = null
    private var tools: List<FcrBoardToolType> = emptyList()
    private var selectedTool: FcrBoardToolType? = null

    fun setShapePickListener(listener: ShapePickListener?) {
        this.listener = listener
    }

    fun setTools(tools: List<FcrBoardToolType>) {
        this.tools = tools
        val size = (36 * resources.displayMetrics.density).toInt()
        val padding = (6 * resources.displayMetrics.density).toInt()
        binding.llShapeLayout.removeAllViews()
        tools.forEach { tool ->
            binding.llShapeLayout.addView(ImageView(context).apply {
                setImageResource(tool.imgResId())
                setPadding(padding, padding, padding, padding)
                isSelected = tool == selectedTool
                alpha = if (isSelected) 1f else 0.6f
                setOnClickListener {
                    selectTool(tool)
                    listener?.onToolClick(tool)
                }
            }, LinearLayout.LayoutParams(size, size))
        }
    }

    fun selectTool(toolType: FcrBoardToolType) {
        selectedTool = toolType
        for (i in 0 until binding.llShapeLayout.childCount) {
            val view = binding.llShapeLayout.getChildAt(i)
            view.isSelected = tools.getOrNull(i) == toolType
            view.alpha = if (view.isSelected) 1f else 0.6f
        }
    }
}
