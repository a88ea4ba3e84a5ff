/*
 * Shared base for member list screens that puts a ViewModel, a RecyclerView list, a per-member
 * action dialog and an optional bottom toolbar into one fragment. initView sets these up in a
 * fixed order: ViewModel, then adapter and decoration, then toolbar, then a layout manager chosen
 * by orientation. Observers are attached afterwards in onViewCreated. Subclasses supply the
 * RecyclerView, adapter, ViewModel factory and toolbar inputs through overridable hooks. When a
 * new member list arrives, updateDialogIfNeeded keeps the open dialog in step with it, and
 * onDestroyView dismisses or detaches everything this class created.
 */
package cn.jalvilia.component.members.room

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.model.MemberType
import cn.jalvilia.component.members.view.FcrMemberActionDialog
import cn.jalvilia.component.members.view.FcrMemberBottomToolbar
import cn.jalvilia.component.members.view.utils.FcrMemberItemDecoration
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils

/**
 * Base member list Fragment (abstract).
 *
 * Provides common functionality for member list Fragments:
 * - ViewModel initialization and observation
 * - RecyclerView setup with adapter and item decoration
 * - Member action dialog management
 * - Orientation handling (portrait/landscape)
 *
 * Subclasses must implement:
 * - getRecyclerView() - provide the RecyclerView instance
 * - createAdapter() - create the appropriate adapter
 *
 * Subclasses may override:
 * - createViewModelFactory() / getViewModelClass() - specify the ViewModel
 * - setupObservers() - setup ViewModel observers
 * - onClickMember() - handle member item clicks
 *
 * @param T ViewBinding type
 * @param V ViewModel type
 */
abstract class FcrBaseMemberListFragment<T : ViewBinding, V : ViewModel> : FcrBizBindingFragment<T>() {

    // ==================== ViewModel ====================

    protected var viewModel: V? = null

    // ==================== Adapter ====================

    protected lateinit var adapter: RecyclerView.Adapter<*>

    // ==================== View ====================

    private var itemDecoration: FcrMemberItemDecoration? = null
    /**
     * At most one action dialog is tracked. onClickMember replaces it, and updateDialogIfNeeded
     * and onDestroyView clear it.
     */
    protected var currentActionDialog: FcrMemberActionDialog? = null
    /**
     * Stays null unless setupBottomToolbar got both a container view and a member type.
     */
    protected var bottomToolbar: FcrMemberBottomToolbar? = null

    // ==================== Abstract Methods ====================

    /**
     * Get the RecyclerView instance.
     */
    protected abstract fun getRecyclerView(): RecyclerView

    // ==================== Lifecycle ====================

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // The ViewModel is resolved first, so viewModel is already set when createAdapter and the
        // toolbar hooks run.
        initViewModel()
        setupRecyclerView()
        setupBottomToolbar()

        val ctx = requireContext()
        // Any orientation that isFcrDeviceUtils does not report as portrait gets the two-column
        // grid.
        if (!FcrDeviceUtils.isPortrait(ctx)) {
            landscapeLayout()
        } else {
            portraitLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observers are registered only after super.onViewCreated, once the view hierarchy built
        // in initView exists.
        setupObservers()
    }

    // ==================== ViewModel Initialization ====================

    protected open fun initViewModel() {
        // Both hooks return null by default, so viewModel stays null unless a subclass overrides
        // both.
        val viewModelFactory = createViewModelFactory()
        val viewModelClass = getViewModelClass()
        if (viewModelFactory != null && viewModelClass != null) {
            // The ViewModelProvider is scoped to getViewModelOwner(), the Activity by default.
            // Every fragment of that Activity asking for the same class therefore gets the same
            // instance.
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

    // ==================== RecyclerView Setup ====================

    protected open fun setupRecyclerView() {
        // The adapter is stored in the field before it is assigned below, so subclasses can reach
        // it through this.adapter.
        adapter = createAdapter()

        itemDecoration = FcrMemberItemDecoration(requireContext())

        getRecyclerView().apply {
            adapter = this@FcrBaseMemberListFragment.adapter
            // Item animations are turned off, so list updates are applied directly instead of
            // running change animations.
            itemAnimator = null
            itemDecoration?.let { addItemDecoration(it) }
        }
    }

    /**
     * Create the adapter for RecyclerView.
     * Subclasses must implement this to provide the appropriate adapter.
     */
    protected abstract fun createAdapter(): RecyclerView.Adapter<*>

    // ==================== Setup Methods ====================

    /**
     * Setup ViewModel observers.
     * Subclasses override this to setup their specific observers.
     */
    protected open fun setupObservers() {
    }

    // ==================== Member Actions ====================

    /**
     * Handle member item click.
     * Default implementation shows the member action dialog.
     */
    protected open fun onClickMember(member: FcrUIMemberData) {
        // The previous dialog is dismissed first, so a second click never leaves two action
        // dialogs stacked.
        currentActionDialog?.dismiss()

        currentActionDialog = FcrMemberActionDialog.create(
            activity = requireActivity(),
            roomId = roomId,
            member = member,
            coreEngine = coreEngine,
            roomProvider = roomProvider
        )
        currentActionDialog?.show()
    }

    /**
     * Update dialog if the member still exists in the updated list
     */
    protected fun updateDialogIfNeeded(members: List<FcrUIMemberData>) {
        // Does nothing when no dialog exists or it is no longer showing.
        currentActionDialog?.let { dialog ->
            if (!dialog.isDialogShowing()) return

            val dialogMemberId = dialog.getMemberUserId()
            // Members are matched by userId. For example, if the dialog shows user "u1" and the
            // new list still has "u1", that entry's fresh data is pushed into the dialog. If "u1"
            // is gone, the dialog is closed.
            val updatedMember = members.find { it.userInfo.userId == dialogMemberId }

            if (updatedMember != null) {
                dialog.updateMember(updatedMember)
            } else {
                dialog.dismiss()
                // The reference is cleared so later updates and onDestroyView skip this dismissed
                // dialog.
                currentActionDialog = null
            }
        }
    }

    // ==================== Orientation Handling ====================

    protected open fun portraitLayout() {
        // Portrait uses a single-column vertical list.
        getRecyclerView().layoutManager = LinearLayoutManager(requireContext())
    }

    protected open fun landscapeLayout() {
        // Landscape uses a grid with 2 spans, so members sit side by side in pairs.
        getRecyclerView().layoutManager = GridLayoutManager(requireContext(), 2)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only the portrait and landscape values switch the layout manager. For any other value
        // the current one is kept, but onOrientationChanged still runs, with false.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> portraitLayout()
            Configuration.ORIENTATION_LANDSCAPE -> landscapeLayout()
        }
        onOrientationChanged(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    }

    protected open fun onOrientationChanged(isLandscape: Boolean) {
        // Refresh bottom toolbar for the current member type
        getMemberTypeForToolbar()?.let { memberType ->
            bottomToolbar?.updateForMemberType(memberType)
        }
    }

    /**
     * Get the layout views for creating bottom toolbar.
     * Default implementation returns null (no toolbar).
     * Subclasses should override to provide the layout views container.
     */
    protected open fun getBottomToolbarContainerView(): View? {
        return null
    }

    /**
     * Get the member type for this tab.
     * Default implementation returns null.
     * Subclasses should override to provide the appropriate member type.
     */
    protected open fun getMemberTypeForToolbar(): MemberType? {
        return null
    }

    // ==================== Bottom Toolbar ====================

    /**
     * Setup the bottom toolbar.
     * Only creates toolbar if both containerView and memberType are provided.
     */
    protected open fun setupBottomToolbar() {
        // Either hook returning null skips toolbar creation entirely, and onBottomToolbarCreated
        // is then never called.
        val containerView = getBottomToolbarContainerView() ?: return
        val memberType = getMemberTypeForToolbar() ?: return

        bottomToolbar = FcrMemberBottomToolbar.create(
            activity = requireActivity(),
            includeView = containerView,
            roomId = roomId
        )

        // Update button visibility based on member type
        bottomToolbar?.updateForMemberType(memberType)

        // The hook runs after the buttons have been set for the member type, so subclasses see the
        // toolbar in its initial state.
        onBottomToolbarCreated(bottomToolbar)
    }

    /**
     * Called after bottom toolbar is created.
     * Subclasses can override to add additional setup or observe toolbar states.
     */
    protected open fun onBottomToolbarCreated(toolbar: FcrMemberBottomToolbar?) {
    }

    /**
     * Hide keyboard.
     */
    protected open fun hideKeyboard() {
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the Activity's focused view, which may be null when nothing has focus.
        var view = requireActivity().currentFocus
        // The token of whatever view currently holds focus is passed, with flags 0.
        imm.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    // ==================== Cleanup ====================

    override fun onDestroyView() {
        super.onDestroyView()
        // The dialog and toolbar are released together with the view, so neither outlives the
        // fragment's view.
        currentActionDialog?.dismiss()
        currentActionDialog = null

        // Clean up bottom toolbar
        bottomToolbar?.destroy()
        bottomToolbar = null

        // The stored decoration is removed from the list it was added to in setupRecyclerView.
        itemDecoration?.let {
            getRecyclerView().removeItemDecoration(it)
        }
        itemDecoration = null
    }
}
