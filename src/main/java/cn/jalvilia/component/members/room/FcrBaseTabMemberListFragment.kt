/*
 * Base for a full-screen member panel whose ViewPager2 pages, one per member category, are paired
 * with a TabLayout. initView resolves the ViewModel, then wires the views, pager and tabs, then
 * sizes the top bar for the current orientation. The initial tab, given by onShowTab, is selected
 * in a posted task once layout has finished. Subclasses supply the views, pager adapter and tab
 * labels, and can react to tab and orientation changes. Closing through close or the back press
 * runs the onDismiss callback and then dismisses through FcrFragmentHelper.
 */
package cn.jalvilia.component.members.room

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.res.Configuration

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.members.model.MemberType
import cn.jalvilia.component.members.utils.FcrMemberPermissionCheckerUtils
import cn.jalvilia.component.more.security.FcrUISecurityFragment
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Base member list Fragment for tab-based layout.
 * Hosts a ViewPager2 with tabs backed by a FragmentStateAdapter.
 *
 * @param T ViewBinding type
 * @param V ViewModel type
 */
abstract class FcrBaseTabMemberListFragment<T : ViewBinding, V : ViewModel>: FcrBizBindingFragment<T>(),  FcrBackPressed{

    // ==================== ViewModel ====================

    protected var viewModel: V? = null

    // ==================== Fragment Manager ====================

    protected var attachedFragmentManager: FragmentManager? = null

    // ==================== Callback ====================
    var onDismiss: (() -> Unit)? = null

    // ==================== Tab Selection ====================

    var onShowTab: Int = MemberType.GUEST.value

    // ==================== Abstract Methods ====================

    /**
     * Get the ViewPager2 instance.
     */
    protected abstract fun getViewPager(): ViewPager2

    /**
     * Get the TabLayout instance.
     */
    protected abstract fun getTabLayout(): TabLayout

    /**
     * Get the top bar view.
     */
    protected abstract fun getTopBarView(): View

    /**
     * Get the title view.
     */
    protected abstract fun getTitleLayout(): ViewGroup

    // ==================== Lifecycle ====================

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        initViewModel()
        setupView()
        reLayout()

        // Select the tab after view layout is complete
        getTabLayout().post {
            val tab = getTabLayout().getTabAt(onShowTab)
            tab?.select()
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers start after the view exists. The base version only sets the settings button
        // visibility.
        setupObservers()
    }

    // ==================== ViewModel Initialization ====================

    protected open fun initViewModel() {
        val viewModelFactory = createViewModelFactory()
        val viewModelClass = getViewModelClass()
        // Both hooks must be overridden, or viewModel stays null.
        if (viewModelFactory != null && viewModelClass != null) {
            // Scoped to getViewModelOwner(), the Activity by default, so other fragments of that
            // Activity using the same class share this instance.
            val provider = ViewModelProvider(getViewModelOwner(), viewModelFactory)
            @Suppress("UNCHECKED_CAST")
            viewModel = provider.get(viewModelClass) as? V
        }
    }

    /**
     * Get the ViewModelStoreOwner for the ViewModel.
     * Defaults to the hosting Activity.
     */
    protected open fun getViewModelOwner(): ViewModelStoreOwner {
        return requireActivity()
    }

    /**
     * Create ViewModelFactory for the ViewModel.
     * Subclasses override this to provide the factory.
     */
    protected open fun createViewModelFactory(): ViewModelProvider.Factory? {
        return null
    }

    /**
     * Get the ViewModel class.
     * Subclasses override this to specify the ViewModel type.
     */
    protected open fun getViewModelClass(): Class<out ViewModel>? {
        return null
    }

    // ==================== Setup ====================

    protected open fun setupView() {
        // An empty listener makes the root clickable, so taps on empty areas are consumed by this
        // panel and do not reach views underneath.
        binding.getRoot().setOnClickListener {  }
        setupCloseButton()
        setupSettingsButton()
        setupStatusBar()
        // The pager must have its adapter before setupTabLayout, because TabLayoutMediator.attach
        // builds tabs from the adapter's item count.
        setupViewPager()
        setupTabLayout()
    }

    protected open fun setupCloseButton() {
        // Subclasses can override to setup custom behavior
        // Default: no-op (base class only)
    }

    /**
     * Get the settings button view for security settings.
     * Subclasses can override to provide the button view.
     */
    protected open fun getSettingsButtonView(): View? = null

    /**
     * Get the container view ID for security fragment.
     * Subclasses can override to specify the container ID.
     */
    protected open fun getSecurityContainerViewId(): Int = -1

    private fun setupSettingsButton() {
        val button = getSettingsButtonView() ?: return
        val containerId = getSecurityContainerViewId()
        // -1 is the "no container" value of getSecurityContainerViewId. Without a real container,
        // the button gets no listener.
        if (containerId == -1) return

        button.setOnClickListener {
            // The security screen goes into the parent fragment manager, inside the container
            // given by the subclass.
            FcrUISecurityFragment.show(
                roomId = roomId,
                fragmentManager = parentFragmentManager,
                containerViewId = containerId,
            )
        }
    }

    /**
     * Set settings button visibility based on security permission.
     */
    protected open fun observeSettingsButtonVisibility() {
        val button = getSettingsButtonView() ?: return
        // The permission is read once per call, so visibility changes only when this method runs
        // again.
        val permissionChecker = FcrMemberPermissionCheckerUtils(roomProvider.baseRoomControl)
        val canViewSecuritySettings = permissionChecker.localUserCanViewSecuritySettings()
        button.visibility = if (canViewSecuritySettings) View.VISIBLE else View.GONE
    }

    protected open fun setupStatusBar() {
        // Size top bar to the status bar height
        val backLayoutParams = getTopBarView().layoutParams
        // In portrait the top bar is exactly as tall as the status bar. landscapeLayout collapses
        // it to 0.
        backLayoutParams.height = FcrDeviceUtils.getStatusBarHeight(requireActivity())
    }

    protected open fun setupViewPager() {
        getViewPager().adapter = createViewPagerAdapter()
        // Page swipes and tab taps both end in onTabSelected with the new page index.
        getViewPager().registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                onTabSelected(position)
            }
        })
    }

    protected abstract fun createViewPagerAdapter(): FragmentStateAdapter

    protected open fun setupTabLayout() {
        // attach() creates one tab per adapter item and labels each with getTabText(position). The
        // default label is an empty string.
        TabLayoutMediator(getTabLayout(), getViewPager()) { tab, position ->
            tab.text = getTabText(position)
        }.attach()

        // Runs after attach, so the tabs already exist when subclasses replace their views.
        setupCustomTabViews()
    }

    protected open fun getTabText(position: Int): String = ""

    protected open fun setupCustomTabViews() {
        // Subclasses can override to setup custom tab views
        // Default: no-op (base class only)
    }

    protected open fun onTabSelected(position: Int) {
        // Subclasses can override to handle tab selection
        // Default: no-op (base class only)
    }

    protected open fun setupObservers() {
        // Observe security settings button visibility
        observeSettingsButtonVisibility()
    }

    // ==================== Layout ====================

    protected open fun portraitLayout() {
        // Size top bar to the status bar height
        val backLayoutParams = getTopBarView().layoutParams
        backLayoutParams.height = FcrDeviceUtils.getStatusBarHeight(requireActivity())
    }

    protected open fun landscapeLayout() {
        val backLayoutParams = getTopBarView().layoutParams
        // In landscape the top bar is collapsed to zero height.
        backLayoutParams.height = 0
    }

    protected fun reLayout() {
        // Check orientation
        if (FcrDeviceUtils.isPortrait(requireContext())) {
            portraitLayout()
        } else {
            landscapeLayout()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        reLayout()
        // Subclass hook, called after the top bar has been resized. Any orientation value other
        // than landscape is passed as false.
        onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    protected open fun onOrientationChanged(isLandscape: Boolean) {
        // Subclasses can override to handle orientation changes
        // Default: no-op (base class only)
    }

    // ==================== Dismiss ====================

    protected fun close(fragmentManager: FragmentManager) {
        // Listeners are notified before the dismissal itself is carried out.
        onDismiss?.invoke()
        FcrFragmentHelper.dismiss(fragmentManager)
    }

    override fun onBackPressed():Boolean{
        // Prefers the explicitly attached manager and otherwise uses parentFragmentManager. The
        // method always closes the panel and always returns true.
        val fragmentManager = attachedFragmentManager ?: parentFragmentManager
        close(fragmentManager)
        return true
    }

    // ==================== Cleanup ====================

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
