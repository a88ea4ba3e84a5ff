/*
 * Bottom sheet dialog that hosts the chat settings component and closes when that component's
 * close button is clicked. The caller must call setUiProvider before the view is created, because
 * onCreateView passes the provider to the component. Once the view exists, the sheet's behavior is
 * taken from the root's parent, dragging is turned off, and the layout is set for the current
 * orientation. The layout is set again after each configuration change. The dialog expands fully
 * when shown, and onDestroyView releases the component before dropping the binding.
 */
package cn.jalvilia.chat

import android.app.Dialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.bottomsheet.BottomSheetBehavior

import cn.jalvilia.common.FcrBottomSheetDialogFragment
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FragmentFcrChatSettingDialogBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils

class FcrChatSettingDialogFragment : FcrBottomSheetDialogFragment() {

    companion object {
        private const val TAG = "FcrChatSettingDialogFragment"
    }

    private var binding: FragmentFcrChatSettingDialogBinding? = null
    private var behavior: BottomSheetBehavior<View>? = null

    /**
     * lateinit, so creating the view before setUiProvider throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var uiProvider: IUIProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFcrChatSettingDialogBinding.inflate(inflater, container, false)
        binding?.fcrChatSettingComponent?.initView(uiProvider)
        binding?.fcrChatSettingComponent?.onCloseClickListener = {
            dismiss()
        }
        // Safe to force-unwrap because binding was assigned a few lines above in this same call.
        return binding!!.root
    }

    fun setUiProvider(uiProvider: IUIProvider){
        this.uiProvider = uiProvider
    }

    override fun getTheme(): Int {
        return R.style.FcrChatBottomSheetDialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The root's parent is the sheet container that BottomSheetBehavior is attached to;
        // dragging is off so the sheet can't be swiped shut.
        behavior = BottomSheetBehavior.from(binding?.root?.parent as View)
        behavior?.isDraggable = false
        customRelayout()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener {
            // This runs at show time, after onViewCreated has set behavior, so the sheet opens
            // fully expanded.
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Orientation can change while the sheet is open, so the layout is chosen again.
        customRelayout()
    }

    private fun customRelayout() {
        when {
            FcrDeviceUtils.isPortrait(requireActivity()) -> portraitLayout()
            else -> landscapeLayout()
        }
    }

    /**
     * portrait 配置
     */
    private fun portraitLayout() {
        binding?.let {
            binding?.root?.let { root ->
                resizeViewPortrait(root)
                LogX.i(TAG, "portraitLayout")
            }
        }
    }

    /**
     * landscape 配置
     */
    private fun landscapeLayout() {
        binding?.let {
            binding?.root?.let { root ->
                resizeViewLandscape(root)
            }
        }
    }


    override fun onDestroyView() {
        // The component is released while binding still points to it; after that, binding is
        // nulled so the destroyed view isn't kept.
        binding?.fcrChatSettingComponent?.release()
        binding = null
        super.onDestroyView()
    }
}
