/*
 * Wraps a RecyclerView with a vertical LinearLayoutManager and an adapter that sends view-holder
 * creation, view types and item count back to this class. Before each bind, the adapter hands the
 * item at that position to the holder, so initData can read it. Items come from getItems when it
 * returns an ArrayList, otherwise from an internal list. onMoved and onRemoved edit that list and
 * notify the adapter.
 */
package cn.jalvilia.common

import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class FcrListCompat<T>(private val mRecyclerView: RecyclerView) {
    private var innerModules = ArrayList<T>()

    protected open fun getItems(): List<T>? = null

    /**
     * A List from getItems that is not an ArrayList, such as one from listOf, is ignored and the
     * internal list is used instead.
     */
    val modules: ArrayList<T> get() = getItems() as? ArrayList<T> ?: innerModules

    val adapter: FcrBaseListAdapter

    val recyclerView: RecyclerView get() = mRecyclerView

    /**
     * Removes and then inserts at target; with [a, b, c], onMoved(0, 2) gives [b, c, a].
     */
    fun onMoved(from: Int, target: Int) {
        val fromItem = modules.removeAt(from)
        modules.add(target, fromItem)
        adapter.notifyItemMoved(from, target)
    }

    fun onRemoved(position: Int) {
        modules.removeAt(position)
        adapter.notifyItemRemoved(position)
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager) {
        mRecyclerView.layoutManager = layoutManager
    }

    init {
        setLayoutManager(LinearLayoutManager(mRecyclerView.context))
        adapter = object : FcrBaseListAdapter() {

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                this@FcrListCompat.onCreateViewHolder(parent, viewType)

            override fun getItemViewType(position: Int) =
                this@FcrListCompat.getItemViewType(position)

            override fun getItemCount() = this@FcrListCompat.getItemCount()

            override fun onBindViewHolder(
                holder: FcrBaseViewHolder,
                position: Int,
            ) {
                tryBindModel(holder, position)
                super.onBindViewHolder(holder, position)
            }

            private fun tryBindModel(
                holder: FcrBaseViewHolder,
                position: Int
            ) {
                // getItemCount may be overridden to exceed the list size; those extra positions
                // get a plain Any() as their model, and a null element makes the !! throw.
                if (position < modules.size) {
                    holder.bindModel(modules[position]!!)
                } else {
                    holder.bindModel(Any())
                }
            }

            override fun onBindViewHolder(
                holder: FcrBaseViewHolder,
                position: Int,
                payloads: MutableList<Any>
            ) {
                tryBindModel(holder, position)
                super.onBindViewHolder(holder, position, payloads)
            }

        }
        mRecyclerView.adapter = adapter

    }

    protected abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FcrBaseViewHolder

    open fun getItemViewType(position: Int) = 0

    open fun getItemCount() = modules.size
}
