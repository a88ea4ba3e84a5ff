/*
 * Shows a large speaker window and a floating mini window, both fed by a view model shared with
 * the parent fragment. initView creates one set of render use cases for both views, wires up their
 * clicks, then observes the speaker pair and room actions. fillSpeakers stops streams that are no
 * longer shown, fills and renders each window, then lays both out again. The layout depends on
 * orientation and full-screen state, and is recomputed on every speaker refresh, configuration
 * change and full-screen change. onResume adds the setting listener and refetches speakers;
 * onPause removes it and stops speaker rendering.
 */
package cn.jalvilia.video.bigsmall.ui.page

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isInvisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed

import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.log.LogX
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.ui.databinding.FcrRoomSpeakerHomeFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.share.FcrUISharedSettingListener
import cn.jalvilia.video.bigsmall.ui.FcrAction
import cn.jalvilia.video.bigsmall.ui.FcrVideoWindowPanelViewModel
import cn.jalvilia.video.component.OnFcrRoomSpeakerListener
import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIWindowData
import cn.jalvilia.video.window.render.FcrUIWindowBoardRenderUseCase
import cn.jalvilia.video.window.render.FcrUIWindowVideoRenderUseCase

import io.agora.core.common.utils.AppUtil

import kotlinx.coroutines.launch

class FcrSpeakerVideoFragment : FcrBizBindingFragment<FcrRoomSpeakerHomeFragmentBinding>() {

    /**
     * Obtained from the parent fragment's ViewModelStore, so sibling fragments under the same
     * parent see the same speakers and actions.
     */
    internal lateinit var mFcrRoomSpeakViewModel: FcrVideoWindowPanelViewModel

    /**
     * The same instance is injected into both the big and the floating view, so they render
     * through one media and room control pair.
     */
    private lateinit var mVideoRenderUseCase: FcrUIWindowVideoRenderUseCase

    private lateinit var mBoardRenderUseCase: FcrUIWindowBoardRenderUseCase

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {

        mBoardRenderUseCase = FcrUIWindowBoardRenderUseCase()
        mVideoRenderUseCase = FcrUIWindowVideoRenderUseCase(
            coreEngine.mobileMediaControl,
            roomProvider.roomControl
        )

        // Paired with unRegister in onDestroy, not in a view callback.
        FcrRoomFullScreenManager.register(roomFullScreenListener)

        binding.fcrRoomSpeaker.injectWindowVideoRenderUseCase(mVideoRenderUseCase)
        binding.fcrRoomSpeaker.injectBoardRenderUseCase(mBoardRenderUseCase)
        binding.fcrRoomSpeaker.initView(roomProvider)
        // A tap on the big window toggles full screen, which then reaches requestLayoutSpeaker
        // through roomFullScreenListener.
        binding.fcrRoomSpeaker.setOnClickListener {
            mFcrRoomSpeakViewModel.toggleFullScreen()
        }

        binding.fcrRoomSpeakerFloating.injectWindowVideoRenderUseCase(mVideoRenderUseCase)
        binding.fcrRoomSpeakerFloating.injectBoardRenderUseCase(mBoardRenderUseCase)
        binding.fcrRoomSpeakerFloating.initCoreEngine(coreEngine, roomId)
        binding.fcrRoomSpeakerFloating.setAutoSizeEnable(false)
        binding.fcrRoomSpeakerFloating.requestLayoutMiniWindow()
        binding.fcrRoomSpeakerFloating.setOnFcrRoomSpeakerListener(object :
            OnFcrRoomSpeakerListener {
            override fun onSpeakerFloatingClick(window: FcrUIWindowData) {
                // Drops a tap that follows too soon after the last one, so a double tap cannot
                // switch windows twice.
                if (AppUtil.isFastClick()) return
                mFcrRoomSpeakViewModel.switchWindow()
            }

            override fun onUnPinClick(window: FcrUIWindowData) {
                mFcrRoomSpeakViewModel.unPin()
            }
        })

        // Assigned only after the click listeners are set; they read this field only when a tap
        // happens later. requireParentFragment throws if this fragment is not nested.
        mFcrRoomSpeakViewModel =
            ViewModelProvider(requireParentFragment())[FcrVideoWindowPanelViewModel::class.java]

        // Observers are bound to the view lifecycle, so they stop when the view is destroyed.
        mFcrRoomSpeakViewModel.speakers.observe(viewLifecycleOwner) {
            fillSpeakers(it)
        }

        mFcrRoomSpeakViewModel.action.observe(viewLifecycleOwner) {
            handleAction(it)
        }
    }

    internal fun handleAction(action: FcrAction) {
        // An action that arrives while not resumed is dropped; onResume fetches the speakers
        // again, so a missed list change is still picked up.
        if (this.lifecycle.currentState != Lifecycle.State.RESUMED) {
            return
        }
        when (action) {
            FcrAction.ACTION_SPEAKER_LIST_CHANGED -> {
                LogX.i("FcrRoomModule", "handleAction:${action.name}")
                mFcrRoomSpeakViewModel.fetchSpeakersData()
            }

            else -> {

            }
        }
    }

    /**
     * Reused on every fill and cleared first, so it only holds the current pair.
     */
    private val visibleWindows = ArrayList<FcrUIWindowData>()

    internal fun fillSpeakers(speakers: Pair<FcrUIWindowData?, FcrUIWindowData?>) {

        // For example, if first is a video window that allows rendering and second is null, the
        // list holds one entry and every other window's stream is stopped.
        visibleWindows.clear()
        speakers.first?.also {
            if (it is FcrUIVideoWindowData && it.enableRenderVideo()) {
                visibleWindows.add(it)
            }
        }
        speakers.second?.also {
            if (it is FcrUIVideoWindowData && it.enableRenderVideo()) {
                visibleWindows.add(it)
            }
        }
        FcrVideoStream.stopRenderInvisibleWindow(
            coreEngine.mobileMediaControl,
            roomProvider.roomControl,
            visibleWindows
        )

        val big = speakers.first
        val mini = speakers.second
        // isInvisible hides the view but keeps its layout space.
        binding.fcrRoomSpeakerFloating.isInvisible = mini == null

        if (mini != null) {
            binding.fcrRoomSpeakerFloating.fill(mini)
            binding.fcrRoomSpeakerFloating.render(mini)
        }

        if (big != null) {
            binding.fcrRoomSpeaker.fill(big)
            binding.fcrRoomSpeaker.render(big)
        }

        requestLayoutSpeaker()
    }

    private val roomFullScreenListener = object : FcrRoomFullScreenManager.OnRoomFullScreenListener {

        override fun onRoomFullScreenChanged(isFullScreen: Boolean) {
            requestLayoutSpeaker()
        }
    }

    /**
     * Builds the floating window's edge limits and the big window's margins from the same
     * orientation and full-screen flags.
     */
    private fun requestLayoutSpeaker() {
        val isPortrait = FcrDeviceUtils.isPortrait(requireContext())
        val isFull = FcrRoomFullScreenManager.isFullScreen
        val isVideo = FcrRoomFullScreenManager.isVideo()

        // 悬浮窗
        val floatRect = FcrSpeakerVideoLayout.buildFloatLayout(requireContext(), isPortrait)
            .layout(isFull, isVideo)
        binding.fcrRoomSpeakerFloating.setTopEdgeDistance(floatRect.top)
        binding.fcrRoomSpeakerFloating.setBottomEdgeDistance(floatRect.bottom)
        // The floating window snaps to an edge only while it is expanded; a collapsed one stays
        // where it is.
        if (!binding.fcrRoomSpeakerFloating.isCollapsed()) {
            binding.fcrRoomSpeakerFloating.moveToEdge()
        }

        // 视频窗口
        val windowRectF = FcrSpeakerVideoLayout.buildWindowLayout(requireContext(), isPortrait = isPortrait)
            .layout(isFull, isVideo)

        // The rect's fields are used as margins and truncated by toInt, so 12.7 becomes 12.
        binding.fcrRoomSpeaker.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = windowRectF.top.toInt()
            bottomMargin = windowRectF.bottom.toInt()
            leftMargin = windowRectF.left.toInt()
            rightMargin = windowRectF.right.toInt()
        }
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrRoomSpeakerHomeFragmentBinding {
        return FcrRoomSpeakerHomeFragmentBinding.inflate(inflater, container, false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        requestLayoutSpeaker()
    }

    override fun onResume() {
        super.onResume()
        FcrSettingManager.addListener(roomSettingListener)
        lifecycleScope.launch {
            // withResumed runs the block only in the RESUMED state and waits until then otherwise.
            withResumed {
                mFcrRoomSpeakViewModel.fetchSpeakersData()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        FcrSettingManager.removeListener(roomSettingListener)

        LogX.i("FcrVideoStream", "stopRenderSpeakerVideoStream")
        // The streams stay stopped until the refetch in onResume refills and renders the windows.
        mFcrRoomSpeakViewModel.stopRenderSpeakerVideoStream()
    }

    override fun onDestroy() {
        super.onDestroy()
        FcrRoomFullScreenManager.unRegister(roomFullScreenListener)
    }

    private val roomSettingListener = object : FcrUISharedSettingListener() {

        // A change to the name display setting triggers a refetch, so the windows are filled again
        // with the new setting.
        override fun onShowMemberNameChanged(on: Boolean) {
            mFcrRoomSpeakViewModel.fetchSpeakersData()
        }
    }
}
