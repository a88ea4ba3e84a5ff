/*
 * Shows the host's member panel for a webinar room as two ViewPager2 pages: a presenter list and
 * an attendee list. Each page has a custom tab header that shows a member count, and the attendee
 * header also has a raised-hand icon. The class overrides the hooks of the base tab-member
 * fragment to supply its binding, views, view model factory, adapter, tab text and tab views.
 * initView stores the fragment manager before the base setup runs, and setupObservers then binds
 * the view model's LiveData to the tab headers. A refresh flag closes the panel and reopens it 300
 * ms later, and onDestroyView releases the view model.
 */
package cn.jalvilia.component.members.room.webinar

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import cn.jalvilia.component.members.room.FcrBaseTabMemberListFragment
import cn.jalvilia.component.members.viewmodel.FcrMemberViewModel
import cn.jalvilia.component.members.viewmodel.FcrMemberViewModelFactory
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrWebinarHostMemberFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import com.google.android.material.tabs.TabLayout

/**
 * Webinar 主持人成员列表页面（ViewPager2，2页结构）
 *
 * - 2页结构：嘉宾列表 + 观众列表
 */
class FcrUIWebinarHostMemberFragment :
  FcrBaseTabMemberListFragment<FcrWebinarHostMemberFragmentBinding, FcrMemberViewModel>() {

  companion object {
    private const val TAG = "FcrUIWebinarHostMemberListWrapperFragment"

    /**
     * Sits in the companion object, so closing works from any fragment manager the caller holds;
     * the dismissal itself is done by FcrFragmentHelper.
     */
    fun close(fragmentManager: FragmentManager) {
      FcrFragmentHelper.dismiss(fragmentManager)
    }
  }

  // ========== ViewPager2（子类 UI 组件）==========

  override fun getViewPager(): ViewPager2 = binding.vpMemberPages

  override fun getTabLayout(): TabLayout = binding.tlMembersTabs

  // ========== UI 组件（Webinar 专属）==========

  override fun getTopBarView(): View = binding.vMembersTopBar

  override fun getTitleLayout(): ViewGroup = binding.llMembersTitle

  /**
   * 创建 ViewModelFactory（传入 roomId 和 engine）
   */
  override fun createViewModelFactory(): FcrMemberViewModelFactory {
    // The factory receives the application, roomId and coreEngine, which ties the view model to
    // this room and engine.
    return FcrMemberViewModelFactory(requireActivity().application, roomId, coreEngine)
  }

  /**
   * 返回 ViewModel 类型
   */
  override fun getViewModelClass(): Class<out ViewModel> = FcrMemberViewModel::class.java

  /**
   * 创建 ViewBinding（子类提供）
   */
  override fun onCreateViewBinding(
    inflater: LayoutInflater,
    container: ViewGroup?
  ): FcrWebinarHostMemberFragmentBinding {
    return FcrWebinarHostMemberFragmentBinding.inflate(inflater, container, false)
  }

  /**
   * 初始化View
   */
  override fun initView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ) {
    // Stored before super.initView. The close handlers and refreshMemberList use this manager
    // first and fall back to parentFragmentManager only when it is null.
    attachedFragmentManager = parentFragmentManager

    // 调用父类方法完成通用初始化
    super.initView(inflater, container, savedInstanceState)

    // 重新初始化 ViewModel 状态
    viewModel?.reinitialize()
  }

  override fun setupCloseButton() {
    // ========== 关闭按钮点击 ==========
    binding.ivMembersClose.setOnClickListener {
      // The close icon and its card behave the same way, so a tap on either area dismisses the
      // panel.
      close(attachedFragmentManager ?: parentFragmentManager)
    }
    binding.cvMembersClose.setOnClickListener {
      close(attachedFragmentManager ?: parentFragmentManager)
    }
  }

  override fun getSettingsButtonView(): CardView = binding.cvMembersSettings

  override fun getSecurityContainerViewId(): Int = R.id.fl_members_menu_container

  override fun observeSettingsButtonVisibility() {
    // GONE rather than INVISIBLE, so a hidden settings card takes no space in the top bar.
    viewModel?.showSettingsButton?.observe(viewLifecycleOwner) { show ->
      binding.cvMembersSettings.visibility = if (show) View.VISIBLE else View.GONE
    }
  }

  // ========== 页面定义 ==========

  override fun createViewPagerAdapter(): FragmentStateAdapter = ViewPagerAdapter()

  override fun getTabText(position: Int): String {
    // Positions must match the adapter's order: 0 is the presenter page and 1 is the attendee
    // page. The empty string only appears for a position the two-page adapter never produces.
    return when (position) {
      0 -> getString(R.string.fmt_webinar_role_presenter) // 0. 嘉宾 (Presenter)
      1 -> getString(R.string.fmt_webinar_role_attendee)  // 1. 观众 (Audience)
      else -> ""
    }
  }

  /**
   * Inflates with a null root because the view is handed to tab.customView and not attached here;
   * that is why the InflateParams lint warning is suppressed.
   */
  @SuppressLint("InflateParams")
  override fun setupCustomTabViews() {
    // 自定义 TabLayout：需要设置 TabView，并添加监听器来更新 tab 颜色
    val tabLayout = getTabLayout()

    // 嘉宾标签
    tabLayout.getTabAt(0)?.let { tab ->
      val tabView = LayoutInflater.from(requireContext())
        .inflate(R.layout.fcr_webinar_member_tab_layout, null)
      val tabPageTitle = tabView.findViewById<TextView>(R.id.tv_members_page_title)
      tabPageTitle.text = tabLayout.resources.getString(R.string.fmt_webinar_role_presenter)
      tabPageTitle.setTextColor(tabLayout.context.getColor(R.color.fcr_ui_scene_white10))
      // This lateinit field is assigned only here, and the guestCount observer writes to it. If
      // the observer fires before this method has run, the access throws
      // UninitializedPropertyAccessException.
      tvGuestCount = tabView.findViewById<View>(R.id.tv_members_page_count) as TextView
      tvGuestCount.setTextColor(tabLayout.context.getColor(R.color.fcr_ui_scene_white10))
      tvGuestCount.visibility = View.VISIBLE

      // 初始隐藏红点和举手图标（主持人端嘉宾页不显示）
      tabView.findViewById<TextView>(R.id.fcr_red_dot).visibility = View.GONE
      // The presenter tab's hand icon is hidden and no reference is kept; only the attendee tab's
      // icon can be toggled later.
      tabView.findViewById<ImageView>(R.id.iv_hand_up_icon).visibility = View.GONE

      tab.customView = tabView
    }

    // 观众标签
    tabLayout.getTabAt(1)?.let { tab ->
      val tabView = LayoutInflater.from(requireContext())
        .inflate(R.layout.fcr_webinar_member_tab_layout, null)
      val tabPageTitle = tabView.findViewById<TextView>(R.id.tv_members_page_title)
      tabPageTitle.text = tabLayout.resources.getString(R.string.fmt_webinar_role_attendee)
      tvAudienceCount = tabView.findViewById<View>(R.id.tv_members_page_count) as TextView
      tvAudienceCount.visibility = View.VISIBLE

      // 初始隐藏红点和举手图标
      tabView.findViewById<TextView>(R.id.fcr_red_dot).visibility = View.GONE
      // Kept so the hasHandUp observer can show or hide it; it stays GONE until that observer
      // reports true.
      ivAudienceHandUpIcon = tabView.findViewById<View>(R.id.iv_hand_up_icon) as ImageView
      ivAudienceHandUpIcon.visibility = View.GONE

      tab.customView = tabView
    }

    // 添加 OnTabSelectedListener 监听器来更新 tab 颜色
    tabLayout.addOnTabSelectedListener(tabLayoutSelectedListener)
  }

  // ========== 子类 UI 组件（Webinar 专属）==========

  private lateinit var tvGuestCount: TextView
  /**
   * These three fields point into the custom tab views built in setupCustomTabViews. They are
   * valid only after that method has run.
   */
  private lateinit var tvAudienceCount: TextView
  private lateinit var ivAudienceHandUpIcon: ImageView

  // ========== 观察者 ==========

  override fun setupObservers() {
    super.setupObservers()

    // When viewModel is null, none of the count, hand-up or refresh observers are registered.
    viewModel?.let { vm ->
      // 嘉宾人数
      vm.guestCount.observe(viewLifecycleOwner) { count ->
        tvGuestCount.text = resources.getString(R.string.fcr_members_count, count.toString())
      }

      // 观众人数
      vm.audienceCount.observe(viewLifecycleOwner) { count ->
        if (count > 0) {
          // A count of 3 is formatted as "3" through fcr_members_count. A count of 0 hides the
          // attendee label, whereas the presenter count is always shown, even at 0.
          tvAudienceCount.text = resources.getString(R.string.fcr_members_count, count.toString())
          tvAudienceCount.visibility = View.VISIBLE
        } else {
          tvAudienceCount.visibility = View.GONE
        }
      }

      // 举手状态
      vm.hasHandUp.observe(viewLifecycleOwner) { hasHandUp ->
        ivAudienceHandUpIcon.visibility = if (hasHandUp) View.VISIBLE else View.GONE
        // The raise-hand image is set only when the icon becomes visible; hiding it leaves the
        // image in place.
        if (hasHandUp) {
          ivAudienceHandUpIcon.setImageResource(R.mipmap.fcr_raisehand1)
        }
      }

      // 【刷新成员列表】监听刷新标志
      vm.shouldRefreshMemberList.observe(viewLifecycleOwner) { shouldRefresh ->
        if (shouldRefresh) {
          // Only a true value rebuilds the panel; false values are ignored.
          refreshMemberList()
        }
      }
    }
  }

  // ========== Tab 切换监听器 ==========

  private val tabLayoutSelectedListener = object : com.google.android.material.tabs.TabLayout.OnTabSelectedListener {
    // Selected tabs use white10 and unselected tabs use icontext1. The presenter tab is colored
    // white10 up front, while the attendee tab keeps its layout colors until this listener first
    // fires.
    override fun onTabSelected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
      // 更新选中 tab 的文字颜色
      tab?.customView?.findViewById<TextView>(R.id.tv_members_page_title)
        ?.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_white10))
      tab?.customView?.findViewById<TextView>(R.id.tv_members_page_count)
        ?.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_white10))
    }

    override fun onTabUnselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
      // 更新未选中 tab 的文字颜色
      tab?.customView?.findViewById<TextView>(R.id.tv_members_page_title)
        ?.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_icontext1))
      tab?.customView?.findViewById<TextView>(R.id.tv_members_page_count)
        ?.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_icontext1))
    }

    override fun onTabReselected(tab: com.google.android.material.tabs.TabLayout.Tab?) {
      // 重新选中时不需要处理
    }
  }

  // ========== 横屏/竖屏适配 ==========

  override fun portraitLayout() {
    super.portraitLayout()
    // 首先是朝下偏移16dp
    val titleLayoutParams = getTitleLayout().layoutParams as ConstraintLayout.LayoutParams
    // Changes the title's existing ConstraintLayout params in place: 16dp top margin in portrait
    // against 10dp in landscape.
    titleLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.dp_16)
  }

  override fun landscapeLayout() {
    super.landscapeLayout()
    // 首先是朝下偏移10dp
    val titleLayoutParams = getTitleLayout().layoutParams as ConstraintLayout.LayoutParams
    titleLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.dp_10)
  }

  // ========== 内部适配器类 ==========

  private inner class ViewPagerAdapter : FragmentStateAdapter(this@FcrUIWebinarHostMemberFragment) {
    /**
     * The page count is fixed at two, matching the two tabs built in setupCustomTabViews.
     */
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
      // Each page is a new fragment bound to the same roomId, so both lists read the same room.
      return if (position == 0) {
        // 嘉宾列表页
        FcrFragmentHelper.bindRoomId(FcrUIWebinarHostGuestListFragment(), roomId)
      } else {
        // 观众列表页
        FcrFragmentHelper.bindRoomId(FcrUIWebinarHostAudienceListFragment(), roomId)
      }
    }
  }

  // ========== 刷新成员列表 ==========

  /**
   * 刷新成员列表（关闭当前页面后重新展示布局）
   */
  private fun refreshMemberList() {
    // The manager, container id and activity are all captured before close, because activity
    // returns null once the fragment is detached. The container is this view's parent ViewGroup
    // id, or android.R.id.content when there is no parent.
    val fragmentManager = attachedFragmentManager ?: parentFragmentManager
    // 获取容器ID
    val containerViewId = (view?.parent as? ViewGroup)?.id ?: android.R.id.content

    val activityRef = activity

    // 关闭当前弹窗
    close(fragmentManager)

    // 延迟 300ms 重新打开
    activityRef?.window?.decorView?.postDelayed({
      // The delayed block checks the captured activity, not this fragment, because this fragment
      // has already been dismissed.
      if (activityRef.isFinishing || activityRef?.isDestroyed == true) {
        return@postDelayed
      }

      // Reopens the panel in the activity's supportFragmentManager with the same roomId, container
      // and onDismiss callback.
      FcrWebinarMemberListFactory.showMemberList(
        roomId,
        activityRef.supportFragmentManager,
        containerViewId,
        null,
        onDismiss
      )
    }, 300)
  }

  override fun onDestroyView() {
    // The view model is released after the base teardown runs, and initView calls reinitialize
    // when the view is created again.
    super.onDestroyView()
    // 清理资源
    viewModel?.release()
  }
}
