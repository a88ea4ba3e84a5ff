/*
 * A bottom-anchored confirmation dialog that is set up through chained setters before it is shown;
 * each setter stores a value in a field and returns the same instance. When the dialog is built,
 * initDialog applies the outside-touch flag. initView then copies the stored texts, button layout
 * and colour scheme onto the inflated binding and wires the click handlers. The texts and styles
 * are read only at that point, so changing them once the view exists does not update what is
 * displayed. Both buttons dismiss the dialog first and then run their stored callback, if there is
 * one.
 */
package cn.jalvilia.component.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import cn.jalvilia.common.FcrBaseDialogFragment
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrCommonBottomDialogBinding
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialogButtonStyle

class FcrCommonBottomDialog : FcrBaseDialogFragment<FcrCommonBottomDialogBinding>() {

    private var titleText: String = ""
    private var messageText: String = ""
    private var cancelText: String = ""
    private var confirmText: String = ""
    /**
     * A null callback is allowed; the button still dismisses the dialog.
     */
    private var cancelClick: (() -> Unit)? = null
    private var confirmClick: (() -> Unit)? = null
    /**
     * Read in initDialog for touches outside the window, and again at click time by the root
     * view's listener for taps on the area around dialogContainer.
     */
    private var dismissOnMaskClick: Boolean = true
    /**
     * When true, the cancel button is hidden and the confirm button spans the whole row.
     */
    private var singleButtonMode: Boolean = false
    private var buttonStyle: FcrUIDialogButtonStyle = FcrUIDialogButtonStyle.NORMAL

    fun title(text: String) = apply {
        titleText = text
    }

    fun message(text: String) = apply {
        messageText = text
    }

    fun cancelButton(text: String, onClick: (() -> Unit)? = null) = apply {
        cancelText = text
        cancelClick = onClick
    }

    fun confirmButton(text: String, onClick: (() -> Unit)? = null) = apply {
        confirmText = text
        confirmClick = onClick
    }

    fun dismissOnMaskClick(enabled: Boolean) = apply {
        dismissOnMaskClick = enabled
    }

    fun singleButtonMode(enabled: Boolean) = apply {
        singleButtonMode = enabled
    }

    fun buttonStyle(style: FcrUIDialogButtonStyle) = apply {
        buttonStyle = style
    }

    override fun initStyle() {
        // STYLE_NO_FRAME drops the platform dialog frame, so the inflated layout is the whole
        // visible dialog.
        setStyle(STYLE_NO_FRAME, R.style.FcrDialog)
    }

    override fun initDialog(dialog: Dialog) {
        super.initDialog(dialog)
        dialog.setCanceledOnTouchOutside(dismissOnMaskClick)
        dialog.window?.apply {
            setGravity(Gravity.BOTTOM)
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        val binding = this.binding
        binding.titleView.text = titleText
        binding.messageView.text = messageText
        binding.cancelButton.text = cancelText
        binding.confirmButton.text = confirmText

        binding.cancelButton.isVisible = !singleButtonMode
        binding.confirmButton.apply {
            // The cast requires the confirm button's parent to supply margin layout params; any
            // other type throws ClassCastException.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            if (singleButtonMode) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.marginStart = 0
            } else {
                // A width of 0 hands sizing to the parent layout's rules, so the button can sit
                // beside the cancel button with a 12dp start gap.
                params.width = 0
                params.marginStart = requireContext().resources.getDimensionPixelSize(R.dimen.dp_12)
            }
            // Reassigning layoutParams requests a new layout pass, so the changed width and margin
            // take effect.
            layoutParams = params
        }
        // Any style other than NORMAL or LEFT_RED keeps the backgrounds and colours defined in the
        // layout.
        when (buttonStyle) {
            FcrUIDialogButtonStyle.NORMAL -> {
                binding.cancelButton.setBackgroundResource(R.drawable.fcr_group_management_secondary_btn_bg)
                binding.cancelButton.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_icontext1))
                binding.confirmButton.setBackgroundResource(R.drawable.fcr_ui_btn_brand6_l)
                binding.confirmButton.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_white10))
            }

            FcrUIDialogButtonStyle.LEFT_RED -> {
                binding.cancelButton.setBackgroundResource(R.drawable.fcr_group_management_secondary_btn_bg)
                binding.cancelButton.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_icontext1))
                binding.confirmButton.setBackgroundResource(cn.jalvilia.ui.foundation.R.drawable.fcr_ui_btn_red_bg)
                binding.confirmButton.setTextColor(
                    ContextCompat.getColor(requireContext(), cn.jalvilia.ui.foundation.R.color.fcr_ui_scene_white10))
            }

            else -> {}
        }
        applyWindowInsets(binding)
        // Taps on the root outside the container close the dialog only while dismissOnMaskClick is
        // true.
        binding.root.setOnClickListener {
            if (dismissOnMaskClick) {
                dismiss()
            }
        }
        // Consumes clicks inside the container so they never reach the root's dismiss listener.
        binding.dialogContainer.setOnClickListener {
            // 阻断穿透
        }
        binding.cancelButton.setOnClickListener {
            dismiss()
            cancelClick?.invoke()
        }
        binding.confirmButton.setOnClickListener {
            dismiss()
            confirmClick?.invoke()
        }
    }

    /**
     * Captures the container's padding once and adds the system bar insets to these saved values
     * on every dispatch, so repeated dispatches never stack. For example, an initial bottom
     * padding of 16px with a 48px navigation bar gives 64px every time, not 112px on the second
     * pass. Top padding is left unchanged, and the insets are returned unconsumed.
     */
    private fun applyWindowInsets(binding: FcrCommonBottomDialogBinding) {
        val initialLeft = binding.dialogContainer.paddingLeft
        val initialRight = binding.dialogContainer.paddingRight
        val initialBottom = binding.dialogContainer.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            binding.dialogContainer.setPadding(
                initialLeft + systemBars.left,
                binding.dialogContainer.paddingTop,
                initialRight + systemBars.right,
                initialBottom + systemBars.bottom,
            )
            insets
        }
        ViewCompat.requestApplyInsets(binding.root)
    }

    /**
     * Inflates the layout without attaching it to container.
     */
    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrCommonBottomDialogBinding = FcrCommonBottomDialogBinding.inflate(inflater, container, false)
}
