/*
 * Adapter base that passes binding and attach/detach events to FcrBaseViewHolder. Subclasses must
 * override getItemCount, because the default of 0 shows nothing.
 */
package cn.jalvilia.common

import androidx.recyclerview.widget.RecyclerView

abstract class FcrBaseListAdapter : RecyclerView.Adapter<FcrBaseViewHolder>() {

    override fun onBindViewHolder(holder: FcrBaseViewHolder, position: Int) {
        holder.initData(position)
    }

    override fun getItemCount(): Int {
        return 0
    }

    override fun onBindViewHolder(holder: FcrBaseViewHolder, position: Int, payloads: MutableList<Any>) {
        // RecyclerView binds through this overload, passing an empty list for a full bind.
        holder.initData(position, payloads)
    }

    override fun onViewAttachedToWindow(holder: FcrBaseViewHolder) {
        holder.onViewAttachedToWindow()
    }

    override fun onViewDetachedFromWindow(holder: FcrBaseViewHolder) {
        holder.onViewDetachedFromWindow()
    }

}
