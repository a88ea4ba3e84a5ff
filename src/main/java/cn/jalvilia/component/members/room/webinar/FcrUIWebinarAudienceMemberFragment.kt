/*
 * Shows the webinar member list as an audience member sees it. The local user is pinned in a
 * separate self row, other guests go through a RecyclerView adapter, and the audience total
 * appears only as a hint line. Observers on FcrMemberViewModel LiveData drive every update. The
 * canViewUserCount flag is cached in allowAudienceSeeTotalCount, and the header, hint and title
 * are redrawn whenever it changes. A refresh request closes this fragment and reopens a new list
 * through FcrWebinarMemberListFactory after a short delay.
 */
package cn.jalvilia.component.members.room.webinar

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.component.members.adapter.FcrMemberListAdapter
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.model.MemberType
import cn.jalvilia.component.members.room.FcrBaseMemberListFragment
import cn.jalvilia.component.members.utils.setTextWithAlwaysVisibleSuffix
import cn.jalvilia.component.members.viewmodel.FcrMemberViewModel
import cn.jalvilia.component.members.viewmodel.FcrMemberViewModelFactory
import com.bumptech.glide.Glide
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrWebinarAudienceMemberFragmentBinding
import cn.jalvilia.ui.databinding.FcrWebinarHostAudienceMemberItemLayoutBinding
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

/**
 * Webinar 观众成员列表
 */
class FcrUIWebinarAudienceMemberFragment :
    FcrBaseMemberListFragment<FcrWebinarAudienceMemberFragmentBinding, FcrMemberViewModel>() {

    /**
     * Invoked on every close, including the close done by refreshMemberList, and handed on to the
     * reopened list so the caller still hears the final dismissal.
     */
    var onDismiss: (() -> Unit)? = null
    /**
     * Starts true until canViewUserCount first emits. updateGuestSectionHeader, updateAudienceHint
     * and updateTitle all read it to decide whether counts are shown.
     */
    var allowAudienceSeeTotalCount = true


    override fun getViewModelClass(): Class<out ViewModel> = FcrMemberViewModel::class.java
    /**
     * Built from the application, plus the roomId and coreEngine that the base class provides.
     */
    override fun createViewModelFactory(): FcrMemberViewModelFactory =
        FcrMemberViewModelFactory(requireActivity().application, roomId, coreEngine)

    override fun getRecyclerView(): RecyclerView = binding.rvMemberList

    override fun getViewModelOwner(): FcrUIWebinarAudienceMemberFragment = this

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrWebinarAudienceMemberFragmentBinding {
        return FcrWebinarAudienceMemberFragmentBinding.inflate(inflater, container, false)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        super.initView(inflater, container, savedInstanceState)
        binding.tvTitleLabel.text = getString(R.string.fmt_participants_label_participants)
        setupView()
    }

    /**
     * Reserves a 64dp blank strip at the bottom and returns it as the toolbar container.
     * removeAllViews keeps repeated calls from stacking placeholders.
     */
    override fun getBottomToolbarContainerView(): View? {
        val placeholderView = View(requireContext()).apply {
            val placeholderHeight = resources.getDimensionPixelSize(R.dimen.dp_64)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                placeholderHeight
            )
        }

        // 将占位视图添加到容器中
        binding.flBottomContainer.apply {
            removeAllViews()
            addView(placeholderView)
            visibility = View.VISIBLE
        }

        return placeholderView
    }

    override fun getMemberTypeForToolbar(): MemberType? {
        return MemberType.AUDIENCE
    }

    /**
     * Row clicks go to handleMemberClick. The observers below cast adapter to
     * FcrMemberListAdapter, so this must keep returning that type.
     */
    override fun createAdapter(): RecyclerView.Adapter<*> {
        val context = requireContext()
        return FcrMemberListAdapter(
            context,
            roomId,
            onClickUser = ::handleMemberClick,
        )
    }

    private fun setupView() {
        // Empty listeners make the root and content clickable, so taps there are consumed instead
        // of reaching views behind the list.
        binding.root.setOnClickListener {
        }
        binding.llContent.setOnClickListener {
        }

        binding.ivClose.setOnClickListener {
            closeFragment()
        }
        binding.cvClose.setOnClickListener {
            closeFragment()
        }
    }

    override fun setupObservers() {
        super.setupObservers()

        // If viewModel is null, no observer is registered and the view stays as inflated.
        viewModel?.let { vm ->
            vm.localUser.observe(viewLifecycleOwner) {
                // A null local user hides the self row instead of leaving stale data in it.
                if (it != null) {
                    setupSelfItem(it)
                } else {
                    binding.itemSelf.root.visibility = View.GONE
                }
            }

            vm.guestMembers.observe(viewLifecycleOwner) {
                updateGuestList(it)
            }

            vm.guestCount.observe(viewLifecycleOwner) { count ->
                updateGuestSectionHeader(count)
            }

            vm.audienceCount.observe(viewLifecycleOwner) { audienceCount ->
                updateAudienceHint(audienceCount)
            }

            vm.totalCount.observe(viewLifecycleOwner) { count ->
                updateTitle(count)
            }

            vm.spotLightUserIds.observe(viewLifecycleOwner) {
                (adapter as FcrMemberListAdapter).updateSpotLightUserIds(it)
            }

            // Null updates are skipped. The recyclerView is passed so the adapter can reach the
            // row currently on screen for that user.
            vm.volumeUpdate.observe(viewLifecycleOwner) { volumeUpdate ->
                volumeUpdate?.let {
                    (adapter as FcrMemberListAdapter).updateVolume(
                        it.userId,
                        it.volume,
                        getRecyclerView()
                    )
                }
            }

            vm.singleMemberUpdate.observe(viewLifecycleOwner) { update ->
                update?.let {
                    (adapter as FcrMemberListAdapter).updateSingleItem(it.member)
                }
            }

            vm.shouldRefreshMemberList.observe(viewLifecycleOwner) { shouldRefresh ->
                if (shouldRefresh) {
                    refreshMemberList()
                }
            }

            // Those LiveData only notify on change, so the cached values are re-applied here to
            // redraw the counts under the new visibility rule.
            vm.canViewUserCount.observe(viewLifecycleOwner) { canView ->
                allowAudienceSeeTotalCount = canView
                vm.guestCount.value?.let { updateGuestSectionHeader(it) }
                vm.audienceCount.value?.let { updateAudienceHint(it) }
                vm.totalCount.value?.let { updateTitle(it) }
            }
        }
    }

    /**
     * Reopens the list by closing it and scheduling a new one. The container id and activity are
     * captured before closeFragment, because the view may be detached afterwards.
     * android.R.id.content is used when the parent is missing or not a ViewGroup.
     */
    private fun refreshMemberList() {
        // 保存当前的容器ID
        val containerViewId = view?.parent?.let { (it as? ViewGroup)?.id } ?: android.R.id.content
        val context = activity

        // 先关闭当前dialog
        closeFragment()

        context?.let {
            // 延时300ms重新显示新dialog
            it.window?.decorView?.postDelayed({
                // 检查activity是否已经销毁
                if (it.isFinishing || it.isDestroyed) {
                    return@postDelayed
                }
                FcrWebinarMemberListFactory.showMemberList(
                    roomId,
                    it.supportFragmentManager,
                    containerViewId,
                    null,
                    onDismiss
                )
            }, 300)
        }

    }

    /**
     * 设置自己的Item（特殊处理）
     */
    private fun setupSelfItem(localUserData: FcrUIMemberData) {
        // The self row reuses the same binder and click path as any member, so tapping yourself
        // behaves like tapping another member.
        val selfMemberData = localUserData

        // 绑定本地用户数据到 itemSelf
        bindAudienceMemberItem(binding.itemSelf, selfMemberData)

        // 添加点击事件
        binding.itemSelf.root.setOnClickListener {
            handleMemberClick(selfMemberData)
        }

        // 显示 itemSelf
        binding.itemSelf.root.visibility = View.VISIBLE
    }

    /**
     * 绑定 FcrWebinarHostAudienceMemberItemLayoutBinding 数据
     *
     * @param binding FcrWebinarHostAudienceMemberItemLayoutBinding 实例
     * @param member FcrUIMemberData 成员数据
     */
    private fun bindAudienceMemberItem(
        binding: FcrWebinarHostAudienceMemberItemLayoutBinding,
        member: FcrUIMemberData
    ) {
        // Shows either the remote avatar image or a text avatar made from the name's initials on a
        // colored card.
        val context = requireContext()

        // 绑定头像
        val userInfo = member.userInfo
        val avatarUrl = userInfo.avatar ?: ""
        if (avatarUrl.isNotEmpty()) {
            binding.ivMemberAvatar.visibility = View.VISIBLE
            binding.ivMemberRealAvatar.visibility = View.VISIBLE
            binding.tvMemberAvatar.visibility = View.GONE
            Glide.with(context)
                .load(avatarUrl)
                .into(binding.ivMemberRealAvatar)
        } else {
            binding.ivMemberRealAvatar.visibility = View.GONE
            binding.ivMemberAvatar.visibility = View.GONE
            binding.tvMemberAvatar.visibility = View.VISIBLE
            val userName = userInfo.userName
            // For example, "alice" becomes "AL", "x" becomes "X", and an empty name gives empty
            // text.
            binding.tvMemberAvatar.text = if (userName.length >= 2) {
                userName.take(2).uppercase()
            } else {
                userName.uppercase()
            }
            // 设置头像背景颜色
            if (member.avatarColorStr.isNotEmpty()) {
                // An unparsable color string falls back to fcr_ui_scene_black1. An empty string
                // leaves the card color as it already was.
                try {
                    binding.cvMemberAvatar.setCardBackgroundColor(
                        Color.parseColor(member.avatarColorStr)
                    )
                } catch (e: Exception) {
                    binding.cvMemberAvatar.setCardBackgroundColor(
                        context.getColor(R.color.fcr_ui_scene_black1)
                    )
                }
            }
        }

        // 绑定用户名称（使用工具类处理，自动显示"(我)"等后缀并截断）
        // 在主线程中设置，确保视图已经测量完成
        val sufix = getString(R.string.fmt_attendies_labels_setting_mine)
        // Posting delays the text until the view has been laid out, so the suffix-aware truncation
        // can use the real width. The isAdded check drops the work if the fragment has already
        // been removed.
        binding.tvMemberName.post {
            if (!isAdded) return@post
            with(binding.tvMemberName) {
                setTextWithAlwaysVisibleSuffix(userInfo.userName, sufix)
            }
        }

        // 绑定举手状态
        binding.flMemberHand.visibility = if (member.isHandUp) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The more button is always shown, whether or not the hand is up.
        binding.flMemberMore.visibility = View.VISIBLE
    }

    /**
     * 更新嘉宾列表
     */
    private fun updateGuestList(guests: List<FcrUIMemberData>) {
        // 过滤掉本地用户
        val filteredGuests = guests.filter {
            // The local user is removed here because it already appears in the self row.
            !it.isLocalUser
        }

        // 使用 Adapter 显示
        (adapter as FcrMemberListAdapter).apply {
            // The member type is set before refresh so the new rows bind as guests.
            setMemberType(MemberType.GUEST)
            refresh(filteredGuests)
        }
    }

    /**
     * 更新嘉宾区域标题
     */
    private fun updateGuestSectionHeader(guestCount: Int) {
        // The header itself always shows. Only the count next to it depends on the permission
        // flag.
        binding.llGuestHeader.visibility = View.VISIBLE

        // 根据是否可以查看人数来决定嘉宾人数的显示
        if (allowAudienceSeeTotalCount) {
            binding.tvGuestHeaderCount.text =
                getString(R.string.fcr_members_count, guestCount.toString())
            binding.tvGuestHeaderCount.visibility = View.VISIBLE
        } else {
            binding.tvGuestHeaderCount.visibility = View.GONE
        }
    }

    /**
     * 更新观众提示文本
     */
    private fun updateAudienceHint(audienceCount: Int) {
        // Without permission, the hint is hidden entirely rather than showing a number.
        if (!allowAudienceSeeTotalCount) {
            binding.tvAudienceHint.visibility = View.GONE
            return
        }

        // 获取本地用户角色，如果是观众则不计入自己
        val localUserData = viewModel?.localUser?.value
        val userRole = localUserData?.userInfo?.role
        // An audience viewer excludes themself from the count. For example, 5 becomes 4. The maxOf
        // below clamps results such as 0 - 1 = -1 to 0.
        val displayAudienceCount = if (userRole == AgoraRteRole.AUDIENCE) {
            audienceCount - 1
        } else {
            audienceCount
        }

        // 确保数量不小于0
        binding.tvAudienceHint.text = getString(
            R.string.fmt_webinar_participant_list_attendee_with_others,
            maxOf(0, displayAudienceCount).toString()
        )
        binding.tvAudienceHint.visibility = View.VISIBLE
        LogX.d(
            TAG,
            "Audience hint visible, text: ${binding.tvAudienceHint.text}"
        )
    }

    /**
     * 处理成员点击
     */
    internal fun handleMemberClick(member: FcrUIMemberData) {
        // Delegates to the base class so adapter rows and the self row share one click behavior.
        onClickMember(member)
    }

    /**
     * The callback fires before the dismissal through parentFragmentManager, so listeners run even
     * when this close is only part of a refresh.
     */
    private fun closeFragment() {
        onDismiss?.invoke()
        FcrFragmentHelper.dismiss(parentFragmentManager)
    }

    /**
     * 更新标题
     */
    private fun updateTitle(totalCount: Int) = with(binding) {
        // tvTitleLabel 固定显示，不更新
        // 只更新 tvTitleCount
        tvTitleCount.text = getString(R.string.fcr_members_count, totalCount.toString())
        tvTitleCount.visibility = if (allowAudienceSeeTotalCount) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    companion object {
        /**
         * Tag used by LogX when recording the audience hint text.
         */
        private const val TAG = "FcrUIWebinarAudienceMemberFragment"
    }
}
