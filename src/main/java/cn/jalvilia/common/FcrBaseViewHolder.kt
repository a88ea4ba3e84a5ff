/*
 * Base RecyclerView holder: bindModel stores the item before initData runs, and reading model
 * before any bind throws. The payload overload of initData falls back to the position-only version
 * unless a subclass overrides it.
 */
package cn.jalvilia.common

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class FcrBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    protected lateinit var model: Any

    open fun onViewAttachedToWindow() { }

    open fun onViewDetachedFromWindow() { }

    fun bindModel(model: Any) {
        this.model = model
    }

    open fun initData(position: Int, payloads: List<Any>) = initData(position)

    abstract fun initData(position: Int)
}
