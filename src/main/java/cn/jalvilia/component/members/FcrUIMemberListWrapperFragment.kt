/*
 * Shows a full-screen member panel with two pages, one for the main room and one for the waiting
 * room, linked to a tab strip. The companion `showMemberList` builds the fragment, stores the
 * starting tab, the dismiss callback and the owning FragmentManager, and binds the room id before
 * showing it. `initView` subscribes to message-bus events for user-count changes and close
 * requests, and to LiveData for whether the waiting-room tab is shown. `onViewCreated` builds the
 * pager, the custom tab views and the count observers, then applies orientation-specific spacing.
 * Every count change goes through `setTabText`, which redraws both tab counts and the single-room
 * summary label.
 */
package cn.jalvilia.component.members

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrUiMemberListWrapperFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.getWaitingRoomId
import cn.jalvilia.utils.isShowWaitingRoomTab
import cn.jalvilia.utils.waitingRoomCount
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver
import io.agora.core.common.log.LogX

/**
 * Implements FcrBackPressed so that the back key closes the panel instead of passing on to the
 * host.
 */
class FcrUIMemberListWrapperFragment : FcrBizBindingFragment<FcrUiMemberListWrapperFragmentBinding>(),
    FcrBackPressed {

    companion object {
        private const val TAG = "FcrUIMemberListWrapperFragment"

        /**
         * @param roomId 房间id
         * @param fragmentManager
         * @param containerViewId 父布局id
         * @param onShowTab 展示tab的位置
         * @param onDismiss 退出监听
         */
        fun showMemberList(
            roomId: String?,
            fragmentManager: FragmentManager,
            containerViewId: Int,
            onShowTab: Int? = null,
            onDismiss: (() -> Unit)? = null
        ) {
            // Fields are set on the new instance before the transaction runs, so `initView` and
            // `setupView` can rely on them. `attachedFragmentManager` must be set here, because
            // every close path reads it.
            FcrUIMemberListWrapperFragment().also {
                it.onDismiss = onDismiss
                // A null tab index falls back to 0, which is the main-room page.
                it.onShowTab = onShowTab ?: 0
                it.attachedFragmentManager = fragmentManager
                FcrFragmentHelper.bindRoomId(it, roomId)
            }.let {
                FcrFragmentHelper.show(
                    fragmentManager.beginTransaction(), containerViewId, it
                )
            }
        }

        /**
         * The same static close path serves the close button, the back key and the bus message.
         */
        fun close(fragmentManager: FragmentManager) {
            FcrFragmentHelper.dismiss(fragmentManager)
        }
    }

    /**
     * Invoked only by the close button. Back presses and the "close_wrapper" message close the
     * panel without calling it.
     */
    private var onDismiss: (() -> Unit)? = null
    /**
     * The four lateinit views are taken from the custom tab layouts in `setupView`. `setTabText`
     * and the red-dot observers must not run before that.
     */
    private lateinit var tvWaitingRoomCount: TextView
    private lateinit var tvMembersCount: TextView
    private lateinit var mainRoomRedDot: TextView
    private lateinit var waitingRoomRedDot: TextView
    private lateinit var attachedFragmentManager: FragmentManager
    private var onShowTab: Int = 0

    /**
     * Both observers only redraw counts. They are fields so the same instances can be removed in
     * `onDestroyView`.
     */
    private val userCountChangedObserver = FcrMessageObserver {
        setTabText()
    }
    private val waitingUserCountChangedObserver = FcrMessageObserver {
        setTabText()
    }
    private val closeWrapperObserver = object : FcrMessageObserver {
        override fun onReceive(data: FcrMessage) {
            // Closes through the stored manager, so a close can be requested from elsewhere
            // with only the room id.
            close(attachedFragmentManager)
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {

        // Software rendering is forced for this label alone. Other views keep the default layer
        // type.
        binding.tvNoWaitingroom.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        if (!::attachedFragmentManager.isInitialized) {
            attachedFragmentManager = parentFragmentManager
        }
        // Starts with the main room as the manager's current room, matching page 0.
        FcrMemberListManager.getInstance().setCurrentRoomId(roomId)

        FcrMessageBus.get(roomId)
            .addObserver(
                "msg_waiting_room_user_count_changed",
                waitingUserCountChangedObserver
            )

        // Applies the current waiting-room visibility right away. The LiveData observer below then
        // keeps it in sync.
        setTitleViewState(isShowWaitingRoomTab())
        // Posting defers the selection until the view's message queue runs, after the tabs exist.
        // An `onShowTab` beyond the tab count gives a null tab and selects nothing.
        binding.tlMembersTitles.post {
            val tab = binding.tlMembersTitles.getTabAt(onShowTab)
            tab?.select()
        }
        FcrMessageBus.get(roomId).addObserver("msg_room_user_count_changed", userCountChangedObserver)

        // 等候室tab显示状态变化
        FcrMemberListManager.getInstance().let {
            it.getTabDisplayLiveData().observe(this) { show ->
                setTitleViewState(show)
            }
        }
        // 收到关闭消息时关闭面板
        FcrMessageBus.get(roomId).addObserver("close_wrapper", closeWrapperObserver)

    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrUiMemberListWrapperFragmentBinding {
        return FcrUiMemberListWrapperFragmentBinding.inflate(inflater, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
        reLayout()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        reLayout()
    }

    /**
     * 重新布局屏幕旋转后的布局
     */
    private fun reLayout() {
        if (FcrDeviceUtils.isPortrait(requireContext())) {
            portraitLayout()
        } else {
            landscapeLayout()
        }
    }


    private fun setupView() {
        // A click listener makes the root clickable, so touches on empty panel areas are consumed
        // and do not reach views underneath.
        binding.root.setOnClickListener { }
        binding.ivMembersClose.setOnClickListener {
            onDismiss?.invoke()
            close(attachedFragmentManager)
        }

        // The top bar acts as a status-bar spacer. `reLayout` sets it again just after this,
        // depending on orientation.
        binding.vMembersTopBar.layoutParams.height = FcrDeviceUtils.getStatusBarHeight(requireActivity())

        binding.vpMemberPages.adapter = ViewPagerAdapter()
        binding.vpMemberPages.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Keeps the manager's current room in step with the visible page. If the
                // waiting-room id is null on page 1, the previous id stays in place.
                when (position) {
                    0 -> {
                        // 在全体成员页，将在这里设置房间id
                        FcrMemberListManager.getInstance().setCurrentRoomId(roomId)
                    }
                    1 -> {
                        // 在等候室页，将在这里设置等候室id
                        val currentWaitingRoomId = getWaitingRoomId()
                        if (currentWaitingRoomId != null) {
                            FcrMemberListManager.getInstance().setCurrentRoomId(currentWaitingRoomId)
                        }
                    }
                }
            }
        })
        // The mediator creates one tab per pager page and sets plain text. The custom views set
        // below replace that look.
        TabLayoutMediator(
            binding.tlMembersTitles,
            binding.vpMemberPages
        ) { tab, position ->
            when (position) {
                0 -> {
                    tab.text = requireContext().getString(R.string.fmt_meetinginfo_dialog_title_meeting_info)
                }

                1 -> {
                    tab.text = requireContext().getString(R.string.fmt_attendies_tab_meetingroom)
                }
            }
        }.attach()

        // Both tabs use the same layout. The first starts in the selected colour because page 0 is
        // selected at first.
        binding.tlMembersTitles.apply {
            val mainRoomTab = LayoutInflater.from(requireContext())
                .inflate(R.layout.fcr_members_list_title_tab_layout, null)
            mainRoomTab.findViewById<TextView>(R.id.tv_members_page_title).apply {
                text = resources.getString(R.string.fmt_attendies_tab_meetingroom)
                setTextColor(context.getColor(R.color.fcr_ui_scene_white10))
            }
            tvMembersCount = mainRoomTab.findViewById(R.id.tv_members_page_count)
            tvMembersCount.setTextColor(context.getColor(R.color.fcr_ui_scene_white10))
            mainRoomRedDot = mainRoomTab.findViewById(R.id.fcr_red_dot)
            getTabAt(0)?.setCustomView(mainRoomTab)

            val waitingRoomTab = LayoutInflater.from(requireContext())
                .inflate(R.layout.fcr_members_list_title_tab_layout, null)
            waitingRoomTab.findViewById<TextView>(R.id.tv_members_page_title).apply {
                text = resources.getString(R.string.fmt_attendies_tab_waitingroom)
            }
            tvWaitingRoomCount = waitingRoomTab.findViewById(R.id.tv_members_page_count)
            waitingRoomRedDot = waitingRoomTab.findViewById(R.id.fcr_red_dot)
            // This tag lets the selection listener recognise the waiting-room tab without relying
            // on its position.
            waitingRoomTab.tag = 1
            getTabAt(1)?.setCustomView(waitingRoomTab)

            addOnTabSelectedListener(tabLayoutSelectedListener)
        }
        // 新消息红点状态
        mainRoomRedDot.isVisible = false

        // 用户数量变化
        FcrMemberListManager.getInstance().getUserCountLiveData(roomId).observe(viewLifecycleOwner) {
            // The third value of the emitted triple switches the main-room red dot on or off.
            if (it.third) {
                mainRoomRedDot.isVisible = true
            } else {
                mainRoomRedDot.isVisible = false
            }
            setTabText()
        }
        // Draws the counts once right away rather than waiting for the first LiveData or bus
        // event.
        setTabText()
    }

    private val tabLayoutSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            // Selecting the waiting-room tab hides the separate "new" marker `vWaitingNew`.
            if (tab?.customView?.tag == 1) {
                binding.vWaitingNew.isVisible = false
            }
            // Selected tabs use the white10 colour for title and count, and unselected tabs use
            // icontext1. Both callbacks must change the same two views.
            tab?.customView?.findViewById<TextView>(R.id.tv_members_page_title)?.apply {
                // "选中之后的文本颜色"
                setTextColor(context.getColor(R.color.fcr_ui_scene_white10))
            }
            tab?.customView?.findViewById<TextView>(R.id.tv_members_page_count)?.apply {
                // "选中之后的文本颜色"
                setTextColor(context.getColor(R.color.fcr_ui_scene_white10))
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            tab?.customView?.findViewById<TextView>(R.id.tv_members_page_title)?.apply {
                // "没选中的文本颜色"
                setTextColor(context.getColor(R.color.fcr_ui_scene_icontext1))
            }
            tab?.customView?.findViewById<TextView>(R.id.tv_members_page_count)?.apply {
                // "没选中的文本颜色"
                setTextColor(context.getColor(R.color.fcr_ui_scene_icontext1))
            }
        }

        // Reselection needs no colour change because the tab already has the selected colours.
        override fun onTabReselected(tab: TabLayout.Tab?) { }
    }

    /**
     * 竖屏的时候
     */
    private fun portraitLayout() {
        // In portrait the spacer equals the status-bar height, and the title gets a 16dp top
        // margin.
        binding.vMembersTopBar.layoutParams.height = FcrDeviceUtils.getStatusBarHeight(requireActivity())
        (binding.llMembersTitle.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            resources.getDimensionPixelSize(R.dimen.dp_16)
    }

    /**
     * 横屏的时候
     */
    private fun landscapeLayout() {
        // In landscape the spacer collapses to zero height, and the title margin shrinks to 10dp.
        binding.vMembersTopBar.layoutParams.height = 0
        (binding.llMembersTitle.layoutParams as ConstraintLayout.LayoutParams).topMargin =
            resources.getDimensionPixelSize(R.dimen.dp_10)
    }

    override fun onDestroyView() {
        // Removes the two count observers and the close observer added in `initView` from the
        // same roomId bus, so they stop acting on views that no longer exist.
        super.onDestroyView()
        FcrMessageBus.get(roomId)
            .removeObserver("msg_waiting_room_user_count_changed", waitingUserCountChangedObserver)
        FcrMessageBus.get(roomId).removeObserver("msg_room_user_count_changed", userCountChangedObserver)
        FcrMessageBus.get(roomId).removeObserver("close_wrapper", closeWrapperObserver)
    }

    /**
     * Both pages get the main roomId. Which room the manager works on is switched by the
     * page-change callback, not by the page.
     */
    private inner class ViewPagerAdapter : FragmentStateAdapter(this@FcrUIMemberListWrapperFragment) {

        override fun getItemCount(): Int {
            // Always two pages. When the waiting-room tab is hidden, only swiping is disabled and
            // the second page still exists.
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            return if (position == 0) {
                FcrFragmentHelper.bindRoomId(FcrUIMemberListFragment(), roomId)
            } else {
                FcrFragmentHelper.bindRoomId(FcrUIMemberWaitingListFragment(), roomId)
            }
        }
    }

    /**
     * 设置标题显示状态
     */
    private fun setTitleViewState(show: Boolean) {
        // Showing the tabs also starts observing the waiting-room count, keyed by
        // `FcrRoomControlManager.waitingRoomId`. If that id is null, no waiting-room observer is
        // added.
        if (show) {
            binding.vBg.isVisible = true
            binding.tlMembersTitles.isVisible = true
            binding.tvNoWaitingroom.isVisible = false
            binding.vpMemberPages.isUserInputEnabled = true
            FcrRoomControlManager.getWaitingRoomId()?.let {
                FcrMemberListManager.getInstance()
                    .getUserCountLiveData(it)
                    .observe(viewLifecycleOwner) {
                        LogX.i(TAG, "等候室人数变化 it:$it")
                        // The third value drives the waiting-room red dot, the same way as for the
                        // main room.
                        if (it.third) {
                            waitingRoomRedDot.isVisible = true
                        } else {
                            waitingRoomRedDot.isVisible = false
                        }
                        setTabText()
                    }
            }
        } else {
            binding.vBg.isVisible = false
            binding.tlMembersTitles.isVisible = false
            binding.tvNoWaitingroom.isVisible = true
            binding.vpMemberPages.isUserInputEnabled = false
            // With tabs hidden, the pager is moved back to page 0 with animation, so a
            // waiting-room page the user can't leave is never left showing.
            if (binding.vpMemberPages.currentItem != 0) {
                binding.vpMemberPages.setCurrentItem(0, true)
            }
        }
    }

    /**
     * 更新成员数量文本
     */
    private fun setTabText() {
        // The count is the size of the room's user list. It becomes 0 if the room control, user
        // control or list is missing.
        val userCount = roomProvider.baseRoomControl?.userControl?.userList?.size ?: 0
        tvMembersCount.text =
            resources.getString(R.string.fcr_members_count, userCount.toString())
        var memberCountDescriptor =
            resources.getString(R.string.fmt_participants_label_participants) + resources.getString(
                R.string.fcr_members_count,
                userCount.toString()
            )
        val spanString = SpannableString(memberCountDescriptor)
        // Bold runs from index 0 up to the last '('. For example, a 12-character text whose last
        // '(' is at index 8 bolds characters 0–7 and leaves the bracketed count normal. The
        // formatted count must contain '('.
        val boldEndIndex = memberCountDescriptor.lastIndexOf('(')
        val boldSpan = StyleSpan(Typeface.BOLD)
        spanString.setSpan(boldSpan, 0, boldEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        binding.tvNoWaitingroomTitle.text = spanString
        // The waiting-room count is always formatted, but it is shown only when it is above zero.
        val waitingRoomCount = waitingRoomCount(false)
        tvWaitingRoomCount.text =
            resources.getString(R.string.fcr_members_count, waitingRoomCount.toString())
        tvWaitingRoomCount.isVisible = waitingRoomCount > 0
    }

    override fun onBackPressed(): Boolean {
        close(attachedFragmentManager)
        // Returning true tells the caller the back press was handled.
        return true
    }
}
