/*
 * The whiteboard background picker: a row of colour swatches. A tap goes to the
 * BoardBgPickListener with the colour and the toast to show once it is applied;
 * setBoardBackgroundColor marks the current one.
 */
package cn.jalvilia.component.board

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.ui.R

class FcrBoardBgPickLayout : FcrBaseComponent {
    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    interface BoardBgPickListener {
        fun onBoardBgPicked(color: Int, toast: Int)
    }

    private var listener: BoardBgPickListener? = null
    private val colors = listOf(
        ContextCompat.getColor(context, R.color.fcr_whiteboard_bg_white),
        Color.parseColor("#2F2F2F"),
        Color.parseColor("#2F4F3F"),
    )
    private val row = LinearLayout(context)
    private val swatches: List<View>

    init {
        val size = (32 * resources.displayMetrics.density).toInt()
        val margin = (6 * resources.displayMetrics.density).toInt()
        row.setPadding(margin, margin, margin, margin)
        row.setBackgroundColor(Color.WHITE)
        swatches = colors.map { color ->
            View(context).apply {
                background = GradientDrawable().apply {
                    setColor(color)
                    setStroke(1, Color.GRAY)
                }
                setOnClickListener { listener?.onBoardBgPicked(color, R.string.fmt_whiteboard_tips_change_bg) }
            }.also { row.addView(it, LinearLayout.LayoutParams(size, size).apply { setMargins(margin, 0, margin, 0) }) }
        }
        addView(row)
    }

    fun setBoardBgPickListener(listener: BoardBgPickListener?) {
        this.listener = listener
    }

    fun setBoardBackgroundColor(color: Int) {
        swatches.forEachIndexed { idx, view ->
            (view.background as? GradientDrawable)?.setStroke(if (colors[idx] == color) 4 else 1, if (colors[idx] == color) Color.parseColor("#4262FF") else Color.GRAY)
        }
    }
}
