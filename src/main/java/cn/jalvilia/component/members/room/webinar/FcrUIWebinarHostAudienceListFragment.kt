/*
 * Shows the host's list of webinar audience members, with name search and loading of further
 * results while a search is active. initView runs the base setup and then attaches the search
 * listener and a scroll listener. Observers on the member view model push rows, spotlight ids,
 * volume levels, single-row changes and local-role changes into the FcrMemberListAdapter, and they
 * switch between the list and the empty view. The bottom toolbar counts raised hands from the view
 * model, and tapping its hint scrolls to the first raised hand. The casts of adapter assume that
 * createAdapter returned an FcrMemberListAdapter.
 */
package cn.jalvilia.component.members.room.webinar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModel
import cn.jalvilia.component.members.adapter.FcrMemberListAdapter
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.model.MemberListBottomHint
import cn.jalvilia.component.members.model.MemberType
import cn.jalvilia.component.members.room.FcrBaseMemberListFragment
import cn.jalvilia.component.members.view.FcrMemberBottomToolbar
import cn.jalvilia.component.members.viewmodel.FcrMemberViewModel
import cn.jalvilia.component.members.viewmodel.FcrMemberViewModelFactory
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.databinding.FcrWebinarHostAudienceListFragmentBinding
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

/**
 * Host view of the audience list in the webinar scenario.
 * Shows the audience with name search and infinite scroll while searching.
 */
class FcrUIWebinarHostAudienceListFragment : FcrBaseMemberListFragment<FcrWebinarHostAudienceListFragmentBinding, FcrMemberViewModel>() {

    companion object {
        private const val TAG = "FcrUIWebinarHostAudienceListFragment"
    }

    override fun getRecyclerView(): RecyclerView = binding.rvMemberList

    /**
     * The view model is built from the application, this room's roomId and its coreEngine.
     */
    override fun createViewModelFactory(): FcrMemberViewModelFactory {
        return FcrMemberViewModelFactory(
            requireActivity().application,
            roomId,
            coreEngine
        )
    }

    override fun getViewModelClass(): Class<out ViewModel> {
        return FcrMemberViewModel::class.java
    }

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FcrWebinarHostAudienceListFragmentBinding {
        return FcrWebinarHostAudienceListFragmentBinding.inflate(inflater, container, false)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // The base setup runs first, and setupSearch and setupInfiniteScroll then use binding,
        // recyclerView and viewModel.
        super.initView(inflater, container, savedInstanceState)

        setupSearch()
        setupInfiniteScroll()
    }

    override fun getBottomToolbarContainerView(): View = binding.bottomToolbar.root

    override fun getMemberTypeForToolbar(): MemberType = MemberType.AUDIENCE

    override fun onBottomToolbarCreated(toolbar: FcrMemberBottomToolbar?) {
        // Feed the hand-up count to the toolbar as a hint source and as the hand-up counter
        viewModel?.handUpCount?.let { handUpCount ->
            toolbar?.setHintSources(
                viewLifecycleOwner,
                listOf(handUpCount to { count: Int -> MemberListBottomHint.HandUp(count) })
            )
            // The same handUpCount LiveData feeds both the hint, where it is mapped to
            // MemberListBottomHint.HandUp, and the counter.
            toolbar?.setHandUpCountSource(handUpCount, viewLifecycleOwner)
        }
        // The click handler is set even when viewModel or handUpCount is null, and in that case
        // scrollToFirstHandUp returns without scrolling.
        toolbar?.setOnHandUpHintClickListener { scrollToFirstHandUp() }
    }

    /**
     * Scroll audience list to the first handed-up member.
     */
    private fun scrollToFirstHandUp() {
        // Nothing happens while there is no view model or the audience list has no value yet.
        val audienceList = viewModel?.audienceMembers?.value ?: return
        // This index matches a row only because the audienceMembers observer passes the same list
        // to the adapter. For example, with [A, B raised, C] it scrolls to row 1, and with no
        // raised hand indexOfFirst gives -1, so there is no scroll.
        val index = audienceList.indexOfFirst { it.isHandUp }
        if (index >= 0) {
            getRecyclerView().smoothScrollToPosition(index)
        }
    }

    override fun createAdapter(): RecyclerView.Adapter<*> {
        // Row taps go to the base class's onClickMember. If there is no room control or local
        // user, the role is null, and null is not PARTICIPANT, so the action buttons are shown.
        return FcrMemberListAdapter(requireContext(), roomId, { member ->
            onClickMember(member)
        }).apply {
            // Show the audience action buttons for every local role except Participant
            showAudienceMoreButton =
                FcrRoomControlManager.getRoomControl(roomId)?.getUserControl()?.localUser?.role != AgoraRteRole.PARTICIPANT
        }
    }

    override fun setupObservers() {
        // The base observers are registered before the audience-specific ones below.
        super.setupObservers()

        viewModel?.apply {
            // Clear the list when there is no audience data
            hasAudienceData.observe(viewLifecycleOwner) { hasAudienceData ->
                if (!hasAudienceData) {
                    (adapter as FcrMemberListAdapter).refresh(emptyList())
                    // Passing an empty list here shows vEmpty and hides the list.
                    updateEmptyState(emptyList())
                }
            }

            // Listen for audience members updates
            audienceMembers.observe(viewLifecycleOwner) { members ->
                LogX.d(TAG, "Audience members updated: ${members.size}")
                (adapter as FcrMemberListAdapter).setMemberType(MemberType.AUDIENCE)
                (adapter as FcrMemberListAdapter).refresh(members)
                // Update bottom toolbar for Audience tab
                bottomToolbar?.updateForMemberType(MemberType.AUDIENCE)
                // Update dialog to show latest data
                updateDialogIfNeeded(members)
                // Update empty state
                updateEmptyState(members)
            }

            // This observer takes no action, because the scroll listener reads isSearching.value
            // directly.
            isSearching.observe(viewLifecycleOwner) { }

            // Spotlight state updates (for audience tab, to show spotlight status)
            spotLightUserIds.observe(viewLifecycleOwner) { users ->
                (adapter as FcrMemberListAdapter).updateSpotLightUserIds(users)
            }

            // Volume updates
            volumeUpdate.observe(viewLifecycleOwner) { update ->
                update?.let {
                    (adapter as FcrMemberListAdapter).updateVolume(it.userId, it.volume, getRecyclerView())
                }
            }

            // Single member updates
            // Note: Dialog updates are handled by updateDialogIfNeeded in audienceMembers observer
            singleMemberUpdate.observe(viewLifecycleOwner) { update ->
                update?.let {
                    (adapter as FcrMemberListAdapter).updateSingleItem(it.member)
                }
            }

            // Local user role changes - update adapter for button visibility and role
            localUserRoleChanged.observe(viewLifecycleOwner) { newRole ->
                (adapter as FcrMemberListAdapter).apply {
                    // A null role counts as not PARTICIPANT, so the buttons are shown, and
                    // localRole is set only with a non-null role.
                    showAudienceMoreButton = newRole != AgoraRteRole.PARTICIPANT
                    newRole?.let { localRole = it }
                    // Rows that are already bound are refreshed in full, because button visibility
                    // depends on the local role.
                    notifyDataSetChanged()
                }
            }
        }
    }

    private fun setupSearch() {
        // Every text change starts a new audience search with the current text.
        binding.fcrMembersSearch.setTextChangedListener { text ->
            viewModel?.searchAudienceMembers(text)
        }
    }

    private fun setupInfiniteScroll() {
        getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Only handle infinite scroll in search mode
                if (viewModel?.isSearching?.value != true) {
                    return
                }

                val layoutManager = recyclerView.layoutManager ?: return
                // GridLayoutManager extends LinearLayoutManager, so grids also match the first
                // branch, and any other layout manager ends the check.
                val lastVisibleItemPosition = when (layoutManager) {
                    is LinearLayoutManager -> layoutManager.findLastVisibleItemPosition()
                    is GridLayoutManager -> layoutManager.findLastVisibleItemPosition()
                    else -> return
                }

                // itemCount is the number of rows the adapter currently holds, not the full
                // audience size.
                val totalItemCount = layoutManager.itemCount

                // Load more audience when scrolled near the end (within 5 items)
                if (lastVisibleItemPosition >= totalItemCount - 5) {
                    // For example, with 40 rows the check passes once row 35 is visible. It passes
                    // on every scroll event near the end, so loadMoreAudience can be called many
                    // times with the same keyword. With fewer than five rows, any scroll passes.
                    val keyword = binding.fcrMembersSearch.getText()
                    viewModel?.loadMoreAudience(keyword)
                }
            }
        })
    }

    /**
     * vEmpty and the list are shown one at a time: an empty list shows only vEmpty, and any member
     * shows only the list.
     */
    private fun updateEmptyState(members: List<FcrUIMemberData>) {
        val isEmpty = members.isEmpty()
        binding.vEmpty.root.isVisible = isEmpty
        getRecyclerView().isVisible = !isEmpty
    }

}
