/*
 * Shows the ungrouped members as a vertical list and lets the user move one of them into a group.
 * The list comes from the ungrouped page state of a view model shared across the host activity.
 * Tapping a row's move action opens a bottom sheet of group options built by that same view model,
 * and the chosen group is sent back to it. onViewCreated must bind the view before setting up the
 * recycler, because the recycler is reached through the binding.
 */
package cn.jalvilia.component.group.management

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jalvilia.component.group.management.adapter.FcrUngroupedListAdapter
import cn.jalvilia.component.group.management.dialog.FcrGroupSelectBottomSheetDialog
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrGroupManagementUngroupedFragmentBinding

class FcrUngroupedFragment : Fragment(R.layout.fcr_group_management_ungrouped_fragment) {

    private var _binding: FcrGroupManagementUngroupedFragmentBinding? = null
    /**
     * Throws with the message below if read before onViewCreated or after onDestroyView, while
     * _binding is null.
     */
    private val binding
        get() = checkNotNull(_binding) { "Binding is only valid between onViewCreated and onDestroyView" }
    /**
     * Scoped to the host activity, so every fragment in that activity that asks for this view
     * model gets the same instance and state.
     */
    private val viewModel by lazy { ViewModelProvider(requireActivity())[FcrGroupManagementViewModel::class.java] }
    private lateinit var ungroupedListAdapter: FcrUngroupedListAdapter

    companion object {
        fun newInstance(): FcrUngroupedFragment {
            return FcrUngroupedFragment().apply { arguments = Bundle() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = FcrGroupManagementUngroupedFragmentBinding.bind(view)
        setupRecyclerView()
        observeState()
    }

    override fun onDestroyView() {
        // Dropping the binding lets the view hierarchy be collected even while the fragment object
        // outlives it.
        _binding = null
        super.onDestroyView()
    }

    private fun setupRecyclerView() {
        // The options are rebuilt on every tap, so the dialog reflects group state at that moment.
        // Picking one moves the member, by user id, to that option's groupId.
        ungroupedListAdapter = FcrUngroupedListAdapter { member ->
            FcrGroupSelectBottomSheetDialog(
                requireContext(),
                member.userId,
                viewModel.buildGroupSelectOptions(),
            ) { selectedOption ->
                viewModel.moveUngroupedUserToGroup(member.userId, selectedOption.groupId)
            }.show()
        }
        binding.ungroupedRecyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = ungroupedListAdapter
            // With no item animator, the whole-list refreshes done by submitList redraw at once.
            itemAnimator = null
        }
    }

    private fun observeState() {
        // Because it observes with viewLifecycleOwner, updates stop after onDestroyView, when the
        // adapter's views are gone.
        viewModel.ungroupedPageState.observe(viewLifecycleOwner) { state ->
            ungroupedListAdapter.submitList(state.ungroupedMembers)
        }
    }
}
