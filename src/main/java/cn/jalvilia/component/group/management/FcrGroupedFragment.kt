/*
 * Shows a group-management screen's grouped list and turns taps in it into calls on a view model
 * shared with the hosting activity. onViewCreated binds the view, sets up the list and its
 * adapter, and only then observes the grouped page state, pushing each new state into the adapter.
 * A group's operation button opens an anchored menu to rename or delete that group. A member's
 * operation opens a bottom sheet to move the member, and a group's "enter group" action asks the
 * parent fragment to enter that group's sub room. onDestroyView closes any open menu and clears the
 * binding.
 */
package cn.jalvilia.component.group.management

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jalvilia.component.dialog.FcrCommonBottomDialog
import cn.jalvilia.component.group.management.adapter.FcrGroupedListAdapter
import cn.jalvilia.component.group.management.dialog.FcrGroupSelectBottomSheetDialog
import cn.jalvilia.component.group.management.model.FcrGroupMemberUiModel
import cn.jalvilia.component.group.management.model.FcrGroupUiModel
import cn.jalvilia.component.rename.FcrNameEditDialog
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrGroupManagementGroupedFragmentBinding
import cn.jalvilia.ui.databinding.FcrGroupManagementOperationMenuItemLayoutBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialogButtonStyle
import cn.jalvilia.views.guide.FcrDirection
import cn.jalvilia.views.guide.FcrGuideOverlay

class FcrGroupedFragment : Fragment(R.layout.fcr_group_management_grouped_fragment) {

    companion object {
        /**
         * Always sets an empty Bundle as the arguments, so the fragment takes no input values.
         */
        fun newInstance(): FcrGroupedFragment {
            return FcrGroupedFragment().apply {
                arguments = Bundle()
            }
        }
    }

    private var _binding: FcrGroupManagementGroupedFragmentBinding? = null
    /**
     * Throws outside the view's lifetime, so code that runs after onDestroyView fails loudly
     * instead of touching a stale view.
     */
    private val binding: FcrGroupManagementGroupedFragmentBinding
        get() = _binding ?: throw IllegalStateException("Binding is only valid between onViewCreated and onDestroyView")

    /**
     * Scoped to the activity, so other fragments that ask the same activity's provider get this
     * same instance and state; it is created on first access.
     */
    internal val viewModel: FcrGroupManagementViewModel by lazy {
        ViewModelProvider(requireActivity())[FcrGroupManagementViewModel::class.java]
    }

    private lateinit var groupedListAdapter: FcrGroupedListAdapter
    /**
     * Holds at most one open operation menu, so it can be closed when a new one opens or the view
     * is destroyed.
     */
    private var groupOperationOverlay: FcrGuideOverlay? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FcrGroupManagementGroupedFragmentBinding.bind(view)
        // Must run before observeState, which uses the lateinit adapter on every emission.
        setupRecyclerView()
        observeState()
    }

    override fun onDestroyView() {
        // The overlay is anchored to a view in this hierarchy, so it is closed before that view
        // goes away.
        groupOperationOverlay?.dismiss()
        groupOperationOverlay = null
        _binding = null
        super.onDestroyView()
    }

    private fun setupRecyclerView() {
        // Entering a group does nothing when the parent fragment is not a FcrGroupManagementFragment.
        groupedListAdapter = FcrGroupedListAdapter(
            onToggleGroup = { groupId -> viewModel.toggleGroup(groupId) },
            onGroupMoreClick = { anchorView, group -> showGroupOperationMenu(anchorView, group) },
            onMemberMoreClick = { member -> showMoveGroupDialog(member) },
            onDiscussionActionClick = { group ->
                (parentFragment as? FcrGroupManagementFragment)?.enterSubRoom(group.groupId)
            }
        )
        binding.groupRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = groupedListAdapter
            // Turns off item animations, so each submitted state replaces the rows without the
            // default change animation.
            itemAnimator = null
        }
    }

    private fun showGroupOperationMenu(targetView: View, group: FcrGroupUiModel) {
        // Closes any menu still open, so two menus never show at once.
        groupOperationOverlay?.dismiss()
        val popupBinding = FcrGroupManagementOperationMenuItemLayoutBinding.inflate(
            LayoutInflater.from(targetView.context)
        )
        val overlay = FcrGuideOverlay.Builder()
            .setTargetView(targetView)
            .setGuideContent(popupBinding.root)
            .setDirection(FcrDirection.BOTTOM)
            .setDismissOnTouchOutside(true)
            .setOverlayBackgroundEnabled(false)
            .build()

        popupBinding.renameGroupAction.setOnClickListener {
            // The rename dialog opens prefilled with the group's current name.
            FcrNameEditDialog(
                contextRef = requireActivity(),
                config = FcrNameEditDialog.Config(
                    getString(R.string.fmt_group_popup_creat_next_group_name_popup_label_rename),
                    getString(R.string.fmt_toolbar_button_cancel),
                    getString(R.string.fmt_breakout_button_save_group_name_mobile),
                    24,
                    getString(R.string.fmt_group_popup_creat_next_group_name_popup_label_rename),
                    group.groupName,
                    1
                ),
                onConfirm = { dialog, newName ->
                    val trimmedName = newName.trim()
                    if (trimmedName.isEmpty()) {
                        // A blank name keeps the dialog open with an error. For example, "   "
                        // trims to "" and never reaches renameGroup. A valid name dismisses the
                        // dialog only on success.
                        dialog.setErrorTip(getString(R.string.fmt_attendies_tips_operation_failed))
                        return@FcrNameEditDialog
                    }
                    viewModel.renameGroup(
                        groupId = group.groupId,
                        newGroupName = trimmedName,
                        onSuccess = { dialog.dismiss() },
                        onError = { dialog.setErrorTip(it) }
                    )
                }
            ).show(parentFragmentManager, FcrNameEditDialog::class.java.simpleName)
            // Only the menu closes here; the rename dialog it just showed stays open.
            overlay.dismiss()
        }
        popupBinding.deleteGroupAction.setOnClickListener {
            // A group with no assigned members is deleted at once. One with members, say 3, first
            // shows a confirmation whose message includes that count.
            if (group.assignedMemberCount == 0) {
                viewModel.deleteGroup(
                    groupId = group.groupId,
                    onError = { viewModel.showUiMessage(it) }
                )
            } else {
                FcrCommonBottomDialog()
                    .title(
                        getString(
                            R.string.fmt_group_management_delete_group_title,
                            group.groupName
                        )
                    )
                    .message(
                        getString(
                            R.string.fmt_group_management_delete_group_message_with_count,
                            group.assignedMemberCount
                        )
                    )
                    .cancelButton(getString(R.string.fmt_group_popup_creat_next_group_name_popup_button_cancel_delete))
                    .buttonStyle(FcrUIDialogButtonStyle.LEFT_RED)
                    .confirmButton(getString(R.string.fmt_meetingroom_button_sure)) {
                        // The delete runs only when confirmed, and failures surface through the
                        // view model's UI message.
                        viewModel.deleteGroup(
                            groupId = group.groupId,
                            onError = { viewModel.showUiMessage(it) }
                        )
                    }
                    .show(requireActivity().supportFragmentManager, "group_delete_confirm_dialog")
            }
            // The menu closes in both branches, whether or not a confirmation is shown.
            overlay.dismiss()
        }
        // Stored before showing, so a later menu or onDestroyView can dismiss it.
        groupOperationOverlay = overlay
        groupOperationOverlay?.show()
    }

    private fun observeState() {
        // Tied to the view lifecycle, so updates stop at onDestroyView and never reach a cleared
        // binding.
        viewModel.groupedPageState.observe(viewLifecycleOwner) { pageState ->
            groupedListAdapter.submitState(pageState)
        }
    }

    private fun showMoveGroupDialog(member: FcrGroupMemberUiModel) {
        // The view model builds the target groups for this member, and the label is used for the
        // ungrouped option.
        val options = viewModel.buildMoveOptionsForGroupedMember(
            member = member,
            ungroupedLabel = getString(R.string.fmt_group_popup_creat_next_label_ungrouped)
        )
        // When there is no group to move to, a toast is shown instead of an empty sheet.
        if (options.isEmpty()) {
            FcrToast.alarm(stringResId = R.string.fmt_attendies_tips_operation_failed)
            return
        }
        // The move uses the member's current groupId as the source and the chosen option's groupId
        // as the target.
        FcrGroupSelectBottomSheetDialog(
            context = requireContext(),
            userId = member.userId,
            options = options,
            onConfirm = { option ->
                viewModel.moveGroupedUserToGroup(
                    userId = member.userId,
                    currentGroupId = member.groupId,
                    targetGroupId = option.groupId
                )
            }
        ).show()
    }
}
