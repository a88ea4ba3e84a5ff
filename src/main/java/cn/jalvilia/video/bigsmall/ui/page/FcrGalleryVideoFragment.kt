/*
 * Shows one page of the gallery video panel. It reads that page's windows from the view model it
 * shares with the parent fragment, passes them to a grid view through an inner adapter, and picks
 * the grid layout from the tile count. Listeners for full screen, the member-name setting and the
 * speaker pin are added in onResume and removed in onPause, so the page only refreshes while it is
 * visible. onPause stops all video rendering. Each refresh while resumed first stops the streams
 * that are no longer visible, then rebinds the tiles so the new ones render.
 */
package cn.jalvilia.video.bigsmall.ui.page

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.component.members.view.FcrMemberActionDialog
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrRoomGalleryFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.ui.share.FcrUISharedSettingListener
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinListener
import cn.jalvilia.utils.dp
import cn.jalvilia.video.bigsmall.ui.FcrAction
import cn.jalvilia.video.bigsmall.ui.FcrBigSmallModeFragment
import cn.jalvilia.video.bigsmall.ui.FcrVideoWindowPanelViewModel
import cn.jalvilia.video.component.FcrUIGalleryComponent
import cn.jalvilia.video.component.FcrUIGalleryComponent.Adapter.ViewHolder
import cn.jalvilia.video.component.FcrUIWindowMiniComponent
import cn.jalvilia.video.component.OnFcrRoomGalleryItemListener
import cn.jalvilia.video.component.gallery.FcrGrid1LayoutManager
import cn.jalvilia.video.component.gallery.FcrGrid2LayoutManager
import cn.jalvilia.video.component.gallery.FcrGrid3LayoutManager
import cn.jalvilia.video.component.gallery.FcrGrid4LayoutManager
import cn.jalvilia.video.component.gallery.FcrGrid5LayoutManager
import cn.jalvilia.video.component.gallery.FcrGrid6LayoutManager
import cn.jalvilia.video.window.model.FcrUIWindowData
import cn.jalvilia.video.window.render.FcrUIWindowBoardRenderUseCase
import cn.jalvilia.video.window.render.FcrUIWindowVideoRenderUseCase
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoStreamType
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import kotlinx.coroutines.launch

internal class FcrGalleryVideoFragment : FcrBizBindingFragment<FcrRoomGalleryFragmentBinding>() {

    companion object {
        /**
         * Argument key holding a one-based page number; pageIndex subtracts one from it.
         */
        const val KEY_INDEX = "key_index"
    }

    private lateinit var mFcrRoomGalleryViewModel: FcrVideoWindowPanelViewModel

    /**
     * Backing list for ZoomAdapter. onVideoWindowsChanged replaces it wholesale before notifying,
     * so adapter positions always index the latest windows.
     */
    private val galleries: MutableList<FcrUIWindowData> = ArrayList()

    /**
     * Maps a tile count to a grid layout. Only counts 1 to 6 have entries, so any other count
     * makes getLayoutManager return null.
     */
    private val layoutManagerMap = ArrayMap<Int, FcrUIGalleryComponent.ILayoutManager>()

    private lateinit var mVideoRenderUseCase: FcrUIWindowVideoRenderUseCase
    private lateinit var mBoardRenderUseCase: FcrUIWindowBoardRenderUseCase

    private val pageIndex: Int
        get() {
            // Zero-based index: KEY_INDEX 3 gives 2, and missing arguments give -1.
            return (arguments?.getInt(KEY_INDEX, 0) ?: 0) - 1
        }

    private lateinit var adapter: ZoomAdapter

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrRoomGalleryFragmentBinding {
        return FcrRoomGalleryFragmentBinding.inflate(inflater, container, false)
    }

    /**
     * Read once in initView; isUseLowStream compares it against 80 when choosing the stream
     * quality.
     */
    private var deviceScore = 0

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        deviceScore = coreEngine.monitorControl.queryDeviceScore()
        mBoardRenderUseCase = FcrUIWindowBoardRenderUseCase()
        mVideoRenderUseCase = FcrUIWindowVideoRenderUseCase(
            coreEngine.mobileMediaControl,
            roomProvider.roomControl
        )

        // Tapping the page toggles full screen; ZoomHolder forwards tile clicks here through
        // performClick.
        binding.root.setOnClickListener { mFcrRoomGalleryViewModel.toggleFullScreen() }

        layoutManagerMap[1] = FcrGrid1LayoutManager()
        // Every grid above one tile uses a 5dp spacing value.
        layoutManagerMap[2] = FcrGrid2LayoutManager(5.dp.toInt())
        layoutManagerMap[3] = FcrGrid3LayoutManager(5.dp.toInt())
        layoutManagerMap[4] = FcrGrid4LayoutManager(5.dp.toInt())
        layoutManagerMap[5] = FcrGrid5LayoutManager(5.dp.toInt())
        layoutManagerMap[6] = FcrGrid6LayoutManager(5.dp.toInt())

        // The adapter must exist before any loadData call, because onVideoWindowsChanged calls
        // notifyDataSetChanged on it.
        adapter = ZoomAdapter(roomProvider)
        adapter.setOnFcrRoomGalleryItemComponentListener(
            fcrRoomGalleryItemComponentListener
        )

        binding.fcrGalleryLayout.setAdapter(adapter)
        setUpZoomLayoutParams()
    }

    private val roomFullScreenListener = object : FcrRoomFullScreenManager.OnRoomFullScreenListener {
        override fun onRoomFullScreenChanged(isFullScreen: Boolean) {
            // Full screen changes the margins, and bindData hides usernames in full screen, so
            // both the layout and the bound data are redone.
            setUpZoomLayoutParams()
            loadData()
        }
    }

    private val roomSettingListener = object : FcrUISharedSettingListener() {
        override fun onShowMemberNameChanged(on: Boolean) {
            // In full screen bindData hides usernames whatever this setting says, so reloading
            // then would change nothing.
            if (!FcrRoomFullScreenManager.isFullScreen) {
                loadData()
            }
        }
    }

    private val pinListener = object : FcrUISharedSpeakerPinListener {
        override fun onPinUserChanged(userId: String?) {
            // An empty or null id posts nothing; only a non-empty pinned user asks the room
            // message bus to scroll to the speaker page.
            if (!userId.isNullOrEmpty()) {
                FcrMessageBus.get(roomId).post(FcrMessage("msg_id_scroll_speaker_page"))
            }
        }
    }

    private var currentActionDialog: FcrMemberActionDialog? = null

    private val fcrRoomGalleryItemComponentListener = object : OnFcrRoomGalleryItemListener {
        override fun onUnPinClick(window: FcrUIWindowData) {
            mFcrRoomGalleryViewModel.unPin()
        }

        override fun onLongClick(window: FcrUIWindowData): Boolean {
            // Dismissing the previous dialog keeps at most one member action dialog open.
            // Returning true marks the long click as consumed.
            currentActionDialog?.dismiss()
            currentActionDialog = FcrMemberActionDialog.create(
                requireActivity(),
                roomId,
                window.userId,
                coreEngine,
                roomProvider
            )
            currentActionDialog?.show()
            return true
        }
    }

    private fun setUpZoomLayoutParams() {
        val isPortrait = FcrDeviceUtils.isPortrait(requireContext())
        val fullScreen = FcrRoomFullScreenManager.isFullScreen
        val isVideo = FcrRoomFullScreenManager.isVideo()
        // FcrGalleryVideoLayout computes the rect from orientation, full screen and video state.
        // Its four sides are applied as margins, not as coordinates.
        val windowRect = FcrGalleryVideoLayout.buildWindowLayout(
            requireContext(),
            isPortrait,
        ).layout(fullScreen, isVideo)
        binding.fcrGalleryLayout.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = windowRect.top.toInt()
            bottomMargin = windowRect.bottom.toInt()
            leftMargin = windowRect.left.toInt()
            rightMargin = windowRect.right.toInt()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to the parent fragment, so every gallery page shares one view model. It must be
        // assigned before any listener or action calls loadData, because the property is lateinit.
        mFcrRoomGalleryViewModel = ViewModelProvider(requireParentFragment()).get(FcrVideoWindowPanelViewModel::class.java)
        mFcrRoomGalleryViewModel.action.observe(viewLifecycleOwner, this@FcrGalleryVideoFragment::handleAction)
    }

    private fun handleAction(action: FcrAction) {
        // Actions that arrive while the page is not resumed are dropped; onResume reloads anyway.
        if (lifecycle.currentState != Lifecycle.State.RESUMED) return
        when (action) {
            FcrAction.ACTION_WINDOW_CHANGED -> {
                LogX.i("FcrRoomModule", pageIndex.toString() +" handleAction:" + action.name)
                loadData()
            }
            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        FcrRoomFullScreenManager.register(roomFullScreenListener)
        FcrSettingManager.addListener(roomSettingListener)
        FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.listener?.add(pinListener)

        // A fragment's lifecycle only reaches RESUMED after onResume returns. Waiting for it lets
        // the RESUMED checks in onVideoWindowsChanged and bindData pass, so tiles actually render.
        lifecycleScope.launch {
            withResumed {
                loadData()
                (requireParentFragment() as FcrBigSmallModeFragment).onGalleryResume()
            }
        }
    }

    private fun loadData() {
        onVideoWindowsChanged(mFcrRoomGalleryViewModel.getVideoWindowsByPageIndex(pageIndex))
    }

    override fun onPause() {
        super.onPause()
        LogX.i("FcrVideoStream", "pageIndex:${pageIndex}")
        // Dropping the dialog reference means onLongClick starts fresh on the next resume.
        currentActionDialog?.dismiss()
        currentActionDialog = null

        FcrRoomFullScreenManager.unRegister(roomFullScreenListener)
        FcrSettingManager.removeListener(roomSettingListener)
        FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.listener?.remove(pinListener)

        // Every render stops while paused; the loadData call on the next resume binds and renders
        // the tiles again.
        mVideoRenderUseCase.stopAllRender()

        // Every page reports resume to the parent, but only the first page reports pause.
        if (pageIndex == 0) {
            (requireParentFragment() as FcrBigSmallModeFragment).onGalleryPause()
        }
    }

    private fun onVideoWindowsChanged(windows: List<FcrUIWindowData>) {
        // The visible set adds the local window unless hideMyVideo is on, even though galleries
        // never holds it. Without it, the local preview's stream would be stopped whenever it is
        // not in this page's windows.
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            val visibleWindows = mutableListOf<FcrUIWindowData>()
            visibleWindows.addAll(windows)
            if (!FcrUISharedSettingDataSource.shared().hideMyVideo
            ) {
                mFcrRoomGalleryViewModel.getLocalWindow()?.let {
                    visibleWindows.add(it)
                }
            }
            val insStreamIds = mVideoRenderUseCase.findInvisibleStreamIds(visibleWindows.map { it.windowId})
            mVideoRenderUseCase.stopRenderByStreamIds(insStreamIds)
        }

        // The list is updated even when the page is not resumed. In that case bindData fills the
        // tiles without rendering video.
        galleries.clear()
        galleries.addAll(windows)
        adapter.notifyDataSetChanged()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setUpZoomLayoutParams()
    }

    /**
     * Inner class, so it reads the fragment's galleries, layoutManagerMap, render use cases and
     * deviceScore directly.
     */
    inner class ZoomAdapter(var provider: IUIProvider) : FcrUIGalleryComponent.Adapter<ViewHolder>() {

        private var listener: OnFcrRoomGalleryItemListener? = null

        fun setOnFcrRoomGalleryItemComponentListener(listener: OnFcrRoomGalleryItemListener) {
            this.listener = listener
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.fcr_room_gallery_item, parent, false)
            return ZoomHolder(view)
        }

        override fun getItemCount(): Int {
            return galleries.size
        }

        override fun getLayoutManager(childCount: Int): FcrUIGalleryComponent.ILayoutManager? {
            // For example, 7 windows return null, since the map only covers 1 to 6.
            return layoutManagerMap[childCount]
        }

        inner class ZoomHolder(itemView: View) : ViewHolder(itemView) {
            private lateinit var item: FcrUIWindowData
            private val galleryItem: FcrUIWindowMiniComponent = itemView.findViewById(R.id.gallery_item)

            init {
                // Every tile shares the fragment's two render use cases. The item listener is
                // copied when the holder is built, so it has to be set before the first holder is
                // created, as initView does.
                galleryItem.initView(provider)
                galleryItem.injectWindowVideoRenderUseCase(mVideoRenderUseCase)
                galleryItem.injectBoardRenderUseCase(mBoardRenderUseCase)
                galleryItem.setOnFcrRoomGalleryItemComponentListener(listener)
                galleryItem.setOnClickListener {
                    binding.root.performClick()
                }
            }

            override fun bindData(position: Int) {
                item = galleries[position]
                // Names are hidden in full screen or when the member-name setting is off.
                galleryItem.setUsernameHidden(
                    FcrRoomFullScreenManager.isFullScreen || !FcrUISharedSettingDataSource.shared().showMemberName
                )
                galleryItem.fill(item)
                // Rendering is skipped while not resumed, which keeps pages that are not resumed
                // from starting streams.
                if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                    val streamType = if (isUseLowStream) AgoraRteVideoStreamType.LOW else AgoraRteVideoStreamType.HIGH
                    galleryItem.setVideoStreamType(streamType)
                    galleryItem.render(item)
                }
            }

            /**
             * Evaluated at bind time from the current window count. With score 70 and 3 windows it
             * gives true (LOW stream). With score 90 it gives false for 3 windows (HIGH) and true
             * for 5 (LOW).
             */
            val isUseLowStream: Boolean
                get() = // 低分设备超过2个窗口、其余设备超过4个窗口时使用低流
                    if (deviceScore < 80) {
                        galleries.size > 2
                    } else galleries.size > 4
        }
    }
}
