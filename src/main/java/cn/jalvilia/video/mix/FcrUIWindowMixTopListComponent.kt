/*
 * Shows a scrolling list of room windows, each row hosting a FcrUIWindowMiniComponent that draws
 * video or board content. Callers must pass in the provider and both render use cases before the
 * first non-empty list arrives, because each view holder reads them once in its init. Data comes
 * in through notifyDataSetChanged, which swaps the shared modules list and, when it can, refreshes
 * only the visible rows. Rendering follows attachment: attaching a row, or binding it with a
 * payload, starts drawing, and detaching it stops its video stream.
 */
package cn.jalvilia.video.mix

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.ui.R
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.video.component.FcrUIWindowMiniComponent
import cn.jalvilia.video.component.OnFcrRoomGalleryItemListener
import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIWindowData
import cn.jalvilia.video.window.render.FcrUIWindowBoardRenderUseCase
import cn.jalvilia.video.window.render.FcrUIWindowVideoRenderUseCase

class FcrUIWindowMixTopListComponent(context: Context, attr: AttributeSet) : RecyclerView(context, attr) {

    /**
     * Backing list for the adapter; notifyDataSetChanged(windows) replaces it as a whole and never
     * edits single items.
     */
    private val modules = ArrayList<FcrUIWindowData>()
    private var mixTopAdapter: MixTopAdapter = MixTopAdapter()
    private lateinit var provider: IUIProvider
    private lateinit var mBoardRenderUseCase: FcrUIWindowBoardRenderUseCase
    private lateinit var mVideoRenderUseCase: FcrUIWindowVideoRenderUseCase
    private var fcrRoomGalleryItemComponentListener: OnFcrRoomGalleryItemListener? = null

    init {
        // With no item animator, range refreshes redraw rows in place without change animations.
        itemAnimator = null
        adapter = mixTopAdapter
    }

    fun initView(provider: IUIProvider) {
        this.provider = provider
    }

    /**
     * Returns before storing windows if the layout manager is not a LinearLayoutManager. If the
     * new list keeps the old size and the old last visible position still fits it, only the
     * visible range is rebound, with a payload so those rows re-render. Otherwise the whole list
     * is refreshed: for example a new list of 4 items after 5, or visible rows 2..5 with 4 items.
     */
    fun notifyDataSetChanged(windows: List<FcrUIWindowData>) {
        val layoutManager = layoutManager as? LinearLayoutManager ?: return
        val firstPos = layoutManager.findFirstVisibleItemPosition()
        val lastPos = layoutManager.findLastVisibleItemPosition()
        val oldSize = modules.size
        modules.clear()
        modules.addAll(windows)
        if (oldSize == modules.size && lastPos <= modules.size - 1) {
            mixTopAdapter.notifyItemRangeChanged(firstPos, lastPos - firstPos + 1, true)
        } else {
            mixTopAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Does the same visible-range refresh as above over the current modules, for when window
     * contents change but the list does not.
     */
    fun notifyDataSetChanged() {
        val layoutManager = layoutManager as? LinearLayoutManager ?: return
        val firstPos = layoutManager.findFirstVisibleItemPosition()
        val lastPos = layoutManager.findLastVisibleItemPosition()
        if (lastPos <= modules.size - 1) {
            mixTopAdapter.notifyItemRangeChanged(firstPos, lastPos - firstPos + 1, true)
        } else {
            mixTopAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Each holder copies this listener when it is created, so set it before items are shown;
     * existing rows keep the old one.
     */
    fun setOnFcrRoomGalleryItemListener(listener: OnFcrRoomGalleryItemListener) {
        this.fcrRoomGalleryItemComponentListener = listener
    }

    /**
     * 找到当前屏幕可见区域的item
     */
    fun findVisibleItems(): Collection<FcrUIWindowData> {
        // firstPos is negative when no row is visible, which gives an empty result. The end is
        // clamped to the list size, so visible rows 1..4 over 3 items yield items 1 and 2.
        val layoutManager = layoutManager as? LinearLayoutManager ?: return arrayListOf()
        val firstPos = layoutManager.findFirstVisibleItemPosition()
        val lastPos = layoutManager.findLastVisibleItemPosition()
        return ArrayList<FcrUIWindowData>().apply {
            if (firstPos >= 0) modules.subList(firstPos, minOf(modules.size, lastPos + 1)).forEach { add(it) }
        }
    }

    /**
     * Must run before any holder is created, since holder init reads the lateinit fields.
     */
    fun injectBoardRenderUseCase(mBoardRenderUseCase: FcrUIWindowBoardRenderUseCase) {
        this.mBoardRenderUseCase = mBoardRenderUseCase
    }

    fun injectVideoRenderUseCase(mVideoRenderUseCase: FcrUIWindowVideoRenderUseCase) {
        this.mVideoRenderUseCase = mVideoRenderUseCase
    }

    inner class MixTopAdapter : Adapter<MixTopAdapter.MixTopHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MixTopHolder {
            val rootView =
                LayoutInflater.from(context).inflate(R.layout.fcr_room_mix_window_mini_item, parent, false)
            return MixTopHolder(rootView)
        }

        override fun getItemCount(): Int {
            return modules.size
        }

        override fun onBindViewHolder(holder: MixTopHolder, position: Int) {
            modules[position].apply {
                holder.bindData(this)
            }
        }

        /**
         * super calls the two-argument bind, so the row is always refilled; a payload, as sent by
         * the range refresh, also starts rendering.
         */
        override fun onBindViewHolder(holder: MixTopHolder, position: Int, payloads: MutableList<Any>) {
            super.onBindViewHolder(holder, position, payloads)
            if (payloads.isNotEmpty()) {
                holder.render()
            }
        }

        /**
         * Every row that comes on screen starts rendering, which covers rows bound without a
         * payload.
         */
        override fun onViewAttachedToWindow(holder: MixTopHolder) {
            holder.render()
        }

        /**
         * stopRender acts only on video windows, so detached board windows are not touched here.
         */
        override fun onViewDetachedFromWindow(holder: MixTopHolder) {
            super.onViewDetachedFromWindow(holder)
            holder.stopRender()
        }

        inner class MixTopHolder(itemView: View) : ViewHolder(itemView) {
            private lateinit var item: FcrUIWindowData
            private val windowMiniComponent: FcrUIWindowMiniComponent
            init {
                windowMiniComponent = itemView.findViewById(R.id.fcr_gallery_item)
                // Taps on a row go to the list's own click handler, so one listener on the list
                // serves every row.
                itemView.setOnClickListener {
                    this@FcrUIWindowMixTopListComponent.performClick()
                }
                windowMiniComponent.run {
                    initView(this@FcrUIWindowMixTopListComponent.provider)
                    injectWindowVideoRenderUseCase(mVideoRenderUseCase)
                    injectBoardRenderUseCase(mBoardRenderUseCase)
                    setOnFcrRoomGalleryItemComponentListener(
                        this@FcrUIWindowMixTopListComponent.fcrRoomGalleryItemComponentListener
                    )
                }
            }

            fun bindData(fcrUIWindowData: FcrUIWindowData) {
                item = fcrUIWindowData
                windowMiniComponent.run {
                    // Holders are recycled, so the previous window's state is cleared before the
                    // new one is filled.
                    resetView()
                    // Names are hidden in full screen or when the shared setting turns member
                    // names off.
                    setUsernameHidden(FcrRoomFullScreenManager.isFullScreen || !FcrUISharedSettingDataSource.shared().showMemberName)
                    fill(item)
                }
            }

            fun render() {
                // Skips drawing while the whole list is not visible. item is lateinit, so the row
                // must already be bound.
                if (this@FcrUIWindowMixTopListComponent.visibility == View.VISIBLE) {
                    windowMiniComponent.render(item)
                }
            }

            fun stopRender() {
                // Only video windows with video rendering enabled are stopped, by their windowId
                // used as the stream id.
                if (item is FcrUIVideoWindowData) {
                    if ((item as FcrUIVideoWindowData).enableRenderVideo()) {
                        mVideoRenderUseCase.stopRenderByStreamIds(arrayListOf((item as FcrUIVideoWindowData).windowId))
                    }
                }
            }
        }
    }

}
