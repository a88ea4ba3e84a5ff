/*
 * A plain holder, not a RecyclerView view holder, that looks up the watermark row's switch, style
 * row and single-line or multi-line option views once for bindWatermarkView.
 */
package cn.jalvilia.component.more.security.adapter

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import cn.jalvilia.ui.R

class WatermarkItemViewHolder(val rootView: View) {

    val switchView: CompoundButton = rootView.findViewById(R.id.fus_watermark_switch)
    val styleRow: View = rootView.findViewById(R.id.rl_watermark_style_row)
    val singleLineBtn: TextView = rootView.findViewById(R.id.tv_watermark_single_line)
    val multiLineBtn: TextView = rootView.findViewById(R.id.tv_watermark_multi_line)
    val itemView: View = rootView
}
