/*
 * Shows the webinar's chat setting component as a bottom sheet that cannot be dragged, opens fully
 * expanded and closes by its close button or a tap outside. The host must call setUiProvider
 * before the view is created, because onCreateView hands that provider to the component. Once the
 * view exists, the sheet behavior is taken from its container and the layout is fitted to the
 * orientation, and fitted again on each configuration change.
 */
package cn.jalvilia.chat.webinar

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.jalvilia.common.FcrBottomSheetDialogFragment
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FragmentFcrChatSettingForWebinarDialogBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior

class FcrChatSettingForWebinarDialogFragment : FcrBottomSheetDialogFragment() {

    companion object {
        private const val TAG = "FcrChatSettingDialogFragment"
    }

    private var binding: FragmentFcrChatSettingForWebinarDialogBinding? = null
    private var behavior: BottomSheetBehavior<View>? = null
    /**
     * This is lateinit, so reading it in onCreateView before setUiProvider has run throws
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
        val binding = FragmentFcrChatSettingForWebinarDialogBinding.inflate(inflater, container, false)
        binding.fcrChatSettingComponent.initView(uiProvider)
        binding.fcrChatSettingComponent.onCloseClickListener = {
            dismiss()
        }
        this.binding = binding
        return binding.root
    }

    fun setUiProvider(uiProvider: IUIProvider) {
        this.uiProvider = uiProvider
    }

    override fun getTheme() = R.style.FcrChatBottomSheetDialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding root sits inside the sheet container, so its parent is the view that
        // BottomSheetBehavior is attached to. Dragging is turned off so a swipe cannot collapse
        // the sheet.
        behavior = BottomSheetBehavior.from(binding?.root?.parent as View)
        behavior?.isDraggable = false
        customRelayout()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) = super.onCreateDialog(savedInstanceState).apply {
        // Runs when the dialog appears, after onViewCreated has set behavior, so the sheet opens
        // fully expanded instead of peeking.
        setOnShowListener {
            behavior?.state = BottomSheetBehavior.STATE_EXPANDED
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        customRelayout()
    }

    private fun customRelayout() {
        if (FcrDeviceUtils.isPortrait(requireActivity())) {
            portraitLayout()
        } else {
            landscapeLayout()
        }
    }

    private fun portraitLayout() {
        binding?.root?.let {
            resizeViewPortrait(it)
            LogX.i(TAG, "portraitLayout")
        }
    }

    private fun landscapeLayout() {
        binding?.root?.let {
            resizeViewLandscape(it)
        }
    }

    override fun onDestroyView() {
        // The component is released before the binding is dropped, because afterwards nothing is
        // left to reach it.
        binding?.fcrChatSettingComponent?.release()
        binding = null
        super.onDestroyView()
    }
}
