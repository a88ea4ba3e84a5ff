package cn.jalvilia.interpreter.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.jalvilia.ui.R

/**
 * Lays out language tabs in a row, each taking an equal share of the width. A click on a tab that
 * is not current tells the listener, but it does not repaint. The highlight
 * changes only through select(position) or a rebuild via notifyDataSetChanged. This lets the owner
 * hold the highlight back until a switch succeeds.
 */
class FcrLanguageTabLayout (context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var listener: OnFcrLanguageTabLayoutListener? =null
    private val mFcrLanguageTabItemViews = arrayListOf<FcrLanguageTabItemView>()
    /**
     * Stays -1 until data arrives. Only notifyDataSetChanged and select(position) change it, so it
     * follows the tab the owner last highlighted.
     */
    private var curIndex: Int = -1

    data class FcrLanguageTab(val icon: Int, val label: String)

    fun notifyDataSetChanged(list: List<FcrLanguageTab>, position: Int) {
        /**
         * A rebuild drops every old item view along with its click listener, so no stale index
         * from an earlier list can fire.
         */
        this.removeAllViews()
        curIndex = position
        mFcrLanguageTabItemViews.clear()
        list.forEachIndexed { index, it ->
            val title = FcrLanguageTabItemView(context, null).apply {
                this.setOnClickListener {
                    // A tap on the highlighted tab is ignored. curIndex moves only with the
                    // highlight, so after a failed switch the same tab can be tapped again.
                    if (curIndex != index) {
                        listener?.onItemClick(index)
                    }
                }
                if (index == position) {
                    this.select()
                } else {
                    this.unSelect()
                }
                this.notifyDataSetChanged(it)
            }
            mFcrLanguageTabItemViews.add(title)
            // Zero width with weight 1 splits the row evenly: three tabs across 300px get 100px
            // each.
            this.addView(title, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                this.weight = 1f
            })
        }
    }

    fun setOnFcrLanguageTabLayoutListener(listener: OnFcrLanguageTabLayoutListener) {
        this.listener = listener
    }

    /**
     * A position outside the list unselects every tab.
     */
    fun select(position: Int) {
        curIndex = position
        mFcrLanguageTabItemViews.forEachIndexed { index, it ->
            if (index == position) {
                it.select()
            } else {
                it.unSelect()
            }
        }
    }

    /**
     * Title tab view.
     */
    class FcrLanguageTabItemView(context: Context?, attrs: AttributeSet?) :
        LinearLayout(context, attrs) {
        /**
         * Both are assigned in init right after inflation, so they are ready before
         * notifyDataSetChanged or select runs.
         */
        private lateinit var mTitleLabel: TextView
        private lateinit var mIconImg: ImageView

        init {
            LayoutInflater.from(context).inflate(R.layout.fcr_language_tab_item_layout, this)
            mTitleLabel = findViewById(R.id.tv_title)
            mIconImg = findViewById(R.id.iv_icon)
        }

        fun notifyDataSetChanged(tab: FcrLanguageTab) {
            mTitleLabel.text = tab.label
            mIconImg.setImageResource(tab.icon)
        }

        fun select() {
            mTitleLabel.setTextColor(context.getColor(R.color.fcr_ui_scene_white10))
            // The selected look is a white label on the indicator drawable, while unSelect uses a
            // black label on a transparent background.
            setBackgroundResource(R.drawable.fcr_change_language_title_tab_indicator)
        }

        fun unSelect() {
            mTitleLabel.setTextColor(context.getColor(R.color.fcr_ui_scene_black10))
            setBackgroundColor(context.getColor(R.color.transparent))
        }
    }


    /**
     * The listener for title layout.
     */
    interface OnFcrLanguageTabLayoutListener {

        fun onItemClick(index: Int)

    }

}
