/*
 * Shows a fixed set of child views driven by an Adapter. When the adapter reports a change, the
 * component adds or removes children to match the item count, keeps removed view holders in a pool
 * for reuse, rebinds every child by position and requests layout. Measuring and placing children
 * is left to the ILayoutManager the adapter returns for the current child count. Each child's tag
 * holds its ViewHolder, and rebinding and recycling depend on that. The component shows nothing
 * until setAdapter is called.
 */
package cn.jalvilia.video.component

import android.annotation.SuppressLint
import android.content.Context
import android.database.Observable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.core.view.get

/**
 * 描述 : ui静态列表组件, 只使用 FcrUIGalleryComponent.Adapter 绑定数据, 通过 ILayoutManager 控制 itemView 布局
 */
class FcrUIGalleryComponent(
    context: Context,
    attrs: AttributeSet?
) : ViewGroup(context, attrs) {

    /**
     * The manager must measure and place the children, because the component never positions them
     * itself.
     */
    interface ILayoutManager {
        fun onMeasure(parent: ViewGroup, widthSpec: Int, heightSpec: Int)
        fun onLayout(parent: ViewGroup, changed: Boolean, l: Int, t: Int, r: Int, b: Int)
    }

    class AdapterDataObservable : Observable<AdapterDataObserver>() {
        /**
         * 按注册的逆序通知所有观察者数据已变化
         */
        @SuppressLint("NotifyDataSetChanged")
        fun notifyChanged() {
            for (i in mObservers.indices.reversed()) {
                mObservers[i].onChanged()
            }
        }

    }

    /**
     * ViewHolder 模型, 静态视窗刷新使用
     */
    abstract class Adapter<VH : Adapter.ViewHolder> {

        private val mObservable = AdapterDataObservable()

        abstract fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH
        /**
         * This is asked on every measure and layout pass with the current child count, so the
         * layout can change as items come and go; null means default measuring and no child
         * placement.
         */
        abstract fun getLayoutManager(childCount: Int): ILayoutManager?
        abstract fun getItemCount(): Int

        // 绑定数据观察, 如数据源变化, 触发本地变化
        fun registerAdapterDataObserver(observer: AdapterDataObserver) {
            mObservable.registerObserver(observer)
        }

        // 解绑数据观察
        fun unregisterAdapterDataObserver(observer: AdapterDataObserver) {
            mObservable.unregisterObserver(observer)
        }

        // 通知数据源变化
        @SuppressLint("NotifyDataSetChanged")
        fun notifyDataSetChanged() {
            mObservable.notifyChanged()
        }

        abstract class ViewHolder(val itemView: View) {
            abstract fun bindData(position: Int)
        }

    }

    /**
     * 数据源变化时，通知上层 ui 进行变化，进行同步
     */
    private inner class TableDataObserver : AdapterDataObserver {
        override fun onChanged() {
            onDataChanged()
        }

        /**
         * Range updates are ignored, so only a full change resyncs the children.
         */
        override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
        }
    }

    private var mAdapter: Adapter<*>? = null

    /**
     * Holds holders whose views were removed, so that growing again reuses them before new ones
     * are created.
     */
    private val viewHolderPool = ArrayList<Adapter.ViewHolder>()

    private var tableDataObserver = TableDataObserver()

    init {
        removeAllViews()
    }

    /**
     * 数据源变化时，通知上层 ui 进行变化，进行同步
     */
    private fun onDataChanged() {
        val adapter = mAdapter ?: return
        var createItemCount = adapter.getItemCount()
        // For example, with 5 children and 3 items, the last two views are removed from the end
        // and pooled; with 7 items, two holders come from the pool front or are created.
        if (createItemCount < childCount) {
            while (createItemCount != childCount) {
                val lastItemView = this[childCount - 1]
                this.removeView(lastItemView)
                // The cast works because every child was added by this method with its holder as
                // its tag.
                viewHolderPool.add(lastItemView.tag as Adapter.ViewHolder)
            }
        } else if (createItemCount > childCount) {
            while (createItemCount != childCount) {
                // The also applies only to newly created holders and stores each holder in its
                // view's tag; pooled holders already carry theirs.
                val viewHolder = viewHolderPool.removeFirstOrNull() ?: adapter.onCreateViewHolder(this, 0)
                    .also { it.itemView.tag = it }
                this.addView(viewHolder.itemView)
            }
        }
        // Every position is rebound, not only new ones, so reused holders show current data.
        for (i in 0 until createItemCount) {
            val itemView = this[i]
            (itemView.tag as Adapter.ViewHolder).bindData(i)
        }
        requestLayout()
    }

    // 有 LayoutManager 时先交由其测量子 view
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val layoutManager = mAdapter?.getLayoutManager(childCount) ?: run {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        layoutManager.onMeasure(this, widthMeasureSpec, heightMeasureSpec)
        // The default measure then sets this component's own size from the specs, replacing any
        // size the manager recorded.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        mAdapter?.getLayoutManager(childCount)?.onLayout(this, changed, l, t, r, b)
    }

    private fun setAdapterInternal(adapter: Adapter<*>) {
        // Detaching first stops the old adapter from driving this view, and the notify below
        // builds the children for the new adapter at once.
        mAdapter?.unregisterAdapterDataObserver(tableDataObserver)
        if (mAdapter !== adapter) {
            removeAllViews()
            viewHolderPool.clear()
        }
        mAdapter = adapter
        adapter.registerAdapterDataObserver(tableDataObserver)
        adapter.notifyDataSetChanged()
    }

    fun setAdapter(adapter: Adapter<*>) {
        this.setAdapterInternal(adapter)
    }

}
