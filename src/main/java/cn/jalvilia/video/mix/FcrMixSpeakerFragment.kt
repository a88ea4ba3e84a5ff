/*
 * Shows a mixed room layout: one large speaker window, plus a list of other windows that can be
 * collapsed and that sits above it in portrait or beside it in landscape. FcrMixSpeakerModeViewModel
 * supplies the list, the speaker, the spotlight user and the collapsed flag as LiveData, and the
 * observers turn each value into view updates. Full-screen changes, board edit mode and
 * orientation all end in requestLayoutSpeaker, which recomputes the speaker and root margins
 * through FcrMixSpeakerLayout. After each list update or idle scroll, windows that are not on
 * screen stop rendering. The setup in onViewCreated must finish before any of this runs, because
 * the orientation setup reads both view models.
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
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ChangeBounds
import androidx.transition.TransitionManager
import cn.jalvilia.common.biz.FcrBizFragment
import cn.jalvilia.component.board.FcrMarkBoardControlComponent
import cn.jalvilia.component.board.FcrWhiteboardControlComponent
import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.component.helper.FcrViewModelUtil
import cn.jalvilia.component.members.FcrUIMemberSettingFragment
import cn.jalvilia.component.menu.FcrBuildMenuEventUtil
import cn.jalvilia.component.menu.FcrMenuData
import cn.jalvilia.component.menu.FcrMenuType
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.share.FcrUISharedSettingListener
import cn.jalvilia.utils.setTintColor
import cn.jalvilia.video.component.FcrUIWindowComponent
import cn.jalvilia.video.component.OnFcrRoomGalleryItemListener
import cn.jalvilia.video.window.FcrUIWindowDataViewModel
import cn.jalvilia.video.window.model.FcrUIWindowData
import com.google.android.material.divider.MaterialDividerItemDecoration

class FcrMixSpeakerFragment : FcrBizFragment() {
    private lateinit var spaceTop: Space
    private lateinit var line: View
    private lateinit var ivIcon: ImageView
    private lateinit var tvUsername: TextView
    private lateinit var fcrRoomSpeaker: FcrUIWindowComponent
    private lateinit var fcrMixTopList: FcrUIWindowMixTopListComponent
    private lateinit var whiteboardController: FcrWhiteboardControlComponent
    private lateinit var markboardController: FcrMarkBoardControlComponent

    private lateinit var whiteboardViewModel: FcrWhiteboardViewModel
    private lateinit var mFcrMixViewModel: FcrMixSpeakerModeViewModel
    /**
     * Entering or leaving full screen changes the margins, so the list is refreshed and the
     * speaker margins are rebuilt.
     */
    private val roomFullScreenListener = object : FcrRoomFullScreenManager.OnRoomFullScreenListener {
        override fun onRoomFullScreenChanged(isFullScreen: Boolean) {
            fcrMixTopList.notifyDataSetChanged()
            requestLayoutSpeaker()
        }
    }

    /**
     * Reacts to shared room settings: spotlight toggles the name label, and a member-name change
     * refetches the window data so the names change.
     */
    private val fcrRoomLocalSettingListener =
        object : FcrUISharedSettingListener() {
            override fun onSpotLightChanged(on: Boolean) {
                // The name label appears only when spotlight is on and the top list is hidden, so
                // it never sits beside a visible list.
                tvUsername.isVisible = on && !fcrMixTopList.isVisible
            }

            override fun onShowMemberNameChanged(on: Boolean) {
                super.onShowMemberNameChanged(on)
                mFcrMixViewModel.fetchData()
            }
        }

    override fun getCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Chooses the portrait or landscape layout once, at inflation; later rotations are handled
        // in onConfigurationChanged without re-inflating.
        return inflater.inflate(
            if (FcrDeviceUtils.isPortrait(requireContext())) R.layout.fcr_room_mix_window_fragment
            else R.layout.fcr_room_mix_window_fragment_land,
            container,
            false,
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvUsername = view.findViewById(R.id.tv_username)
        spaceTop = view.findViewById(R.id.space_top)
        line = view.findViewById(R.id.line)
        ivIcon = view.findViewById(R.id.iv_icon)
        whiteboardController = view.findViewById(R.id.whiteboard_controller)
        fcrMixTopList = view.findViewById(R.id.fcr_mix_top_list)
        fcrRoomSpeaker = view.findViewById(R.id.fcr_room_speaker)
        whiteboardController = view.findViewById(R.id.whiteboard_controller)
        markboardController = view.findViewById(R.id.markboard_controller)
        // Sends a build-icon event for the PIN menu, marked as page one, so the pin entry is tied
        // to this room.
        val roomId = this@FcrMixSpeakerFragment.roomId
        val fcrMenuData = FcrMenuData(FcrMenuType.PIN)
        fcrMenuData.isPageOne = true
        FcrBuildMenuEventUtil.sendBuildIconEvent(roomId, 1, fcrMenuData)

        whiteboardController.initView(roomProvider)
        markboardController.initView(roomProvider)
        fcrMixTopList.initView(roomProvider)
        // Tapping the top list, the speaker or the name label all end in the same full-screen
        // toggle.
        fcrMixTopList.setOnClickListener {
            mFcrMixViewModel.toggleFullScreen()
        }

        // Sets the label text to an empty user name before the spotlight LiveData sends its first
        // value.
        fillSpotLight(null)
        fcrRoomSpeaker.initView(roomProvider)

        fcrMixTopList.setOnFcrRoomGalleryItemListener(object : OnFcrRoomGalleryItemListener {
            override fun onUnPinClick(window: FcrUIWindowData) {
                mFcrMixViewModel.unPin()
            }

            // Returns true on both paths, so the long press is always consumed and no click
            // follows it.
            override fun onLongClick(window: FcrUIWindowData): Boolean {
                // only open the member settings for a user that is still in the room
                roomProvider.roomControl?.getUserControl()?.getUser(window.userId) ?: return true
                FcrUIMemberSettingFragment.show(
                    roomId = roomId,
                    userId = window.userId,
                    activity = requireActivity(),
                    containerViewId = R.id.fragment_container
                )
                return true
            }
        })

        fcrMixTopList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only once scrolling stops is the set of visible items stable, so rendering is
                // trimmed then instead of on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onMixSpeakerWindowRendered()
                }
            }
        })

        fcrRoomSpeaker.setOnClickListener {
            mFcrMixViewModel.toggleFullScreen()
        }

        tvUsername.setOnClickListener {
            fcrRoomSpeaker.performClick()
        }

        // The arrow icon collapses or expands the top list; the change comes back through the
        // getMixTopCollapsed observer.
        ivIcon.setOnClickListener {
            mFcrMixViewModel.toggleMixTopCollapsed()
        }

        // Both listeners are removed in onDestroyView.
        FcrRoomFullScreenManager.register(roomFullScreenListener)
        FcrSettingManager.addListener(fcrRoomLocalSettingListener)

        // Scoped to this fragment, while the window-data repository it receives comes from the
        // room's own store owner, so the data is shared with other room screens.
        mFcrMixViewModel = ViewModelProvider(this)[FcrMixSpeakerModeViewModel::class.java]
        mFcrMixViewModel.inject(
            FcrUIWindowDataViewModel.get(
                roomProvider.viewModelStoreOwner,
                coreEngine,
                roomId
            ).uiWindowDataRepository
        )
        mFcrMixViewModel.mixTopList.observe(viewLifecycleOwner) { fillMixTopList(it) }
        mFcrMixViewModel.speaker.observe(viewLifecycleOwner) { fillSpeaker(it) }
        mFcrMixViewModel.spotLight.observe(viewLifecycleOwner) { fillSpotLight(it) }
        mFcrMixViewModel.mixTopCollapsed.observe(viewLifecycleOwner) {
            onMixTopCollapsedChanged(it)
        }

        whiteboardViewModel = FcrViewModelUtil.getWhiteboardViewModel(
            roomProvider.viewModelStoreOwner,
            roomId
        )

        // Normal board editing and mark-board editing both drive the same speaker edit-mode
        // update.
        whiteboardViewModel.boardEditMode
            .observe(viewLifecycleOwner, Observer { setUiBoardEditMode(it) })
        whiteboardViewModel.markBoardEditMode
            .observe(viewLifecycleOwner, Observer { setUiBoardEditMode(it) })

        // Must come after both view models are assigned, because the orientation setup reads their
        // current values.
        onScreenOrientationChanged(FcrDeviceUtils.isPortrait(requireContext()))
    }

    // stops rendering every window that is neither on screen in the top list nor the speaker
    private fun onMixSpeakerWindowRendered() {
        // Posting waits until the list has laid out its new items, so findVisibleItems reflects
        // what is actually on screen.
        fcrMixTopList.post {
            val visibleWindows = arrayListOf<FcrUIWindowData>().apply {
                if (fcrMixTopList.isVisible) {
                    addAll(fcrMixTopList.findVisibleItems())
                }
                // The speaker always keeps rendering, even when the list is collapsed and
                // contributes nothing.
                mFcrMixViewModel.speaker.value?.let { add(it) }
            }
            // The posted block runs later, by which time the fragment may have been removed, so it
            // stops before touching the engine.
            if (!isAdded) return@post
            FcrVideoStream.stopRenderInvisibleWindow(
                coreEngine.mobileMediaControl,
                roomProvider.roomControl,
                visibleWindows
            )
        }
    }

    internal fun onMixTopCollapsedChanged(collapsed: Boolean) {
        // Animates the bounds change of siblings as the list appears or disappears.
        TransitionManager.beginDelayedTransition(
            view as ViewGroup,
            ChangeBounds()
        )
        fcrMixTopList.isVisible = !collapsed
        // In landscape the name label stays hidden even when collapsed.
        tvUsername.isVisible = collapsed && FcrDeviceUtils.isPortrait(requireContext())
        // The arrow points the other way, 180 degrees, while collapsed; fillCollapseIcon sets the
        // same angle without animation.
        ivIcon.animate().rotation(if (collapsed) 180F else 0F)
    }

    internal fun setUiBoardEditMode(editMode: Boolean) {
        // While editing a board, the speaker hides its window info and drops its click listener,
        // so taps on the board don't toggle full screen.
        fcrRoomSpeaker.hiddenWindowInfo(editMode)
        if (editMode) {
            fcrRoomSpeaker.setOnClickListener(null)
        } else {
            fcrRoomSpeaker.setOnClickListener {
                mFcrMixViewModel.toggleFullScreen()
            }
        }
        // Edit mode changes which margins requestLayoutSpeaker applies, so it is rerun on every
        // switch.
        requestLayoutSpeaker()
    }

    internal fun fillSpotLight(fcrUIWindowData: FcrUIWindowData?) {
        // Replaces the listener set in onViewCreated: after this, tapping the name toggles
        // collapse through the arrow icon instead of toggling full screen.
        tvUsername.setOnClickListener { ivIcon.performClick() }
        tvUsername.text = getString(
            R.string.fmt_screenshare_room_speaker_spotlight_username, fcrUIWindowData?.userName
                ?: "",
        )
    }

    internal fun fillSpeaker(fcrUIWindowData: FcrUIWindowData?) {
        // A null speaker leaves the previous window on screen rather than clearing it.
        if (fcrUIWindowData == null) {
            return
        }
        fcrRoomSpeaker.fill(fcrUIWindowData)
        fcrRoomSpeaker.render(fcrUIWindowData)
    }

    internal fun fillMixTopList(fcrUIWindowData: List<FcrUIWindowData>) {
        fcrMixTopList.notifyDataSetChanged(fcrUIWindowData)
        // An empty list hides the arrow, the line and the list itself.
        fillCollapseIcon(fcrUIWindowData.isNotEmpty())
        onMixSpeakerWindowRendered()
    }

    private fun onScreenOrientationChanged(portrait: Boolean) {
        for (index in 0 until fcrMixTopList.itemDecorationCount) {
            fcrMixTopList.removeItemDecorationAt(index)
        }
        // Portrait lays the list out as a horizontal row with left padding; landscape uses a
        // vertical column with top padding. In both, a transparent divider only adds spacing
        // between items.
        if (portrait) {
            fcrMixTopList.run {
                layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                val divider = MaterialDividerItemDecoration(
                    requireContext(),
                    MaterialDividerItemDecoration.HORIZONTAL
                )
                divider.setDividerColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
                divider.dividerThickness =
                    resources.getDimension(R.dimen.fcr_room_mix_top_list_space).toInt()
                addItemDecoration(divider)
                setPadding(
                    resources.getDimension(R.dimen.fcr_room_mix_top_list_padding_left).toInt(),
                    0, 0, 0
                )
            }
            ivIcon.run {
                setImageResource(R.mipmap.fcr_mobile_drop1)
                setTintColor(R.color.fcr_ui_scene_icontext2)
                val pad = resources.getDimension(R.dimen.fcr_room_mix_top_icon_padding).toInt()
                setPadding(pad, pad, pad, pad)
            }
            // In portrait the name label follows the collapsed state, and null counts as expanded.
            tvUsername.isVisible = mFcrMixViewModel.mixTopCollapsed.value == true
        } else {
            tvUsername.isVisible = false
            fcrMixTopList.run {
                setPadding(0, resources.getDimension(R.dimen.fcr_room_mix_top_list_padding_top_land).toInt(), 0, 0)
                setLayoutManager(LinearLayoutManager(context))

                val divider = MaterialDividerItemDecoration(requireContext(), MaterialDividerItemDecoration.VERTICAL)
                divider.dividerThickness = resources.getDimension(R.dimen.fcr_room_mix_top_list_space_land).toInt()
                divider.setDividerColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
                addItemDecoration(divider)
            }
            ivIcon.run {
                setImageResource(R.mipmap.fcr_mobile_left1)
                setTintColor(R.color.fcr_ui_scene_icontext1)
                val pad = resources.getDimension(R.dimen.fcr_room_mix_top_icon_padding_land).toInt()
                setPadding(pad, pad, pad, pad)
            }
        }
        // Board controllers are shown only while their edit mode is on; a null value counts as
        // off.
        whiteboardController.isVisible = whiteboardViewModel.boardEditMode.value == true
        markboardController.isVisible = whiteboardViewModel.markBoardEditMode.value == true
        requestLayoutSpeaker()
        // Reapplies the icon and list visibility from the current data, because the orientation
        // change may have reset them.
        fillCollapseIcon(!mFcrMixViewModel.mixTopList.value.isNullOrEmpty())
    }

    private fun fillCollapseIcon(iconVisible: Boolean) {
        ivIcon.isVisible = iconVisible
        line.isVisible = iconVisible
        // A null collapsed value counts as expanded. For example, a non-empty list with collapsed
        // true shows the icon and line, hides the list and rotates the icon 180 degrees.
        val collapsed = mFcrMixViewModel.mixTopCollapsed.value ?: false
        fcrMixTopList.isVisible = iconVisible && !collapsed
        ivIcon.rotation = if (collapsed) 180F else 0F
    }

    override fun onResume() {
        super.onResume()
        // Refetches on every resume so the LiveData catches up with room changes made while the
        // fragment was in the background.
        mFcrMixViewModel.fetchData()
    }

    override fun onDestroyView() {
        // Released before super, while the controller view still exists.
        whiteboardController.release()
        FcrRoomFullScreenManager.unRegister(roomFullScreenListener)
        FcrSettingManager.removeListener(fcrRoomLocalSettingListener)
        super.onDestroyView()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Clones the constraints from the layout for the new orientation and applies them to the
        // existing root, so views and their state are kept instead of being re-inflated. The root
        // must be a ConstraintLayout.
        ConstraintSet().apply {
            val layout = if (FcrDeviceUtils.isPortrait(requireContext())) {
                R.layout.fcr_room_mix_window_fragment
            } else {
                R.layout.fcr_room_mix_window_fragment_land
            }
            clone(requireContext(), layout)
            applyTo(this@FcrMixSpeakerFragment.view as ConstraintLayout)
        }
        onScreenOrientationChanged(FcrDeviceUtils.isPortrait(requireContext()))
    }

    private fun requestLayoutSpeaker() {
        val isPortrait = FcrDeviceUtils.isPortrait(requireContext())
        val isFullScreen = FcrRoomFullScreenManager.isFullScreen
        val isVideo = FcrRoomFullScreenManager.isVideo()
        // The built layout gives left, right, top and bottom offsets for the current full-screen
        // and video state, and each is truncated to whole pixels.
        val layout = FcrMixSpeakerLayout.buildLayout(
            requireContext(),
            isPortrait
        ).layout(isFullScreen, isVideo)
        (fcrRoomSpeaker.layoutParams as ViewGroup.MarginLayoutParams).run {
            leftMargin = layout.left.toInt()
            rightMargin = layout.right.toInt()
            // Reassigning the params makes the view lay out again; changing the fields alone would
            // not.
            fcrRoomSpeaker.layoutParams = this
        }
        // In edit mode the root gets no top or bottom margin, and the top space instead takes the
        // non-full-screen top offset from nonFullLayout, so the board keeps the full height.
        if (whiteboardViewModel.isEditMode()) {
            (requireView().layoutParams as ViewGroup.MarginLayoutParams).run {
                topMargin = 0
                bottomMargin = 0
                requireView().layoutParams = this
            }
            val nonFullLayout =
                FcrMixSpeakerLayout.buildLayout(requireContext(), isPortrait).layout(false, isVideo)
            (spaceTop.layoutParams as ViewGroup.MarginLayoutParams).run {
                topMargin = nonFullLayout.top.toInt()
                spaceTop.layoutParams = this
            }
        } else {
            (spaceTop.layoutParams as ViewGroup.MarginLayoutParams).run {
                topMargin = 0
                spaceTop.layoutParams = this
            }
            (requireView().layoutParams as ViewGroup.MarginLayoutParams).run {
                topMargin = layout.top.toInt()
                bottomMargin = layout.bottom.toInt()
                requireView().layoutParams = this
            }
        }
    }
}
