/*
 * Shows one page of the video gallery. The page's windows come from a view model shared with the
 * parent fragment, and a grid layout manager is picked by tile count. Full-screen changes,
 * name-visibility settings and view-model actions all lead into loadData. loadData fetches the
 * page's windows, hands them to the stream layer to stop other renders, and rebinds the adapter.
 * Listeners live only between onResume and onPause. Tiles render only while resumed, and margins
 * are recomputed on full-screen and configuration changes.
 */
package cn.jalvilia.video.speaker.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.collection.ArrayMap
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.component.members.FcrUIMemberSettingFragment
import cn.jalvilia.component.more.menager.FcrSettingManager
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrRoomGalleryFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.ui.share.FcrUISharedSettingListener
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinListener
import cn.jalvilia.utils.dp
import cn.jalvilia.video.component.FcrUIGalleryComponent
import cn.jalvilia.video.component.FcrUIGalleryComponent.Adapter
import cn.jalvilia.video.component.FcrUIGalleryComponent.Adapter.ViewHolder
import cn.jalvilia.video.component.FcrUIGalleryComponent.ILayoutManager
import cn.jalvilia.video.component.FcrUIWindowMiniComponent
import cn.jalvilia.video.component.OnFcrRoomGalleryItemListener
import cn.jalvilia.video.component.gallery.FcrGrid1LayoutManager
import cn.jalvilia.video.component.gallery.FcrGrid2LayoutManager
import cn.jalvilia.video.component.gallery.FcrGrid3LayoutManager
import cn.jalvilia.video.component.gallery.FcrGrid4LayoutManager
import cn.jalvilia.video.component.gallery.FcrGrid5LayoutManager
import cn.jalvilia.video.component.gallery.FcrGrid6LayoutManager
import cn.jalvilia.video.window.model.FcrUIWindowData
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoStreamType
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.log.LogX
import kotlinx.coroutines.launch

internal class FcrRoomGalleryFragment : FcrBizBindingFragment<FcrRoomGalleryFragmentBinding>() {

    /**
     * Assigned in onViewCreated. The root click listener only reads it when a click happens, so
     * setting it up in initView is fine.
     */
    private lateinit var mFcrRoomGalleryViewModel: FcrVideoWindowPanelViewModel

    companion object {
        /**
         * Example: a value of 1 gives page 0, 3 gives page 2, and a missing argument gives page
         * -1.
         */
        const val KEY_INDEX = "key_index"
    }

    // The index argument is 1-based; pages are addressed 0-based
    private fun getPageIndex(): Int = (arguments?.getInt(KEY_INDEX, 0) ?: 0) - 1

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FcrRoomGalleryFragmentBinding.inflate(inflater, container, false)

    /**
     * Builds the tile-count to layout-manager map and the adapter. The adapter's item listener is
     * set before setAdapter, because ZoomHolder copies the listener when it is created and would
     * otherwise keep null.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {

        // Tapping the empty area toggles full screen. Tiles forward their own clicks here through
        // performClick.
        binding.root.setOnClickListener {
            mFcrRoomGalleryViewModel.toggleFullScreen()
        }
        // The single-tile layout takes no spacing; grids of 2 to 6 tiles get a 5 dp gap.
        layoutManagerMap[1] = FcrGrid1LayoutManager()
        layoutManagerMap[2] = FcrGrid2LayoutManager(5.dp.toInt())
        layoutManagerMap[3] = FcrGrid3LayoutManager(5.dp.toInt())
        layoutManagerMap[4] = FcrGrid4LayoutManager(5.dp.toInt())
        layoutManagerMap[5] = FcrGrid5LayoutManager(5.dp.toInt())
        layoutManagerMap[6] = FcrGrid6LayoutManager(5.dp.toInt())
        adapter = ZoomAdapter(roomProvider)
        adapter.setOnFcrRoomGalleryItemComponentListener(fcrRoomGalleryItemComponentListener)
        binding.fcrGalleryLayout.setAdapter(adapter)
        setUpZoomLayoutParams()
    }

    private val roomFullScreenListener = object : FcrRoomFullScreenManager.OnRoomFullScreenListener {
        override fun onRoomFullScreenChanged(isFullScreen: Boolean) {
            // Reloads after fixing the margins so bindData re-evaluates name hiding, which depends
            // on full-screen state.
            setUpZoomLayoutParams()
            loadData()
        }
    }

    private val roomSettingListener = object : FcrUISharedSettingListener() {
        override fun onShowMemberNameChanged(on: Boolean) {
            // In full screen names are always hidden, so a reload would change nothing.
            if (!FcrRoomFullScreenManager.isFullScreen) {
                loadData()
            }
        }
    }

    private val pinListener = object : FcrUISharedSpeakerPinListener {
        override fun onPinUserChanged(userId: String?) {
            // A null or empty id means nobody is pinned, so no scroll message is posted.
            if (!userId.isNullOrEmpty()) {
                FcrMessageBus.get(roomId).post(FcrMessage("msg_id_scroll_speaker_page"))
            }
        }
    }

    private val fcrRoomGalleryItemComponentListener = object : OnFcrRoomGalleryItemListener {
        override fun onUnPinClick(window: FcrUIWindowData) {
            mFcrRoomGalleryViewModel.unPin()
        }

        override fun onLongClick(window: FcrUIWindowData): Boolean {
            // The settings panel opens only if the user is found in the room's user control. The
            // long click is consumed either way.
            roomProvider.roomControl?.userControl?.getUser(window.userId)?.let {
                FcrUIMemberSettingFragment.show(roomId, window.userId, requireActivity(), R.id.fragment_container)
            }
            return true
        }
    }

    private fun setUpZoomLayoutParams() {
        // The rect's four values are applied as margins, not coordinates. They depend on
        // orientation, full-screen state and the video flag.
        val windowRect = FcrRoomGalleryLayout.buildWindowLayout(
            requireContext(),
            FcrDeviceUtils.isPortrait(requireContext())
        ).layout(FcrRoomFullScreenManager.isFullScreen, FcrRoomFullScreenManager.isVideo)

        (binding.fcrGalleryLayout.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = windowRect.top.toInt()
            bottomMargin = windowRect.bottom.toInt()
            leftMargin = windowRect.left.toInt()
            rightMargin = windowRect.right.toInt()
        }.also {
            // Reassigning layoutParams rather than only mutating them makes the view request a new
            // layout.
            binding.fcrGalleryLayout.layoutParams = it
        }
    }

    private lateinit var adapter: ZoomAdapter
    /**
     * Backing list for ZoomAdapter. It is replaced wholesale on every load.
     */
    private val galleries = ArrayList<FcrUIWindowData>()
    /**
     * Keyed by tile count 1 to 6; any other count has no entry.
     */
    private val layoutManagerMap = ArrayMap<Int, ILayoutManager>()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Scoped to the parent fragment, so every gallery page sees the same view model.
        mFcrRoomGalleryViewModel = ViewModelProvider(requireParentFragment())[FcrVideoWindowPanelViewModel::class.java]
        mFcrRoomGalleryViewModel.action.observe(viewLifecycleOwner) {
            handleAction(it)
        }
    }

    private fun handleAction(action: FcrAction) {
        // Actions arriving while not resumed are dropped. onResume reloads anyway, so the page
        // catches up when it is shown.
        if (lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        when (action) {
            FcrAction.ACTION_WINDOW_CHANGED -> {
                LogX.i("FcrRoomModule", "${getPageIndex()} handleAction:${action.name}")
                LogX.i("AgoraRtcCanvasHelper", "${getPageIndex()} loadData")
                loadData()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Each registration here is paired with a removal in onPause, so only resumed pages react
        // to these events.
        FcrRoomFullScreenManager.register(roomFullScreenListener)
        FcrSettingManager.addListener(roomSettingListener)
        FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.listener?.add(pinListener)
        lifecycleScope.launch {
            // A fragment's lifecycle reaches RESUMED only after onResume returns. Calling loadData
            // directly would fail the RESUMED checks and skip rendering, so withResumed waits
            // until that state is reached.
            withResumed {
                loadData()
                (requireParentFragment() as FcrVideoWindowPanelFragment).onGalleryResume()
            }
        }
    }

    private fun loadData() {
        // The view model slices windows by the 0-based index; the first page uses index 0.
        onVideoWindowsChanged(mFcrRoomGalleryViewModel.getVideoWindowsByPageIndex(getPageIndex()))
    }

    override fun onPause() {
        super.onPause()
        FcrRoomFullScreenManager.unRegister(roomFullScreenListener)
        FcrSettingManager.removeListener(roomSettingListener)
        FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.listener?.remove(pinListener)
        // Every page calls onGalleryResume, but only page 0 calls onGalleryPause.
        if (getPageIndex() == 0) {
            (requireParentFragment() as FcrVideoWindowPanelFragment).onGalleryPause()
        }
    }

    private fun onVideoWindowsChanged(windows: List<FcrUIWindowData>) {
        // Render cleanup is skipped when not resumed, but the adapter list below is still updated.
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            // Windows on this page plus the local one stay rendered; all others are stopped
            val list = ArrayList<FcrUIWindowData>()
            list.addAll(windows)
            if (!FcrUISharedSettingDataSource.shared().hideMyVideo) {
                mFcrRoomGalleryViewModel.localWindow?.let { list.add(it) }
            }
            // Receives the page's windows plus the local window when it is not hidden by the
            // setting.
            FcrVideoStream.stopRenderInvisibleWindows(coreEngine, roomProvider.roomControl, list)
        }
        galleries.clear()
        galleries.addAll(windows)
        // Rebinds every holder. Rendering in bindData runs only while the fragment is resumed.
        adapter.notifyDataSetChanged()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientation affects the computed margins, so they are rebuilt after a rotation.
        setUpZoomLayoutParams()
    }

    /**
     * An inner class, so it reads the fragment's galleries, layoutManagerMap, binding and
     * lifecycle directly.
     */
    inner class ZoomAdapter(var provider: IUIProvider) : Adapter<ViewHolder>() {

        private var listener: OnFcrRoomGalleryItemListener? = null

        fun setOnFcrRoomGalleryItemComponentListener(listener: OnFcrRoomGalleryItemListener) {
            this.listener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.fcr_room_gallery_item, parent, false)
            return ZoomHolder(itemView)
        }

        override fun getItemCount(): Int = galleries.size

        /**
         * Example: 3 windows give FcrGrid3LayoutManager, while 0 or 7 windows give null.
         */
        override fun getLayoutManager(childCount: Int): ILayoutManager? = layoutManagerMap[childCount]

        inner class ZoomHolder(itemView: View) : ViewHolder(itemView) {
            private val galleryItem: FcrUIWindowMiniComponent = itemView.findViewById(R.id.gallery_item)
            private lateinit var item: FcrUIWindowData

            init {
                galleryItem.initView(provider)
                // Captures the adapter's listener at construction; a later change to it does not
                // reach existing holders.
                galleryItem.setOnFcrRoomGalleryItemComponentListener(listener)
                galleryItem.setOnClickListener {
                    binding.root.performClick()
                }
            }

            override fun bindData(position: Int) {
                item = galleries[position]
                // Names are hidden in full screen or when the showMemberName setting is off.
                galleryItem.setUsernameHidden(
                    FcrRoomFullScreenManager.isFullScreen
                            || !FcrUISharedSettingDataSource.shared().showMemberName
                )
                galleryItem.fill(item)
                // Example: with 5 windows every tile renders LOW; with 4 or fewer, HIGH.
                if (lifecycle.currentState == Lifecycle.State.RESUMED) {
                    // Many tiles on one page use the low-quality stream
                    galleryItem.render(
                        item,
                        if (galleries.size > 4) AgoraRteVideoStreamType.LOW else AgoraRteVideoStreamType.HIGH
                    )
                }
            }
        }
    }
}
