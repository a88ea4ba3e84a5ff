/*
 * Hosts the room's member panel. It is a two-page ViewPager2 with the main-room list and the
 * waiting-room list, a tab bar whose custom tab views show counts and red dots, and a single-title
 * fallback used when the waiting-room tab is hidden. The base class drives setup, and this class
 * supplies the views, the pager adapter, the custom tabs and the observers. In setupObservers it
 * subscribes to the room's message bus, its room events and FcrMemberListManager LiveData, and
 * each of these ends in setTabText, a red-dot change or a settings-visibility refresh.
 * onDestroyView removes the bus and event subscriptions, and the companion shows and dismisses the
 * fragment through FcrFragmentHelper.
 */
package cn.jalvilia.component.members.room.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cn.jalvilia.common.room.FcrRoomEventListener
import cn.jalvilia.common.room.FcrRoomEventManager
import cn.jalvilia.component.members.FcrMemberListManager
import cn.jalvilia.component.members.room.FcrBaseTabMemberListFragment
import cn.jalvilia.component.members.utils.FcrMemberPermissionCheckerUtils
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrUiMemberListWrapperFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.getVisibleMainRoomUserList
import cn.jalvilia.utils.getWaitingRoomId
import cn.jalvilia.utils.isShowWaitingRoomTab
import cn.jalvilia.utils.waitingRoomCount

import com.google.android.material.tabs.TabLayout

import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver

class FcrUIMemberListWrapperFragment : FcrBaseTabMemberListFragment<FcrUiMemberListWrapperFragmentBinding, ViewModel>() {

    /**
     * These tab views are lateinit and only assigned in setupCustomTabViews, so setTabText throws
     * UninitializedPropertyAccessException if any observer calls it before that method has run.
     */
    private lateinit var tvWaitingRoomCount: TextView
    private lateinit var tvMembersCount: TextView
    private lateinit var tvNoWaitingroomCount: TextView
    private lateinit var mainRoomRedDot: TextView
    private lateinit var waitingRoomRedDot: TextView

    /**
     * 成员数量变化观察者
     * 
     * Observer for member count changes.
     * Updates tab display when user count changes.
     */
    private val userCountChangedObserver = FcrMessageObserver {
        // The Pair payload is ignored; setTabText recomputes both counts from the room data rather
        // than trusting the message value.
        setTabText()
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // 对 tvNoWaitingroom 使用软件渲染
        binding.tvNoWaitingroom.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        super.initView(inflater, container, savedInstanceState)
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrUiMemberListWrapperFragmentBinding {
        return FcrUiMemberListWrapperFragmentBinding.inflate(inflater, container, false)
    }

    override fun getViewPager(): ViewPager2 {
        return binding.vpMemberPages
    }

    override fun getTabLayout(): TabLayout {
        return binding.tlMembersTitles
    }

    override fun getTopBarView(): View {
        return binding.vMembersTopBar
    }

    override fun getTitleLayout(): ViewGroup {
        return binding.llMembersTitle
    }

    override fun createViewPagerAdapter(): FragmentStateAdapter {
        return ViewPagerAdapter(this)
    }

    /**
     * Only positions 0 and 1 have titles and any other position yields an empty string;
     * setupCustomTabViews then replaces both tabs with custom views that carry their own titles.
     */
    override fun getTabText(position: Int): String {
        return when (position) {
            0 -> requireContext().getString(R.string.fmt_meetinginfo_dialog_title_meeting_info)
            1 -> requireContext().getString(R.string.fmt_attendies_tab_meetingroom)
            else -> ""
        }
    }

    override fun setupCloseButton() {
        binding.ivMembersClose.setOnClickListener {
            onDismiss?.invoke()
            // Prefers the manager handed to showMemberList and falls back to parentFragmentManager
            // when none was stored; onDismiss runs before the close.
            close(attachedFragmentManager ?: parentFragmentManager)
        }
    }

    override fun getSettingsButtonView(): CardView {
        return binding.cvMembersSettings
    }

    override fun getSecurityContainerViewId(): Int {
        return R.id.fl_members_menu_container
    }

    override fun observeSettingsButtonVisibility() {
        refreshSettingsButtonVisibility()
    }

    /**
     * A new permission checker is built from the current base room control on every call, so the
     * settings card follows the latest role or privilege; it is called at setup and again from
     * roomEventListener.
     */
    private fun refreshSettingsButtonVisibility() {
        val permissionChecker = FcrMemberPermissionCheckerUtils(roomProvider.baseRoomControl)
        val canView = permissionChecker.localUserCanViewSecuritySettings()
        binding.cvMembersSettings.visibility = if (canView) View.VISIBLE else View.GONE
    }

    /**
     * Both tabs inflate the same layout. getTabAt returns null if the tab does not exist yet, in
     * which case the custom view is silently not attached.
     */
    override fun setupCustomTabViews() {
        // 自定义 Tab View（成员列表与页面标题）
        val tabMemberListTab = LayoutInflater.from(requireContext())
            .inflate(R.layout.fcr_members_list_title_tab_layout, null)
        val title = tabMemberListTab.findViewById<TextView>(R.id.tv_members_page_title)
        title.text = getTabLayout().resources.getString(R.string.fmt_attendies_tab_meetingroom)
        title.setTextColor(getTabLayout().context.getColor(R.color.fcr_ui_scene_white10))
        tvMembersCount = tabMemberListTab.findViewById(R.id.tv_members_page_count)
        tvMembersCount.setTextColor(getTabLayout().context.getColor(R.color.fcr_ui_scene_white10))
        mainRoomRedDot = tabMemberListTab.findViewById<TextView>(R.id.fcr_red_dot)
        getTabLayout().getTabAt(0)?.customView = tabMemberListTab

        // 自定义 Tab View（等候区页面标题）
        val tabWaitingListTab = LayoutInflater
            .from(requireContext())
            .inflate(R.layout.fcr_members_list_title_tab_layout, null)
        tabWaitingListTab.findViewById<TextView>(R.id.tv_members_page_title).text =
            getTabLayout().resources.getString(R.string.fmt_attendies_tab_waitingroom)
        tvWaitingRoomCount = tabWaitingListTab.findViewById(R.id.tv_members_page_count)
        waitingRoomRedDot = tabWaitingListTab.findViewById<TextView>(R.id.fcr_red_dot)
        // The tag marks this view as the waiting-room tab; tabLayoutSelectedListener compares
        // customView.tag with 1 to detect it.
        tabWaitingListTab.tag = 1
        getTabLayout().getTabAt(1)?.customView = tabWaitingListTab
        // The listener is attached only after both custom views are set, because its callbacks
        // recolour views found inside customView.
        getTabLayout().addOnTabSelectedListener(tabLayoutSelectedListener)
        // The main-room dot starts hidden until the user-count LiveData reports a true third
        // value.
        mainRoomRedDot.visibility = View.GONE

        // No waiting room title
        binding.tvNoWaitingroomTitle.text =
            resources.getString(R.string.fmt_participants_label_participants)
        tvNoWaitingroomCount = binding.tvNoWaitingroomCount
        // Fills in the initial counts now that every lateinit count view has been assigned.
        setTabText()
    }

    /**
     * Points FcrMemberListManager at the room whose list is visible; on position 1 with no
     * waiting-room id, the current room id is left unchanged.
     */
    override fun onTabSelected(position: Int) {
        when(position) {
            0 -> {
                FcrMemberListManager.getInstance().setCurrentRoomId(roomId)
            }
            1 -> {
                val id = getWaitingRoomId()?: return
                FcrMemberListManager.getInstance().setCurrentRoomId(id)
            }
        }
    }

    private val waitingUserCountChangedObserver = FcrMessageObserver {
        setTabText()
    }

    /**
     * Unlike the close button, a close_wrapper message dismisses the panel without invoking
     * onDismiss.
     */
    private val closeWrapperObserver = FcrMessageObserver {
        close(attachedFragmentManager ?: parentFragmentManager)
    }

    /**
     * Only INFO_UPDATED user changes refresh the settings button, and other user actions are
     * ignored; every privilege change refreshes it.
     */
    private val roomEventListener = object : FcrRoomEventListener {

        override fun onUserListUpdated(action: FcrRoomEventListener.UserAction, data: FcrRoomEventListener.UserEventData) {
            if (action == FcrRoomEventListener.UserAction.INFO_UPDATED) {
                refreshSettingsButtonVisibility()
            }
        }

        override fun onPrivilegeChanged(action: FcrRoomEventListener.PrivilegeAction, data: FcrRoomEventListener.PrivilegeEventData) {
            refreshSettingsButtonVisibility()
        }
    }

    override fun setupObservers() {
        super.setupObservers()
        // Starts with the main room as current, matching tab 0, before any tab selection changes
        // it.
        FcrMemberListManager.getInstance().setCurrentRoomId(roomId)
        FcrMessageBus.get(roomId).addObserver("msg_waiting_room_user_count_changed", waitingUserCountChangedObserver)
        FcrMessageBus.get(roomId).addObserver("msg_room_user_count_changed", userCountChangedObserver)
        FcrMessageBus.get(roomId).addObserver("close_wrapper", closeWrapperObserver)
        FcrRoomEventManager.addListener(roomId, roomEventListener)
        val tabDisplayLiveData = FcrMemberListManager.getInstance().getTabDisplayLiveData()
        // Bound to viewLifecycleOwner, like the count LiveData below.
        tabDisplayLiveData.observe(viewLifecycleOwner) {
            setTitleViewState(it)
        }

        // Applies the locally computed tab state immediately, so the layout is correct even before
        // the LiveData above delivers a value.
        val localState = isShowWaitingRoomTab()
        setTitleViewState(localState)

        var obVisibleLiveData = FcrMemberListManager.getInstance().getUserCountLiveData(roomId)
        obVisibleLiveData.observe(viewLifecycleOwner) {

            // The Triple's third flag drives the dot. For example, an emission with third = true
            // shows the main-room dot, and the counts are recomputed either way.
            if(it.third) {
                mainRoomRedDot.visibility = View.VISIBLE
            } else {
                mainRoomRedDot.visibility = View.GONE
            }

            setTabText()
        }

    }

    override fun portraitLayout() {
        super.portraitLayout()
        // The cast throws ClassCastException unless the title layout sits in a ConstraintLayout.
        // Portrait uses the dp_16 top margin and landscape uses dp_10.
        val titleLayoutParams = getTitleLayout().layoutParams as ConstraintLayout.LayoutParams
        titleLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.dp_16)
    }

    override fun landscapeLayout() {
        super.landscapeLayout()
        val titleLayoutParams = getTitleLayout().layoutParams as ConstraintLayout.LayoutParams
        titleLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.dp_10)
    }
    

    /**
     * Bus and room-event subscriptions are removed before the base teardown; LiveData observers
     * tied to viewLifecycleOwner are removed by their lifecycle.
     */
    override fun onDestroyView() {
        FcrMessageBus.get(roomId).removeObserver("msg_waiting_room_user_count_changed", waitingUserCountChangedObserver)
        FcrMessageBus.get(roomId).removeObserver("msg_room_user_count_changed", userCountChangedObserver)
        FcrMessageBus.get(roomId).removeObserver("close_wrapper", closeWrapperObserver)
        FcrRoomEventManager.removeListener(roomId, roomEventListener)
        super.onDestroyView()
    }

    /**
     * The item count is always 2, even when the waiting room is hidden; setTitleViewState hides
     * that page by disabling swipes and hiding the tabs instead of removing it.
     */
    private inner class ViewPagerAdapter(fragment: FcrUIMemberListWrapperFragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            // 按位置绑定 roomId 并返回对应片段
            return when (position) {
                // Both pages are bound to the main roomId, and any position other than 0 gets the
                // waiting list fragment.
                0 -> FcrFragmentHelper.bindRoomId(FcrUIMemberListFragment(), roomId)
                else -> FcrFragmentHelper.bindRoomId(FcrUIMemberWaitingListFragment(), roomId)
            }
        }
    }

    private fun setTitleViewState(showWaitingRoom: Boolean) {
        if (showWaitingRoom) {
            binding.vBg.visibility = View.VISIBLE
            binding.tlMembersTitles.visibility = View.VISIBLE
            binding.tvNoWaitingroom.visibility = View.GONE
            binding.vpMemberPages.isUserInputEnabled = true

            (FcrRoomControlManager.getWaitingRoomId())?.let {
                var obVisibleLiveData = FcrMemberListManager.getInstance().getUserCountLiveData(it)
                obVisibleLiveData.observe(viewLifecycleOwner) {
                    LogX.i(TAG, "Waiting room user count changed it:$it")

                    if(it.third) {
                        waitingRoomRedDot.visibility = View.VISIBLE
                    } else {
                        waitingRoomRedDot.visibility = View.GONE
                    }

                    setTabText()
                }
            }

        } else {
            binding.vBg.visibility = View.GONE
            binding.tlMembersTitles.visibility = View.GONE
            binding.tvNoWaitingroom.visibility = View.VISIBLE
            binding.vpMemberPages.isUserInputEnabled = false
            // Hiding the tabs also disables swiping and animates back to the main list, so the
            // user cannot be left on the hidden waiting page.
            if(binding.vpMemberPages.currentItem != 0) {
                binding.vpMemberPages.setCurrentItem(0, true)
            }
        }
    }

    private val tabLayoutSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Identifies the waiting tab by the tag set in setupCustomTabViews; a null tab or
            // customView compares false.
            val isWaitingRoomTab = tab?.customView?.tag == 1
            if (isWaitingRoomTab) {
                // Selecting the waiting tab clears the vWaitingNew indicator; selecting the main
                // tab leaves it as it is.
                binding.vWaitingNew.visibility = View.GONE
            }
            tab?.customView?.findViewById<TextView?>(R.id.tv_members_page_title)
                ?.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_white10))
            tab?.customView?.findViewById<TextView?>(R.id.tv_members_page_count)
                ?.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_white10))
        }

        // Unselected tabs fall back to the icontext1 colour for both title and count, and
        // selection restores white10.
        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.customView?.findViewById<TextView?>(R.id.tv_members_page_title)
                ?.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_icontext1))
            tab?.customView?.findViewById<TextView?>(R.id.tv_members_page_count)
                ?.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_icontext1))
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {

        }
    }

    /**
     * For example, with 5 visible main-room users, fcr_members_count is formatted with "5" into
     * both the tab and the fallback title. If waitingRoomCount(false) returns 0, the waiting count
     * view is hidden, and it is shown only for values above 0.
     */
    private fun setTabText() {
        val membersCount = getVisibleMainRoomUserList(roomId).size
        LogX.i(TAG, "[breakout] setTabText roomId=$roomId membersCount=$membersCount")
        val memberCountText = resources.getString(R.string.fcr_members_count, membersCount.toString())
        tvMembersCount.text = memberCountText
        tvNoWaitingroomCount.text = memberCountText
        val waitingRoomCountValue = waitingRoomCount(false)
        tvWaitingRoomCount.text = resources.getString(R.string.fcr_members_count, waitingRoomCountValue.toString())
        tvWaitingRoomCount.visibility = if (waitingRoomCountValue > 0) View.VISIBLE else View.GONE
    }

    companion object {
        private const val TAG = "FcrUIMemberListWrapperFragment"

        /**
         * Fields are set before bindRoomId and show, so they exist when the fragment's setup runs.
         * A null onShowTab becomes 0, and fragmentManager is stored so that later closes use the
         * same manager.
         */
        fun showMemberList(roomId: String?, fragmentManager: FragmentManager, containerViewId: Int, onShowTab: Int? = null, onDismiss: (() -> Unit)? = null) {
            val fragment = FcrUIMemberListWrapperFragment().also {
                it.onDismiss = onDismiss
                it.onShowTab = onShowTab ?: 0
                it.attachedFragmentManager = fragmentManager
            }
            FcrFragmentHelper.bindRoomId(fragment, roomId)
            FcrFragmentHelper.show(fragmentManager.beginTransaction(), containerViewId, fragment)
        }

        /**
         * Delegates dismissal to FcrFragmentHelper using the given manager; it is shared by the
         * close button and the close_wrapper message.
         */
        fun close(fragmentManager: FragmentManager) {
            FcrFragmentHelper.dismiss(fragmentManager)
        }
    }
}
