/*
 * Shows the webinar guest list by filling in the hooks of FcrBaseMemberListFragment: the adapter,
 * the list view, the bottom toolbar container and its member type, the view model and its factory,
 * and the view binding. In setupObservers, the guestMembers LiveData of FcrMemberViewModel drives
 * full refreshes of FcrMemberListAdapter, while spotlight, volume and single-member updates patch
 * the adapter in place. Text typed into the search box is sent to searchGuestMembers on the view
 * model. The bottom toolbar gets one hint source, the apply-permission count from
 * FcrMemberListManager for this room.
 */
package cn.jalvilia.component.members.room.webinar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.component.members.FcrMemberListManager
import cn.jalvilia.component.members.adapter.FcrMemberListAdapter
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.model.MemberListBottomHint
import cn.jalvilia.component.members.model.MemberType
import cn.jalvilia.component.members.room.FcrBaseMemberListFragment
import cn.jalvilia.component.members.view.FcrMemberBottomToolbar
import cn.jalvilia.component.members.viewmodel.FcrMemberViewModel
import cn.jalvilia.component.members.viewmodel.FcrMemberViewModelFactory
import cn.jalvilia.component.members.viewmodel.SingleMemberUpdate
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.databinding.FcrWebinarHostGuestListFragmentBinding

/**
 * Webinar 嘉宾列表 Fragment
 *
 * 显示嘉宾列表，支持搜索功能，使用底部工具栏管理操作
 */
class FcrUIWebinarHostGuestListFragment : FcrBaseMemberListFragment<FcrWebinarHostGuestListFragmentBinding, FcrMemberViewModel>() {

    companion object {
        /**
         * Log tag for this fragment.
         */
        private const val TAG = "FcrUIWebinarHostGuestListFragment"
    }

    // ==================== 基类方法实现 ====================

    override fun createAdapter(): RecyclerView.Adapter<*> {
        // Every observer below casts getAdapter() to FcrMemberListAdapter, so if this returned
        // another adapter type those casts would throw ClassCastException. Item clicks go to
        // onClickMember.
        return FcrMemberListAdapter(
            requireContext(),
            roomId,
            onClickUser = { member -> onClickMember(member) }
        )
    }

    override fun getRecyclerView(): RecyclerView {
        // The same RecyclerView is also passed to updateVolume in the volume observer.
        return binding.rvMemberList
    }

    override fun getBottomToolbarContainerView(): View {
        return binding.bottomToolbar.root
    }

    override fun getMemberTypeForToolbar(): MemberType {
        // GUEST is also set on the adapter and the toolbar each time the guest list changes, so
        // these three stay in agreement.
        return MemberType.GUEST
    }

    /**
     * If getViewModel() returns null, only the base observers are registered. All observers here
     * use viewLifecycleOwner, so they stop when the view is destroyed.
     */
    override fun setupObservers() {
        // 调用基类处理通用相关观察者
        super.setupObservers()
        
        // 只处理需要特殊处理的观察者，避免重复
        viewModel?.apply {
            // 嘉宾列表特定的观察者
            guestMembers.observe(viewLifecycleOwner) { members ->
                LogX.d(TAG, "Guest members updated: ${members.size}")
                // 更新 adapter 的嘉宾类型
                (adapter as FcrMemberListAdapter).setMemberType(MemberType.GUEST)
                // 刷新列表
                (adapter as FcrMemberListAdapter).refresh(members)
                
                // 更新底部工具栏的角色信息
                bottomToolbar?.updateForMemberType(MemberType.GUEST)
                
                // 更新弹窗（如果有）
                updateDialogIfNeeded(members)
            }
            
            // 搜索状态在此处不做处理
            isSearching.observe(viewLifecycleOwner) { isSearching ->
            }

            // Hands the current spotlight user IDs to the adapter without rebuilding the list.
            spotLightUserIds.observe(viewLifecycleOwner) { spotLightIds ->
                (adapter as FcrMemberListAdapter).updateSpotLightUserIds(spotLightIds)
            }

            // Null updates are skipped; otherwise the user ID, volume and list view go to the
            // adapter.
            volumeUpdate.observe(viewLifecycleOwner) { update ->
                update?.let {
                    (adapter as FcrMemberListAdapter).updateVolume(it.userId, it.volume, getRecyclerView())
                }
            }

            // Replaces one member's row instead of refreshing the whole guest list.
            singleMemberUpdate.observe(viewLifecycleOwner) { update ->
                update?.let {
                    (adapter as FcrMemberListAdapter).updateSingleItem(it.member)
                }
            }
        }
    }

    override fun getViewModelClass(): Class<out androidx.lifecycle.ViewModel> {
        return FcrMemberViewModel::class.java
    }

    /**
     * The factory needs the application, this fragment's room ID and coreEngine.
     */
    override fun createViewModelFactory(): FcrMemberViewModelFactory {
        return FcrMemberViewModelFactory(
            requireActivity().application,
            roomId,
            coreEngine
        )
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrWebinarHostGuestListFragmentBinding {
        // attachToParent is false, so the fragment's view is not added to the container here.
        return FcrWebinarHostGuestListFragmentBinding.inflate(inflater, container, false)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // setupSearch reads the binding, so it runs after the base initialisation.
        super.initView(inflater, container, savedInstanceState)
        setupSearch()
    }

    override fun onBottomToolbarCreated(toolbar: FcrMemberBottomToolbar?) {
        // The toolbar may be null, and then no hint is set. The hint source pairs a LiveData with
        // a mapper: a count of 3 becomes ApplyPermission(3).
        toolbar?.setHintSources(
            viewLifecycleOwner,
            listOf(
                FcrMemberListManager.getInstance().getApplyPermissionCountLiveData(roomId) to { count: Int ->
                    MemberListBottomHint.ApplyPermission(count)
                }
            )
        )
    }

    /**
     * 设置搜索功能
     * 使用 FcrMembersSearch 组件
     */
    private fun setupSearch() {
        binding.fcrMembersSearch.apply {
            // Every text change triggers a search; if the view model is null, the text is dropped.
            setTextChangedListener { searchText ->
                // 调用 ViewModel 的搜索方法
                viewModel?.searchGuestMembers(searchText)
            }
        }
    }
}
