/*
 * Hosts a paged video panel where page 0 is treated as the speaker view and every later page as a
 * gallery page, with the view model's panelPages list deciding which fragment classes the
 * ViewPager2 shows. initView must run before onViewCreated: it links the view model to the room's
 * window repository, creates the adapter and GalleryScreen, and registers the full-screen and
 * message-bus listeners that onDestroy removes. Each page change goes through fillPageInfo, which
 * pushes the live-streaming layout, the PIN menu state and the page indicator. GalleryScreen owns
 * a floating local-video window that slides in as the user scrolls from page 0 toward the gallery,
 * and is rendered or stopped as the hide-my-video setting and the current page change.
 */
package cn.jalvilia.video.bigsmall.ui

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.component.menu.FcrBuildMenuEventUtil
import cn.jalvilia.component.menu.FcrMenuData
import cn.jalvilia.component.menu.FcrMenuType
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.log.LogX
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrRoomSpeakerPanelFragmentBinding
import cn.jalvilia.ui.databinding.FcrRoomSpeakerPanelGalleryBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.ui.share.FcrUISharedSettingListener
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.utils.dp
import cn.jalvilia.video.bigsmall.ui.page.FcrGalleryVideoLayout
import cn.jalvilia.video.component.OnFcrRoomSpeakerListener
import cn.jalvilia.video.window.FcrUIWindowDataViewModel
import cn.jalvilia.video.window.model.FcrUIBoardWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIWindowData
import cn.jalvilia.video.window.render.FcrUIWindowBoardRenderUseCase
import cn.jalvilia.video.window.render.FcrUIWindowVideoRenderUseCase

import io.agora.agoracore.core2.bean.FcrLiveStreamingLayoutType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FcrBigSmallModeFragment : FcrBizBindingFragment<FcrRoomSpeakerPanelFragmentBinding>() {

    /**
     * Built in initView and used by later callbacks such as requestLayout and the page-change
     * hooks, so none of them may run before initView.
     */
    private lateinit var mGalleryScreen: GalleryScreen
    /**
     * Obtained through ViewModelProvider(this), so it is scoped to the fragment rather than to its
     * view.
     */
    internal lateinit var mFcrVideoWindowPanelViewModel: FcrVideoWindowPanelViewModel
    /**
     * Fragment classes, one per page; PageAdapter sizes itself from this list and instantiates its
     * entries, and index 0 is the speaker page throughout.
     */
    private val modules = arrayListOf<Class<out Fragment>>()
    private lateinit var adapter: PageAdapter

    /**
     * Full-screen toggles change the floating window's allowed bounds, so every change reruns
     * requestLayout.
     */
    private val roomFullScreenListener =
        object : FcrRoomFullScreenManager.OnRoomFullScreenListener {
            override fun onRoomFullScreenChanged(isFullScreen: Boolean) {
                requestLayout()
            }
        }

    /**
     * Lifts the page text and dot indicator off the bottom edge, using 20dp and 31dp in portrait
     * versus 10dp and 8dp in landscape, then recomputes the floating window's bounds.
     */
    private fun requestLayout() {
        binding.apply {
            val layoutParams = tvPageInfo.layoutParams as ViewGroup.MarginLayoutParams
            val margin = if (FcrDeviceUtils.isPortrait(requireContext())) {
                20.dp.toInt()
            } else {
                10.dp.toInt()
            }
            layoutParams.bottomMargin = margin
            // Reassigning layoutParams is what makes the view request a new layout; mutating the
            // object alone does not.
            tvPageInfo.layoutParams = layoutParams

            val layoutParamsDot = fcrDot.layoutParams as ViewGroup.MarginLayoutParams
            val dotMargin = if (FcrDeviceUtils.isPortrait(requireContext())) {
                31.dp.toInt()
            } else {
                8.dp.toInt()
            }
            layoutParamsDot.bottomMargin = dotMargin
            fcrDot.layoutParams = layoutParamsDot

            mGalleryScreen.onLayoutChanged()
        }
    }

    /**
     * Rotation flips portrait and landscape, so margins and float bounds are recomputed before
     * GalleryScreen repositions the float on page 0.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        requestLayout()
        mGalleryScreen.onConfigurationChanged()
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrRoomSpeakerPanelFragmentBinding {
        // attachToParent is false because the fragment framework attaches the returned root
        // itself.
        return FcrRoomSpeakerPanelFragmentBinding.inflate(LayoutInflater.from(context), container, false)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        mFcrVideoWindowPanelViewModel = ViewModelProvider(this).get(FcrVideoWindowPanelViewModel::class.java)
        mFcrVideoWindowPanelViewModel.inject(
            FcrUIWindowDataViewModel.get(roomProvider.viewModelStoreOwner, coreEngine, roomId).uiWindowDataRepository
        )

        // Keeps up to three pages on each side of the current one alive, so moving between nearby
        // gallery pages does not recreate their fragments.
        binding.viewPager.offscreenPageLimit = 3
        // Every selection, including the first one after the adapter is set, reruns fillPageInfo.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                fillPageInfo(position)
            }
        })
        adapter = PageAdapter(this)
        binding.viewPager.adapter = adapter

        // GalleryScreen inflates its overlay into flGallery and registers its own page-change
        // callback on the same pager.
        mGalleryScreen = GalleryScreen(binding.flGallery, binding.viewPager)

        // Both registrations are paired with removals in onDestroy.
        FcrRoomFullScreenManager.register(roomFullScreenListener)
        FcrMessageBus.get(roomId).addObserver("msg_id_scroll_speaker_page", speakerPageObserver)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogX.i("FcrVideoWindowPanelFragment", "$roomProvider")

        // panelPages replaces the whole page list, while screenSharing and boardSharing carry a
        // room id plus the sharer's window data.
        mFcrVideoWindowPanelViewModel.panelPages.observe(viewLifecycleOwner) {
            fillPanel(it)
        }
        mFcrVideoWindowPanelViewModel.screenSharing.observe(viewLifecycleOwner) {
            newScreenSharing(it)
        }
        mFcrVideoWindowPanelViewModel.boardSharing.observe(viewLifecycleOwner) {
            newBoardSharing(it)
        }
        // Requests the page list and sharing state that the observers above consume.
        mFcrVideoWindowPanelViewModel.fetchData()

        // Deferred until after the first layout pass so flFloatingLayout has a measured width;
        // before that its width is 0 and the float could not be parked off-screen.
        view.post {
            mGalleryScreen.init()
        }
    }

    /**
     * Triggered by "msg_id_scroll_speaker_page" on the room bus, and jumps to page 0.
     */
    private val speakerPageObserver = FcrMessageObserver {
        scrollToSpeakerPage()
    }

    /**
     * A notice is posted only while a gallery page is showing, and it goes to the bus for the id
     * in data.first.
     */
    private fun newBoardSharing(data: Pair<String, FcrUIBoardWindowData>) {
        if (binding.viewPager.currentItem != FcrVideoWindowPanelViewModel.PAGE_SPEAKER_INDEX) {
            var message = getString(R.string.fmt_screenshare_whiteboard_tips_someonesharing, data.second.userName)
            FcrMessageBus.get(data.first).post(FcrMessage("msg_new_sharing", message))
        }
    }

    private fun newScreenSharing(data: Pair<String, FcrUIVideoWindowData>) {
        if (binding.viewPager.currentItem != FcrVideoWindowPanelViewModel.PAGE_SPEAKER_INDEX) {
            var message = getString(R.string.fmt_screenshare_room_new_screen_share, data.second.userName)
            FcrMessageBus.get(data.first).post(FcrMessage("msg_new_sharing", message))
        }
    }

    /**
     * The list can change arbitrarily, so it is replaced wholesale, and page info is refreshed
     * explicitly because onPageSelected does not fire when the current index stays the same.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun fillPanel(classes: ArrayList<Class<out Fragment>>) {
        modules.clear()
        modules.addAll(classes)
        adapter.notifyDataSetChanged()
        fillPageInfo(binding.viewPager.currentItem)
    }

    /**
     * Last layout type pushed; null at first, so the first fillPageInfo call always pushes one.
     */
    private var currentMode: FcrLiveStreamingLayoutType? = null
    /**
     * Example: going from page 2 to page 3 stays GALLERY and pushes nothing, while going from 3 to
     * 0 switches to SPEAKER and pushes it once.
     */
    private fun fillPageInfo(position: Int) {
        val tempMode = if (position == FcrVideoWindowPanelViewModel.PAGE_SPEAKER_INDEX) FcrLiveStreamingLayoutType.SPEAKER else FcrLiveStreamingLayoutType.GALLERY
        if (tempMode != currentMode) {
            currentMode = tempMode
            updateLiveLayout(tempMode)
        }
        if (position == FcrVideoWindowPanelViewModel.PAGE_SPEAKER_INDEX) {
            // Arriving on the speaker page closes any sharing snack through the room bus.
            FcrMessageBus.get(roomId).post(FcrMessage("msg_id_share_snack_close"))
        }
        // With a pinned user present, a PIN menu event is sent whose pageOne flag tells whether
        // the speaker page is showing.
        FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.let {
            if (it.pinUserId != null) {
                FcrBuildMenuEventUtil.sendBuildIconEvent(roomId, 1, FcrMenuData(FcrMenuType.PIN).also {
                    it.isPageOne = position == FcrVideoWindowPanelViewModel.PAGE_SPEAKER_INDEX
                })
            }
        }
        // Sent on every call, whatever the pin state, with pageOne true only on page 0.
        FcrBuildMenuEventUtil.sendBuildIconEvent(roomId, 1, FcrMenuData(FcrMenuType.PIN).also {
            it.isPageOne = position == FcrVideoWindowPanelViewModel.PAGE_SPEAKER_INDEX
        })
        // Indicator rule: 0 or 1 pages hides both views, 10 or more shows text such as "5/12" for
        // position 4 of 12, and 2 to 9 pages use the dots.
        val pageCount = modules.size
        if (pageCount <= 1) {
            binding.tvPageInfo.visibility = View.GONE
            binding.fcrDot.visibility = View.GONE
        } else if (pageCount >= 10) {
            binding.tvPageInfo.visibility = View.VISIBLE
            binding.fcrDot.visibility = View.GONE
            val text = "${position + 1}/${pageCount}"
            binding.tvPageInfo.text = text
        } else {
            binding.tvPageInfo.visibility = View.GONE
            binding.fcrDot.visibility = View.VISIBLE
            binding.fcrDot.notifyDataChanged(position, pageCount)
        }
    }

    /**
     * Only a user whose LIVE_START permission is enabled changes the stream layout; a missing
     * roomControl, privilege control or permission info counts as no permission.
     */
    private fun updateLiveLayout(type: FcrLiveStreamingLayoutType) {
        val permission =
            roomProvider.roomControl
                ?.privilegeControl
                ?.getLocalUserPermissionInfo(FcrPermissionAction.LIVE_START)?.enable ?: false
        if (permission) {
            roomProvider.roomControl?.updateLiveStreamingLayout(type)
        }
    }

    /**
     * The jump is not animated, so the float is parked explicitly one width to the right instead
     * of relying on the scroll callback to move it.
     */
    private fun scrollToSpeakerPage() {
        binding.viewPager.setCurrentItem(FcrVideoWindowPanelViewModel.PAGE_SPEAKER_INDEX, false)
        mGalleryScreen.notifyScrollToSpeakerPage()
    }

    /**
     * Pages are created with newInstance on the stored class, so each class needs a public
     * no-argument constructor; each receives its index under "key_index" and the room id.
     */
    inner class PageAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = modules.size
        override fun createFragment(position: Int): Fragment {
            val fragment = modules[position].newInstance()
            val bundle = Bundle()
            bundle.putInt("key_index", position)
            fragment.arguments = bundle
            FcrFragmentHelper.bindRoomId(fragment, roomId)
            return fragment
        }
    }

    /**
     * The setting listener is attached only while the fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        FcrSettingManager.addListener(roomSettingListener)
    }

    override fun onPause() {
        super.onPause()
        FcrSettingManager.removeListener(roomSettingListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        FcrRoomFullScreenManager.unRegister(roomFullScreenListener)
        FcrMessageBus.get(roomId).removeObserver("msg_id_scroll_speaker_page", speakerPageObserver)
    }

    /**
     * Hooks for the host: resume always refreshes the gallery, while pause stops the local preview
     * only when page 0 is showing.
     */
    fun onGalleryResume() {
        mGalleryScreen.onResume()
    }

    fun onGalleryPause() {
        if (binding.viewPager.currentItem == FcrVideoWindowPanelViewModel.PAGE_SPEAKER_INDEX) {
            mGalleryScreen.onPause()
        }
    }

    /**
     * Toggling hide-my-video refetches the page list and shows or stops the local floating window.
     */
    private val roomSettingListener = object : FcrUISharedSettingListener() {
        override fun onHideMyVideoChanged(on: Boolean) {
            mFcrVideoWindowPanelViewModel.fetchData()
            mGalleryScreen.fillMyVideoWindow()
        }
    }


    /**
     * Inflates the gallery overlay into its container and attaches it there, and drives the
     * floating local window with its own video and board render use cases.
     */
    inner class GalleryScreen(
        container: ViewGroup,
        private val viewPager: ViewPager2
    ) {
        val galleryScreenBinding: FcrRoomSpeakerPanelGalleryBinding =
            FcrRoomSpeakerPanelGalleryBinding.inflate(layoutInflater, container, true)
        /**
         * One-shot flag, so the gallery guide toast appears only on the first onResume of this
         * instance.
         */
        private var moreMenuGuide = true
        private val mVideoRenderUseCase =
            FcrUIWindowVideoRenderUseCase(coreEngine.mobileMediaControl, roomProvider.roomControl)
        private val mBoardRenderUseCase = FcrUIWindowBoardRenderUseCase()

        init {
            galleryScreenBinding.fcrSpeakFloating.injectWindowVideoRenderUseCase(mVideoRenderUseCase)
            galleryScreenBinding.fcrSpeakFloating.injectBoardRenderUseCase(mBoardRenderUseCase)
            galleryScreenBinding.fcrSpeakFloating.initCoreEngine(coreEngine, roomId)
            galleryScreenBinding.fcrSpeakFloating.setAutoSizeEnable(true)
            galleryScreenBinding.fcrSpeakFloating.enableBeauty(true)
            galleryScreenBinding.fcrSpeakFloating.setOnFcrRoomSpeakerListener(object :
                OnFcrRoomSpeakerListener {
                override fun onUnPinClick(window: FcrUIWindowData) {
                    mFcrVideoWindowPanelViewModel.unPin()
                }
            })

            // ACTION_WINDOW_CHANGED refreshes the float, but only while a gallery page is showing.
            mFcrVideoWindowPanelViewModel.action.observe(viewLifecycleOwner) {
                handleAction(it)
            }

            // Slides the floating window along with the scroll from the speaker page to the gallery page
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Example: on page 0 with a width of 300 and 120px scrolled, x becomes 180, so the
                // float enters from the right as the gallery slides in; with 0px scrolled it sits
                // at 300, off-screen. Position 1 with zero offset means the pager has settled on
                // page 1, so x snaps to 0.
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    when (position) {
                        0 -> {
                            val width = galleryScreenBinding.flFloatingLayout.width
                            galleryScreenBinding.flFloatingLayout.x = (width - positionOffsetPixels).toFloat()
                        }

                        1 -> {
                            if (positionOffsetPixels == 0) {
                                galleryScreenBinding.flFloatingLayout.x = 0f
                            }
                        }

                        else -> {

                        }
                    }
                }
            })
        }

        /**
         * Parks the float exactly one width to the right; it needs the measured width, which is
         * why the call is posted.
         */
        fun init() {
            val width = galleryScreenBinding.flFloatingLayout.width
            galleryScreenBinding.flFloatingLayout.x = (width * 1).toFloat()
        }

        fun notifyScrollToSpeakerPage() {
            val width = galleryScreenBinding.flFloatingLayout.width
            galleryScreenBinding.flFloatingLayout.x = width * 1f
        }

        private fun handleAction(action: FcrAction) {
            when (action) {
                FcrAction.ACTION_WINDOW_CHANGED -> {
                    if (viewPager.currentItem != FcrVideoWindowPanelViewModel.PAGE_SPEAKER_INDEX) {
                        onResume()
                    }
                }

                else -> {
                }
            }
        }

        /**
         * Top and bottom edge limits for the float come from orientation and full-screen state,
         * and moveToEdge is called unless the float is collapsed.
         */
        fun onLayoutChanged() {
            val portrait = FcrDeviceUtils.isPortrait(requireContext())
            val fullScreen = FcrRoomFullScreenManager.isFullScreen
            val isVideoFullScreen = FcrRoomFullScreenManager.isVideo()
            val rect =
                FcrGalleryVideoLayout.buildFloatLayout(requireContext(), portrait).layout(fullScreen, isVideoFullScreen)
            galleryScreenBinding.fcrSpeakFloating.setTopEdgeDistance(rect.top)
            galleryScreenBinding.fcrSpeakFloating.setBottomEdgeDistance(rect.bottom)
            if (!galleryScreenBinding.fcrSpeakFloating.isCollapsed()) {
                galleryScreenBinding.fcrSpeakFloating.moveToEdge()
            }
        }

        /**
         * On page 0 the float's x is set to the root's height rather than the float's width.
         */
        fun onConfigurationChanged() {
            if (viewPager.currentItem == FcrVideoWindowPanelViewModel.PAGE_SPEAKER_INDEX) {
                galleryScreenBinding.flFloatingLayout.x = binding.root.height.toFloat()
            }
        }


        /**
         * Visibility follows hideMyVideo before the local-window check, so it applies even when
         * there is no local window, in which case the method returns there. When hidden, the local
         * camera preview is stopped; when shown, the float is filled, and it is rendered only away
         * from page 0.
         */
        fun fillMyVideoWindow() {
            val hide = FcrUISharedSettingDataSource.shared().hideMyVideo
            galleryScreenBinding.flFloatingLayout.visibility = if (hide) View.GONE else View.VISIBLE
            val windowData = mFcrVideoWindowPanelViewModel.getLocalWindow() ?: return
            if (hide) {
                FcrVideoStream.stopCameraPreview(coreEngine.mobileMediaControl, windowData.streamId)
            } else {
                galleryScreenBinding.fcrSpeakFloating.fill(windowData)
                if (viewPager.currentItem != FcrVideoWindowPanelViewModel.PAGE_SPEAKER_INDEX) {
                    galleryScreenBinding.fcrSpeakFloating.render(windowData)
                }
            }
        }

        /**
         * The guide toast appears after a one-second delay in the fragment's lifecycleScope, so it
         * is cancelled if the fragment is destroyed first.
         */
        fun onResume() {
            if (moreMenuGuide) {
                moreMenuGuide = false
                lifecycleScope.launch {
                    delay(1000L)
                    galleryScreenBinding.fcrLoadingView.setTextResId(R.string.fmt_record_gallery_guide_toast)
                    galleryScreenBinding.fcrLoadingView.show()
                }
            }
            fillMyVideoWindow()
            onLayoutChanged()
        }

        /**
         * Stops the local camera preview; this does nothing when there is no local window or its
         * streamId is null.
         */
        fun onPause() {
            mFcrVideoWindowPanelViewModel.getLocalWindow()?.streamId?.let {
                FcrVideoStream.stopCameraPreview(coreEngine.mobileMediaControl, it)
            }
        }
    }
}
