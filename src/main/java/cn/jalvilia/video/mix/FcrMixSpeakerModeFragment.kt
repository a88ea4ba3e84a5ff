/*
 * Shows a room in mixed speaker mode: a main speaker window plus a strip of other participants'
 * windows that can be collapsed, scrolled and long-pressed. FcrMixSpeakerModeViewModel supplies
 * the strip list, the speaker, the spotlight user and the collapsed flag as LiveData. Observers
 * fill the views from these values and then prune video rendering to the windows that can be seen.
 * Whiteboard edit modes, full-screen changes and orientation changes all end in
 * requestLayoutSpeaker, which recomputes the speaker and root margins. Rendering is stopped in
 * onPause, and the prune step is skipped unless the fragment is resumed.
 */
package cn.jalvilia.video.mix

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager

import cn.jalvilia.common.biz.FcrBizFragment
import cn.jalvilia.component.board.FcrFreezeAnnotationControlComponent
import cn.jalvilia.component.board.FcrMarkBoardControlComponent
import cn.jalvilia.component.board.FcrWhiteboardControlComponent
import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.component.helper.FcrViewModelUtil
import cn.jalvilia.component.members.view.FcrMemberActionDialog
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.log.LogX
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.share.FcrUISharedSettingListener
import cn.jalvilia.utils.setTintColor
import cn.jalvilia.video.component.FcrUIWindowComponent
import cn.jalvilia.video.component.OnFcrRoomGalleryItemListener
import cn.jalvilia.video.window.FcrUIWindowDataViewModel
import cn.jalvilia.video.window.model.FcrUIWindowData
import cn.jalvilia.video.window.render.FcrUIWindowBoardRenderUseCase
import cn.jalvilia.video.window.render.FcrUIWindowVideoRenderUseCase

import com.google.android.material.divider.MaterialDividerItemDecoration

/**
 * coreEngine, roomProvider and roomId are not declared here and come from FcrBizFragment; they
 * must be usable by the time onViewCreated runs.
 */
class FcrMixSpeakerModeFragment : FcrBizFragment() {

    private lateinit var spaceTop: Space
    private lateinit var line: View
    private lateinit var ivIcon: ImageView
    private lateinit var tvUsername: TextView
    private lateinit var fcrRoomSpeaker: FcrUIWindowComponent
    private lateinit var fcrMixTopList: FcrUIWindowMixTopListComponent
    private lateinit var whiteboardController: FcrWhiteboardControlComponent
    private lateinit var markboardController: FcrMarkBoardControlComponent
    private lateinit var freezeboardController: FcrFreezeAnnotationControlComponent
    private lateinit var whiteboardViewModel: FcrWhiteboardViewModel
    private lateinit var mFcrMixViewModel: FcrMixSpeakerModeViewModel

    /**
     * 视频流渲染用例
     */
    private lateinit var mVideoRenderUseCase: FcrUIWindowVideoRenderUseCase

    /**
     * 白板流渲染用例
     */
    private lateinit var mBoardRenderUseCase: FcrUIWindowBoardRenderUseCase

    /**
     * Holds at most one member action dialog: the current one is dismissed before a new one
     * replaces it, and again in onDestroyView.
     */
    private var currentActionDialog: FcrMemberActionDialog? = null

    override fun getCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is picked by orientation only at inflation. Later rotations reuse these views
        // and only reapply the other layout's constraints in onConfigurationChanged, so both
        // layouts need the same view ids.
        val layout = if (FcrDeviceUtils.isPortrait(requireContext())) {
            R.layout.fcr_room_mix_window_fragment
        } else {
            R.layout.fcr_room_mix_window_fragment_land
        }
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both render use cases must exist before the strip and speaker components are given them
        // below.
        mBoardRenderUseCase = FcrUIWindowBoardRenderUseCase()
        mVideoRenderUseCase = FcrUIWindowVideoRenderUseCase(
            coreEngine.mobileMediaControl,
            roomProvider.roomControl
        )

        tvUsername = view.findViewById(R.id.tv_username)
        spaceTop = view.findViewById(R.id.space_top)
        line = view.findViewById(R.id.line)
        ivIcon = view.findViewById(R.id.iv_icon)

        whiteboardController = view.findViewById(R.id.whiteboard_controller)

        fcrMixTopList = view.findViewById<FcrUIWindowMixTopListComponent>(R.id.fcr_mix_top_list).apply {
            injectBoardRenderUseCase(mBoardRenderUseCase)
            injectVideoRenderUseCase(mVideoRenderUseCase)
        }
        fcrRoomSpeaker = view.findViewById(R.id.fcr_room_speaker)

        whiteboardController = view.findViewById(R.id.whiteboard_controller)
        markboardController = view.findViewById(R.id.markboard_controller)
        freezeboardController = view.findViewById(R.id.freezeboard_controller)
        // Each annotation controller is initialised with the room provider here and released in
        // onDestroyView.
        whiteboardController.initView(roomProvider)
        markboardController.initView(roomProvider)
        freezeboardController.initView(roomProvider)


        fcrMixTopList.initView(roomProvider)
        // 点击切换全屏
        fcrMixTopList.setOnClickListener {
            mFcrMixViewModel.toggleFullScreen()
        }
        // 默认填充空的焦点信息
        fillSpotLight(null)

        fcrRoomSpeaker.injectWindowVideoRenderUseCase(mVideoRenderUseCase)
        fcrRoomSpeaker.injectBoardRenderUseCase(mBoardRenderUseCase)
        fcrRoomSpeaker.initView(roomProvider)
        fcrMixTopList.setOnFcrRoomGalleryItemListener(object : OnFcrRoomGalleryItemListener {

            override fun onUnPinClick(window: FcrUIWindowData) {
                mFcrMixViewModel.unPin()
            }

            override fun onLongClick(window: FcrUIWindowData): Boolean {
                val userId = window.userId
                // Dismissing first keeps one dialog open when the user long-presses several tiles
                // in a row.
                currentActionDialog?.dismiss()
                currentActionDialog = FcrMemberActionDialog.create(
                    requireActivity(), roomId, userId,
                    coreEngine,
                    roomProvider
                )
                currentActionDialog?.show()
                // Returning true consumes the long press, so no normal click follows it.
                return true
            }

        })
        fcrMixTopList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only once scrolling settles are the off-screen windows pruned, which avoids
                // stopping and starting renders on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onMixSpeakerWindowRendered()
                }
            }
        })

        // 点击主屏切换全屏
        fcrRoomSpeaker.setOnClickListener {
            mFcrMixViewModel.toggleFullScreen()
        }
        tvUsername.setOnClickListener {
            fcrRoomSpeaker.performClick()
        }

        ivIcon.setOnClickListener {
            mFcrMixViewModel.toggleMixTopCollapsed()
        }
        // Both listeners are registered here and removed in onDestroyView.
        FcrRoomFullScreenManager.register(roomFullScreenListener)
        FcrSettingManager.addListener(fcrRoomLocalSettingListener)

        //  -----------------------  初始化ViewModel ----------------------

        mFcrMixViewModel = ViewModelProvider(this).get(FcrMixSpeakerModeViewModel::class.java)
        mFcrMixViewModel.inject(
            FcrUIWindowDataViewModel.get(
                roomProvider.viewModelStoreOwner,
                coreEngine,
                roomId
            ).uiWindowDataRepository
        )
        // All observers use viewLifecycleOwner, so they stop with the view and are re-added if the
        // view is recreated.
        mFcrMixViewModel.mixTopList.observe(viewLifecycleOwner) {
            fillMixTopList(it)
        }
        mFcrMixViewModel.speaker.observe(viewLifecycleOwner) {
            fillSpeaker(it)
        }
        mFcrMixViewModel.spotLight.observe(viewLifecycleOwner) {
            fillSpotLight(it)
        }
        mFcrMixViewModel.mixTopCollapsed.observe(viewLifecycleOwner) {
            onMixTopCollapsedChanged(it)
        }
        whiteboardViewModel = FcrViewModelUtil.getWhiteboardViewModel(
            roomProvider.viewModelStoreOwner,
            roomProvider.roomInfo?.roomId
        )
        // All three edit-mode streams feed one handler, so the speaker takes the state of
        // whichever stream emitted last.
        whiteboardViewModel.boardEditMode.observe(viewLifecycleOwner) {
            setUiBoardEditMode(it)
        }
        whiteboardViewModel.markBoardEditMode.observe(viewLifecycleOwner) {
            setUiBoardEditMode(it)
        }
        whiteboardViewModel.freezeScreenAnnotationEditMode.observe(viewLifecycleOwner) {
            setUiBoardEditMode(it)
        }

        // This must come after both view models are assigned, because it reads mixTopCollapsed,
        // mixTopList and the three edit-mode values.
        onScreenOrientationChanged(FcrDeviceUtils.isPortrait(requireContext()))
    }

    /**
     * 停止渲染当前不可见的窗口
     */
    private fun onMixSpeakerWindowRendered() {
        // Posting waits until the strip has laid out its new items. The RESUMED check skips
        // pruning after onPause has already stopped all rendering.
        fcrMixTopList.post {
            if (!isAdded || lifecycle.currentState != Lifecycle.State.RESUMED) {
                return@post
            }
            // The windows kept are the visible strip tiles plus the speaker, and every other
            // window is stopped. For example, with 6 strip windows of which 3 are on screen, 4
            // windows keep rendering; with the strip hidden, only the speaker does.
            val windows = mutableListOf<FcrUIWindowData>()
            if (fcrMixTopList.visibility == View.VISIBLE) {
                val visibleItems = fcrMixTopList.findVisibleItems()
                windows.addAll(visibleItems)
            }
            mFcrMixViewModel.speaker.value?.let { windows.add(it) }
            FcrVideoStream.stopRenderInvisibleWindow(
                coreEngine.mobileMediaControl,
                roomProvider.roomControl,
                windows
            )
        }
    }

    private fun onMixTopCollapsedChanged(collapsed: Boolean) {
        // ChangeBounds animates the root's children to their new sizes as the strip appears or
        // disappears.
        TransitionManager.beginDelayedTransition(view as ViewGroup, ChangeBounds())
        fcrMixTopList.visibility = if (collapsed) View.GONE else View.VISIBLE
        // The spotlight name replaces the strip only in portrait; in landscape it stays hidden.
        tvUsername.visibility = if (collapsed && FcrDeviceUtils.isPortrait(requireContext())) View.VISIBLE else View.GONE
        // The icon turns 180 degrees when collapsed; fillCollapseIcon sets the same angle without
        // animation.
        ivIcon.animate().rotation(if (collapsed) 180F else 0F)
    }

    private fun setUiBoardEditMode(editMode: Boolean) {
        // 演讲者隐藏标题
        fcrRoomSpeaker.hiddenWindowInfo(editMode)
        // In edit mode the speaker click is removed, so taps meant for the board do not toggle
        // full screen, and the window title is hidden.
        if (editMode) {
            fcrRoomSpeaker.setOnClickListener(null)
        } else {
            fcrRoomSpeaker.setOnClickListener {
                mFcrMixViewModel.toggleFullScreen()
            }
        }
        requestLayoutSpeaker()
    }

    /**
     * 填充焦点/Pin信息
     */
    private fun fillSpotLight(fcrUIWindowData: FcrUIWindowData?) {
        tvUsername.setOnClickListener {
            //仅作展开/折叠
            ivIcon.performClick()
        }
        // A null window gives an empty name, never a null one, in the formatted text.
        val name = fcrUIWindowData?.userName ?: ""
        tvUsername.text =
            getString(R.string.fmt_screenshare_room_speaker_spotlight_username, name)
    }

    /**
     * 填充主屏窗口
     */
    private fun fillSpeaker(fcrUIWindowData: FcrUIWindowData?) {
        // A null speaker leaves the previous window filled and rendering.
        val win = fcrUIWindowData ?: return
        fcrRoomSpeaker.fill(win)
        fcrRoomSpeaker.render(win)
    }

    /**
     * 填充上方窗口列表
     */
    private fun fillMixTopList(fcrUIWindowData: List<FcrUIWindowData>) {
        LogX.i(
            "FcrVideoStream",
            fcrUIWindowData.joinToString { "${it.windowId}-${it.userName}" }
        )
        fcrMixTopList.notifyDataSetChanged(fcrUIWindowData)
        // The collapse icon and divider appear only when the strip has at least one window.
        fillCollapseIcon(fcrUIWindowData.isNotEmpty())
        onMixSpeakerWindowRendered()
    }

    private fun onScreenOrientationChanged(portrait: Boolean) {
        // Old decorations are cleared before one new divider is added, so the spacing does not
        // grow after each rotation.
        val count = fcrMixTopList.itemDecorationCount
        for (i in 0 until count) {
            fcrMixTopList.removeItemDecorationAt(i)
        }
        // Portrait uses a horizontal strip with left padding. Landscape uses a vertical strip with
        // top padding and a different icon, tint and icon padding.
        if (portrait) {
            fcrMixTopList.layoutManager = LinearLayoutManager(fcrMixTopList.context, RecyclerView.HORIZONTAL,  false)
            val mixTopListItemDecoration = MaterialDividerItemDecoration(requireContext(), RecyclerView.HORIZONTAL)
            mixTopListItemDecoration.setDividerColor(
                ContextCompat.getColor(requireContext(), android.R.color.transparent)
            )
            mixTopListItemDecoration.setDividerThickness(
                fcrMixTopList.resources.getDimension(R.dimen.fcr_room_mix_top_list_space).toInt()
            )
            fcrMixTopList.addItemDecoration(mixTopListItemDecoration)
            fcrMixTopList.setPadding(fcrMixTopList.resources.getDimension(R.dimen.fcr_room_mix_top_list_padding_left).toInt(), 0, 0, 0)
            ivIcon.setImageResource(R.mipmap.fcr_mobile_drop1)
            ivIcon.setTintColor(R.color.fcr_ui_scene_icontext2)
            val fcr_icon_margin = ivIcon.resources.getDimension(R.dimen.fcr_room_mix_top_icon_padding).toInt()
            ivIcon.setPadding(fcr_icon_margin, fcr_icon_margin, fcr_icon_margin, fcr_icon_margin)
            // Unlike landscape, portrait shows the name label only while the strip is collapsed.
            tvUsername.visibility = if (mFcrMixViewModel.mixTopCollapsed.value == true) View.VISIBLE else View.GONE
        } else {
            tvUsername.visibility = View.GONE
            fcrMixTopList.setPadding(0, fcrMixTopList.resources.getDimension(R.dimen.fcr_room_mix_top_list_padding_top_land).toInt(), 0, 0)
            fcrMixTopList.layoutManager = LinearLayoutManager(fcrMixTopList.context)
            val mixTopListItemDecoration =
                MaterialDividerItemDecoration(requireContext(), RecyclerView.VERTICAL)
            mixTopListItemDecoration.setDividerThickness(
                fcrMixTopList.resources.getDimension(R.dimen.fcr_room_mix_top_list_space_land).toInt()
            )
            mixTopListItemDecoration.setDividerColor(
                ContextCompat.getColor(requireContext(), android.R.color.transparent)
            )
            fcrMixTopList.addItemDecoration(mixTopListItemDecoration)
            ivIcon.setImageResource(R.mipmap.fcr_mobile_left1)
            ivIcon.setTintColor(R.color.fcr_ui_scene_icontext1)
            val fcr_icon_margin = ivIcon.resources.getDimension(R.dimen.fcr_room_mix_top_icon_padding_land).toInt()
            ivIcon.setPadding(fcr_icon_margin, fcr_icon_margin, fcr_icon_margin, fcr_icon_margin)
        }
        // Each annotation controller is visible only while its edit mode is true; a null value
        // counts as false.
        whiteboardController.visibility = if (whiteboardViewModel.boardEditMode.value == true) View.VISIBLE else View.GONE
        markboardController.visibility = if (whiteboardViewModel.markBoardEditMode.value == true) View.VISIBLE else View.GONE
        freezeboardController.visibility = if (whiteboardViewModel.freezeScreenAnnotationEditMode.value == true) View.VISIBLE else View.GONE

        requestLayoutSpeaker()

        // A list that has not arrived yet counts as empty, which hides the icon and the strip.
        fillCollapseIcon(
            mFcrMixViewModel.mixTopList.value != null
                    && mFcrMixViewModel.mixTopList.value!!.isNotEmpty()
        )
    }

    private fun fillCollapseIcon(iconVisible: Boolean) {
        ivIcon.isVisible = iconVisible
        line.isVisible = iconVisible
        // A collapsed flag not yet set counts as expanded. The strip is visible only when it has
        // items and is not collapsed.
        val collapsed = mFcrMixViewModel.mixTopCollapsed.value ?: false
        fcrMixTopList.isVisible = iconVisible && !collapsed
        ivIcon.rotation = if (collapsed) 180F else 0F
    }

    override fun onResume() {
        super.onResume()
        LogX.i("FcrVideoStream", "")
        // Data is fetched again on every resume, after onPause stopped all rendering.
        mFcrMixViewModel.fetchData()
    }

    override fun onPause() {
        super.onPause()
        // Rendering stops whenever the fragment leaves the foreground; the RESUMED check in
        // onMixSpeakerWindowRendered keeps it from restarting before onResume.
        FcrVideoStream.stopAllRender(
            coreEngine.mobileMediaControl,
            roomProvider.roomControl
        )
    }

    override fun onDestroyView() {
        // The dialog and controllers are cleaned up before super, while the views still exist.
        currentActionDialog?.dismiss()
        currentActionDialog = null
        whiteboardController.release()
        markboardController.release()
        freezeboardController.release()
        FcrRoomFullScreenManager.unRegister(roomFullScreenListener)
        FcrSettingManager.removeListener(fcrRoomLocalSettingListener)
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // 根据新的屏幕方向重新布局
        val constraintSet = ConstraintSet()
        val layout = if (FcrDeviceUtils.isPortrait(requireContext())) {
            R.layout.fcr_room_mix_window_fragment
        } else {
            R.layout.fcr_room_mix_window_fragment_land
        }
        constraintSet.clone(requireContext(), layout)
        constraintSet.applyTo(view as ConstraintLayout)
        onScreenOrientationChanged(FcrDeviceUtils.isPortrait(requireContext()))
    }

    /**
     * 全屏状态变更监听器
     */
    private val roomFullScreenListener = object : FcrRoomFullScreenManager.OnRoomFullScreenListener{
        // A full-screen change rebinds the strip items and recomputes the speaker and root
        // margins.
        override fun onRoomFullScreenChanged(isFullScreen: Boolean) {
            fcrMixTopList.notifyDataSetChanged()
            requestLayoutSpeaker()
        }
    }

    /**
     * 本地设置事件监听器
     */
    private val fcrRoomLocalSettingListener = object : FcrUISharedSettingListener(){

        override fun onSpotLightChanged(on: Boolean) {
            // The spotlight name shows only when spotlight is on and the strip is not visible,
            // matching the collapsed case.
            tvUsername.visibility = if(on && fcrMixTopList.visibility != View.VISIBLE) View.VISIBLE else View.GONE
        }

        override fun onShowMemberNameChanged(on: Boolean) {
            // Reloading makes the strip and speaker pick up the new name-visibility setting.
            super.onShowMemberNameChanged(on)
            //名字显隐变更, 刷新列表
            mFcrMixViewModel.fetchData()
        }

    }

    /**
     * 调整主屏布局
     */
    private fun requestLayoutSpeaker() {
        // FcrMixSpeakerModeLayout returns margins for the current orientation, full-screen state
        // and video flag; each side of the rect is used as a margin.
        val rect = FcrMixSpeakerModeLayout.buildLayout(requireContext(),
                FcrDeviceUtils.isPortrait(requireContext())
            )
            .layout(
                FcrRoomFullScreenManager.isFullScreen,
                FcrRoomFullScreenManager.isVideo()
            )
        fcrRoomSpeaker.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // Only the left and right margins go on the speaker; the vertical ones go on the root
            // or on spaceTop below.
            leftMargin = rect.left.toInt()
            rightMargin = rect.right.toInt()
        }
        // In edit mode the root margins are zeroed, and spaceTop gets the top margin of the
        // non-full-screen layout, so the board keeps the same top offset whatever the full-screen
        // state is. Otherwise spaceTop is zeroed and the root takes the rect's top and bottom.
        if (whiteboardViewModel.isEditMode()) {
            requireView().updateLayoutParams<ViewGroup.MarginLayoutParams> {
                this.topMargin = 0
                this.bottomMargin = 0
            }
            val spaceTopRect = FcrMixSpeakerModeLayout.buildLayout(requireContext(),
                FcrDeviceUtils.isPortrait(requireContext()))
                .layout(false, FcrRoomFullScreenManager.isVideo())
            spaceTop.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                this.topMargin = spaceTopRect.top.toInt()
            }
        } else {
            spaceTop.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                this.topMargin = 0
            }
            requireView().updateLayoutParams<ViewGroup.MarginLayoutParams> {
                this.topMargin = rect.top.toInt()
                this.bottomMargin = rect.bottom.toInt()
            }
        }
    }

}
