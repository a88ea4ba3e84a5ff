/*
 * Shows a list of interpreter languages in a RecyclerView, tinting any bracketed part of each
 * label and styling each row by its selected and disabled flags. Callers replace the whole list
 * through updateData, which redraws every row, and register one listener that only receives clicks
 * on rows not marked disabled.
 */
package cn.jalvilia.interpreter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrInterpreterItemSelectLauguageBinding
import io.agora.agoracore.core2.bean.FcrLanguage

class FcrSelectLanguageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The list is public and mutable, so changing it directly without a notify call leaves the
     * rows on screen out of date; updateData does both steps.
     */
    val data = ArrayList<ItemData>()
    private var mListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
       val bind = FcrInterpreterItemSelectLauguageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FcrSelectLanguageViewHolder(bind)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bind = FcrInterpreterItemSelectLauguageBinding.bind(holder.itemView)
        val itemBean = data[position]

        // Tint the bracketed part of the language label
        val content = SpannableString(itemBean.language)
        // For "English (EN)" the span runs from index 8 to 12, covering "(EN)". With no "(" the
        // start is -1, so setSpan throws, the error is caught here, and the label shows with no
        // tint.
        try {
            content.setSpan(
                ForegroundColorSpan(holder.itemView.context.getColor(R.color.fcr_ui_scene_icontext2)),
                itemBean.language.indexOf("("),
                itemBean.language.indexOf(")") + 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        bind.tvItem.text = content
        // Selected takes priority over disabled, so a row flagged as both is drawn as selected
        // with a full-opacity icon.
        if (itemBean.isSelected) {
            bind.tvItem.isSelected = true
            bind.ivItem.isSelected = true
            bind.tvItem.setTextColor(holder.itemView.context.getColor(R.color.fcr_whiteboard_color_blue))
            bind.ivItem.isEnabled = true
            bind.ivItem.alpha = 1.0f
        } else {
            if (itemBean.isDisable){
                bind.tvItem.setTextColor(holder.itemView.context.getColor(R.color.fcr_ui_scene_icontext3))
            } else{
                bind.tvItem.setTextColor(holder.itemView.context.getColor(R.color.fcr_ui_scene_icontext1))
            }
            bind.tvItem.isSelected = false
            // In unselected rows the icon is marked selected only when the row is disabled, and it
            // is dimmed to 0.3 in both cases.
            bind.ivItem.isSelected = itemBean.isDisable
            bind.ivItem.alpha = 0.3f
        }

        // The click handler keeps the position and flags from bind time and reports that position.
        holder.itemView.setOnClickListener{
            if (mListener != null && !itemBean.isDisable){
                mListener?.onItemClick(position, holder.itemView)
            }
        }
    }


    fun updateData(languages : ArrayList<ItemData>){
        data.apply {
            clear()
            addAll(languages)
        }
        // No diff is computed, so every row is rebound.
        notifyDataSetChanged()
    }
    fun setOnItemClick(listener: OnItemClickListener) {
        mListener = listener
    }
    interface OnItemClickListener {
        fun onItemClick(position: Int, itemView: View)
    }


    class FcrSelectLanguageViewHolder(bind: ViewBinding) : RecyclerView.ViewHolder(bind.root)

    data class ItemData(var language: String, var isSelected: Boolean = false, var isDisable :Boolean = false, var fcrLanguage: FcrLanguage)
}
