/*
 * Shows the breakout-group management screen for one room as a fragment with two tabs, one for
 * grouped and one for ungrouped members. It reads the room id and initial group configs from its
 * arguments and hands them to an activity-scoped view model. Every group event from the room's
 * group control only triggers a view-model refresh. LiveData observers then redraw the status
 * badge, tab counts, notices and add-group button. The observer, tab mediator and binding are
 * created in onViewCreated and released in onDestroyView, so the view-related members are only
 * usable between those two calls.
 */
package cn.jalvilia.component.group.management

import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import cn.jalvilia.component.group.create.FcrGroupCreateFragment
import cn.jalvilia.component.group.management.dialog.FcrCloseGroupConfirmDialog
import cn.jalvilia.component.group.management.model.FcrUngroupedPageUiState
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrGroupManagementFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrMainRoomLoadFragment
import cn.jalvilia.ui.room.FcrRoomControlManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import io.agora.agoracore.core2.bean.FcrGroupCreateConfig
import io.agora.agoracore.core2.bean.FcrGroupState
import io.agora.agoracore.core2.bean.FcrGroupStateUpdatedEvent
import io.agora.agoracore.core2.bean.FcrGroupUpdatedEvent
import io.agora.agoracore.core2.bean.FcrGroupUserAddedEvent
import io.agora.agoracore.core2.bean.FcrGroupUserRemovedEvent
import io.agora.agoracore.core2.bean.FcrSubRoomUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrSubRoomUserLeftEvent
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.observer.FcrGroupObserver
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

class FcrGroupManagementFragment : Fragment(R.layout.fcr_group_management_fragment), FcrBackPressed {

    companion object {
        private const val ARG_ROOM_ID = "roomId"
        private const val CLOSE_GROUP_CONFIRM_DIALOG_TAG = "FcrCloseGroupConfirmDialog"
        private const val ARG_GROUP_CONFIGS = "arg_group_configs"
        /**
         * Used both to dim the add-group button and to block the add click with a toast, so both
         * stop at 50 groups.
         */
        private const val MAX_GROUP_COUNT = 50
        private const val DISABLED_ALPHA = 0.5f

        /**
         * Builds the fragment, attaches the listener and configs, and shows it in the given
         * container of the given fragment manager.
         */
        fun show(
            roomId: String?,
            fragmentManager: FragmentManager,
            containerViewId: Int,
            listener: Listener? = null,
            groupConfigs: List<FcrGroupCreateConfig> = emptyList()
        ) {
            FcrGroupManagementFragment().apply {
                FcrFragmentHelper.bindRoomId(this, roomId)
                // The listener is held in a plain field, not in the arguments.
                this.listener = listener
                // Arguments may already exist after bindRoomId, so they are extended rather than
                // replaced. Configs are stored as an ArrayList, which Bundle accepts as
                // Serializable.
                val args = arguments ?: Bundle()
                args.putSerializable(ARG_GROUP_CONFIGS, ArrayList(groupConfigs))
                arguments = args
            }.let { fragment ->
                fragmentManager.beginTransaction().apply {
                    FcrFragmentHelper.show(this, containerViewId, fragment)
                }
            }
        }
    }

    interface Listener {
        /**
         * Has an empty default body, so implementers override it only if they need it.
         */
        fun onRecreateRequested(groupConfigs: List<FcrGroupCreateConfig>) {}
    }

    private var _binding: FcrGroupManagementFragmentBinding? = null
    private val binding: FcrGroupManagementFragmentBinding
        get() = _binding ?: throw IllegalStateException("Binding is only valid between onViewCreated and onDestroyView")
    private val viewModel by lazy {
        // Scoped to the host activity, so the same instance outlives this fragment's view.
        ViewModelProvider(requireActivity()).get(FcrGroupManagementViewModel::class.java)
    }

    private var tabLayoutMediator: TabLayoutMediator? = null
    private var listener: Listener? = null
    private var groupedTabCount: Int = 0
    private var ungroupedTabCount: Int = 0

    /**
     * Ignores each event's payload and asks the view model to reload from the control, so every
     * change goes through the same refresh path.
     */
    private val groupObserver = object : FcrGroupObserver() {
        override fun onGroupsStateUpdated(event: FcrGroupStateUpdatedEvent) {
            viewModel.refreshFromControl()
        }

        override fun onGroupInfoUpdated(event: FcrGroupUpdatedEvent) {
            viewModel.refreshFromControl()
        }

        override fun onUserListAddedToGroup(events: List<FcrGroupUserAddedEvent>) {
            viewModel.refreshFromControl()
        }

        override fun onUserListRemovedFromGroup(events: List<FcrGroupUserRemovedEvent>) {
            viewModel.refreshFromControl()
        }

        override fun onSubRoomUserJoined(event: FcrSubRoomUserJoinedEvent) {
            viewModel.refreshFromControl()
        }

        override fun onSubRoomUserLeft(event: FcrSubRoomUserLeftEvent) {
            viewModel.refreshFromControl()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setting any click listener, even null, makes the root clickable. Taps on empty areas are
        // then used up here instead of reaching views behind this screen.
        view.setOnClickListener(null)
        _binding = FcrGroupManagementFragmentBinding.bind(view)

        val roomId = arguments?.getString(ARG_ROOM_ID).orEmpty()
        // A missing or wrongly typed argument falls back to an empty list.
        val groupConfigs = arguments?.getSerializable(ARG_GROUP_CONFIGS) as? ArrayList<FcrGroupCreateConfig> ?: arrayListOf()
        // Initialized before the observer is added and before observeState runs, so the first
        // events and emissions find the view model already set up.
        viewModel.initialize(roomId, groupConfigs)
        (FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl)?.getGroupControl()?.addObserver(groupObserver)

        applyWindowInsets()
        bindActions()
        setupViewPager()
        observeState()
    }

    override fun onDestroyView() {
        // Looks up the control by the same room id used in onViewCreated, so the same observer
        // instance is removed.
        val roomId = arguments?.getString(ARG_ROOM_ID).orEmpty()
        (FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl)?.getGroupControl()?.removeObserver(groupObserver)
        // Detaching the mediator before the binding is cleared drops its links to the tab layout
        // and pager.
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        _binding = null
        super.onDestroyView()
    }

    private fun applyWindowInsets() {
        // Base paddings are captured once, so each insets dispatch adds to the layout's own
        // padding rather than to padding from an earlier dispatch.
        val initialToolbarPaddingTop = binding.toolbar.paddingTop
        val initialBottomActionPaddingBottom = binding.bottomActionContainer.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.toolbar.updatePadding(
                top = initialToolbarPaddingTop + systemBarInsets.top
            )
            binding.bottomActionContainer.updatePadding(
                bottom = initialBottomActionPaddingBottom + systemBarInsets.bottom
            )
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        // Forces a first dispatch so the padding is applied even if insets were already delivered
        // before the listener was set.
        ViewCompat.requestApplyInsets(binding.root)
    }

    private fun setupViewPager() {
        binding.groupViewPager.adapter = object : FragmentStateAdapter(this) {
            // Position 0 is always the grouped page and position 1 the ungrouped page. getTabTitle
            // uses the same mapping.
            override fun getItemCount() = 2
            override fun createFragment(position: Int): Fragment {
                val roomId = arguments?.getString(ARG_ROOM_ID).orEmpty()
                return if (position == 0) {
                    FcrFragmentHelper.bindRoomId(
                        FcrGroupedFragment.newInstance(),
                        roomId
                    )
                } else {
                    FcrFragmentHelper.bindRoomId(
                        FcrUngroupedFragment.newInstance(),
                        roomId
                    )
                }
            }
        }

        tabLayoutMediator = TabLayoutMediator(
            binding.groupTabLayout,
            binding.groupViewPager
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = getTabTitle(position)
        }.also { it.attach() }
    }

    private fun bindActions() {
        binding.startGroupButton.setOnClickListener {
            viewModel.openDiscussion()
        }
        binding.endGroupButton.setOnClickListener {
            showCloseGroupConfirmDialog()
        }
        binding.recreateButton.setOnClickListener {
            val roomId = arguments?.getString(ARG_ROOM_ID).orEmpty()
            // Read before the pop, which detaches this fragment from its manager and activity.
            val fragmentManager = parentFragmentManager
            val groupConfigs = viewModel.getCurrentGroupConfigs()
            // This fragment is popped synchronously first, so the create page is shown on top of
            // whatever was beneath it: by the listener when one was given, else by this screen.
            fragmentManager.popBackStackImmediate()
            listener?.onRecreateRequested(groupConfigs) ?: showGroupCreatePage(roomId, fragmentManager)
        }
        binding.closeButton.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
        binding.addGroupButton.setOnClickListener {
            // The button is only dimmed at the limit, so the click still arrives here and the
            // check is repeated against the view model's live count.
            if (isGroupCountLimitReached()) {
                FcrToast.alarm(R.string.fmt_group_management_add_group_limit_reached)
                return@setOnClickListener
            }
            viewModel.addGroup()
        }
    }

    private fun showCloseGroupConfirmDialog() {
        // A dialog already shown under this tag blocks a second one, so repeated taps open only
        // one.
        if (childFragmentManager.findFragmentByTag(CLOSE_GROUP_CONFIRM_DIALOG_TAG) != null) return

        FcrCloseGroupConfirmDialog()
            .mode(FcrCloseGroupConfirmDialog.DialogMode.CONFIRM_CLOSE)
            .onConfirm {
                viewModel.closeDiscussion()
            }
            .show(childFragmentManager, CLOSE_GROUP_CONFIRM_DIALOG_TAG)
    }

    /**
     * Asks the parent room fragment to switch into the sub-room if it is of that type, then
     * removes this screen in either case.
     */
    fun enterSubRoom(groupId: String) {
        (parentFragment as? FcrMainRoomLoadFragment)?.enterSubRoom(groupId)
        parentFragmentManager.popBackStack()
    }

    private fun showGroupCreatePage(roomId: String, fragmentManager: FragmentManager) {
        // A blank room id leaves the create page unshown.
        if (roomId.isBlank()) return
        val fragment = FcrFragmentHelper.bindRoomId(
            FcrGroupCreateFragment.newInstance(
                roomId = roomId,
                listener = object : FcrGroupCreateFragment.Listener {
                    override fun onGroupCreateNext(config: FcrGroupCreateFragment.GroupCreateConfig) {
                        // Hosts are not distributed into groups
                        val ownerUserIds = FcrRoomControlManager.getRoomControl(roomId)
                            ?.getUserControl()
                            ?.getUserList()
                            ?.filterNot { it.role == AgoraRteRole.HOST }
                            ?.map { it.userId }
                            ?: return
                        val groupConfigs = buildGroupCreateConfigs(
                            participantUserIds = ownerUserIds,
                            groupCount = config.groupCount,
                            groupMode = config.groupMode
                        )
                        // No listener is passed, so the new management screen is shown without
                        // one.
                        show(roomId, fragmentManager, R.id.fragment_container, groupConfigs = groupConfigs)
                    }
                }
            ),
            roomId
        )
        fragmentManager.beginTransaction()
            .apply {
                FcrFragmentHelper.show(this, R.id.fragment_container, fragment)
            }
    }

    /**
     * Builds one config per group. Names are a fixed prefix plus the 1-based index padded to two
     * digits, so index 0 gives "01" and index 11 gives "12".
     */
    internal fun buildGroupCreateConfigs(
        participantUserIds: List<String>,
        groupCount: Int,
        groupMode: FcrGroupCreateFragment.GroupCreateMode
    ): List<FcrGroupCreateConfig> {
        // A group count of 0 or less becomes 1, so the modulo below never divides by zero.
        val safeGroupCount = groupCount.coerceAtLeast(1)
        val groupNames = List(safeGroupCount) { index ->
            "讨论组${(index + 1).toString().padStart(2, '0')}"
        }
        return when (groupMode) {
            FcrGroupCreateFragment.GroupCreateMode.AUTO -> {
                // Round-robin distribution of participants over the groups
                val assignedMembersByGroup = MutableList(safeGroupCount) { mutableListOf<String>() }
                // For example, 7 participants over 3 groups give group 0 the participants at
                // indices 0, 3 and 6, group 1 those at 1 and 4, and group 2 those at 2 and 5. With
                // fewer participants than groups, the extra groups stay empty.
                participantUserIds.forEachIndexed { index, userId ->
                    assignedMembersByGroup[index % safeGroupCount].add(userId)
                }
                groupNames.mapIndexed { index, groupName ->
                    FcrGroupCreateConfig(
                        groupName = groupName,
                        userList = assignedMembersByGroup[index]
                    )
                }
            }
            FcrGroupCreateFragment.GroupCreateMode.MANUAL -> {
                // In manual mode every group starts empty, and the participant list is not used.
                groupNames.map { groupName ->
                    FcrGroupCreateConfig(
                        groupName = groupName,
                        userList = emptyList()
                    )
                }
            }
        }
    }

    private fun observeState() {
        viewModel.groupState.observe(viewLifecycleOwner) { state ->
            val isStarted = state == FcrGroupState.started
            val statusText = if (isStarted) {
                getString(R.string.fmt_mobile_group_breakout_room_label_started)
            } else {
                getString(R.string.fmt_group_popup_creat_next_label_not_start)
            }
            binding.groupStatusView.text = statusText
            binding.groupStatusView.setBackgroundResource(
                if (isStarted) {
                    R.drawable.fcr_group_management_started_status_bg
                } else {
                    R.drawable.fcr_group_management_status_bg
                }
            )
            binding.groupStartedBarContainer.isVisible = isStarted
            // While groups run, the started bar replaces the bottom actions, so adding or
            // recreating groups is not offered.
            binding.bottomActionContainer.isVisible = !isStarted
        }
        viewModel.ungroupedPageState.observe(viewLifecycleOwner) { state: FcrUngroupedPageUiState ->
            val ungroupedCount = state.ungroupedMembers.size
            ungroupedTabCount = ungroupedCount
            updateTabTitles()

            // Texts are updated even while hidden, so they are already correct when the count
            // rises above zero.
            binding.groupHelpStatusView.isVisible = ungroupedCount > 0
            binding.groupHelpStatusView.text = getString(R.string.fmt_group_management_help_count_dynamic, ungroupedCount)
            binding.ungroupedNoticeContainer.isVisible = ungroupedCount > 0
            binding.ungroupedNoticeText.text = getString(R.string.fmt_group_management_ungrouped_notice, ungroupedCount)
        }
        viewModel.groupedPageState.observe(viewLifecycleOwner) { state ->
            val groupedMemberCount = state.groups.sumOf { it.assignedMemberCount }
            groupedTabCount = groupedMemberCount
            updateTabTitles()
            updateAddGroupButtonState(state.groups.size)
        }
        viewModel.uiMessage.observe(viewLifecycleOwner) { message ->
            if (message.isNullOrEmpty()) return@observe
            FcrToast.alarm(message)
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns false when this fragment is detached or nothing is on the back stack, leaving
        // the back press to the caller.
        if (!isAdded || parentFragmentManager.backStackEntryCount <= 0) return false
        parentFragmentManager.popBackStackImmediate()
        return true
    }

    private fun updateTabTitles() {
        // Returns without changes once the view is gone, since state can still be delivered around
        // view teardown.
        val currentBinding = _binding ?: return
        currentBinding.groupTabLayout.getTabAt(0)?.text = getTabTitle(0)
        currentBinding.groupTabLayout.getTabAt(1)?.text = getTabTitle(1)
    }

    private fun getTabTitle(position: Int): String {
        val title = if (position == 0) {
            getString(R.string.fmt_group_popup_creat_next_label_breakout_room)
        } else {
            getString(R.string.fmt_group_popup_creat_next_label_ungrouped)
        }
        val count = if (position == 0) groupedTabCount else ungroupedTabCount
        // The count comes from the fields set by the observers. A title with 5 ungrouped members
        // is the ungrouped label followed by the formatted count for 5.
        return title + getString(R.string.fmt_group_management_select_group_count, count)
    }

    private fun updateAddGroupButtonState(groupCount: Int) {
        // At 50 or more groups the button is drawn at half opacity; below that it is fully opaque.
        binding.addGroupButton.alpha = if (groupCount >= MAX_GROUP_COUNT) DISABLED_ALPHA else 1f
    }

    private fun isGroupCountLimitReached(): Boolean {
        return viewModel.getCurrentGroupCount() >= MAX_GROUP_COUNT
    }

}
