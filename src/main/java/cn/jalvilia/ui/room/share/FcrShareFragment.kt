/*
 * Shows a share-permission component inside a fragment, sizes it for the current screen
 * orientation, and pops the parent back stack when the user taps the background or the component's
 * close control. onCreateViewBinding inflates the layout and captures the component, so it has to
 * run before onViewCreated. onViewCreated then initializes the component with roomProvider,
 * applies the orientation layout, wires the click handlers and registers a relayout callback.
 * Orientation is checked again on every configuration change and whenever the component asks for
 * it, and the component is released in onDestroyView.
 */
package cn.jalvilia.ui.room.share

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.ui.databinding.FcrShareFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils

class FcrShareFragment : FcrBizBindingFragment<FcrShareFragmentBinding>() {
    companion object {
        const val TAG = "FcrShareFragment"
    }

    /**
     * Assigned in onCreateViewBinding; every later method reads it, so using it before inflation
     * throws an uninitialized-lateinit error.
     */
    private lateinit var sharePermissionComponent: FcrMainRoomSharePermissionComponent

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {

    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrShareFragmentBinding {
        val binding = FcrShareFragmentBinding.inflate(inflater, container, false)
        sharePermissionComponent = binding.mainRoomSharePermissionComponent
        return binding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        sharePermissionComponent.initView(roomProvider)
        landscapeOrPortraitLayout()
        setClickViewAction()
        // Lets the component trigger the same orientation check itself, so its size is reapplied
        // on its request as well as on rotation.
        sharePermissionComponent.relayoutCallback = { landscapeOrPortraitLayout() }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        landscapeOrPortraitLayout()
    }

    private fun landscapeOrPortraitLayout() {
        if (FcrDeviceUtils.isPortrait(requireContext())) {
            portraitLayout()
        } else {
            landscapeLayout()
        }
    }

    /**
     * Landscape stretches the width to the parent while portrait wraps it; both wrap the height.
     */
    private fun landscapeLayout() {
        sharePermissionComponent.apply {
            resizeViewLandscape(
                this,
                width = ViewGroup.LayoutParams.MATCH_PARENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun portraitLayout() {
        sharePermissionComponent.apply {
            resizeViewPortrait(
                this,
                width = ViewGroup.LayoutParams.WRAP_CONTENT,
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun setClickViewAction() {
        // The root view fills the fragment, so a tap outside the component dismisses the fragment.
        view?.setOnClickListener {
            closeSelf()
        }
        sharePermissionComponent.setOnCloseClickListener {
            closeSelf()
        }
    }

    /**
     * The isAdded check keeps parentFragmentManager from being read after detachment, where it
     * would throw IllegalStateException.
     */
    private fun closeSelf() {
        if (isAdded) {
            parentFragmentManager.popBackStack()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        sharePermissionComponent.release()
    }
}
