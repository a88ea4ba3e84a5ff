/*
 * Shows a confirmation dialog in one of two modes, configured through chained calls on the
 * instance before it is shown. `mode` picks the title, message, confirm label and whether the
 * cancel button appears. `onConfirm` stores a callback that runs only from the confirm button.
 * `bindMode` reads `mode` once, inside `initView`, so both setters must be called before the view
 * is built for the mode to affect what is displayed.
 */
package cn.jalvilia.component.group.management.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.jalvilia.common.FcrBaseDialogFragment
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrCloseGroupConfirmDialogBinding

class FcrCloseGroupConfirmDialog : FcrBaseDialogFragment<FcrCloseGroupConfirmDialogBinding>() {

    /**
     * End confirmation uses the same visual structure for two scenarios.
     */
    enum class DialogMode {
        /**
         * Asks for confirmation before ending the group.
         */
        CONFIRM_CLOSE,

        /**
         * Informs that the group has already ended.
         */
        GROUP_ENDED,
    }

    /**
     * Defaults to the confirm-and-cancel layout when `mode` is never called.
     */
    private var mode: DialogMode = DialogMode.CONFIRM_CLOSE
    private var onConfirm: (() -> Unit)? = null

    /**
     * Returns the same instance so calls can be chained, for example
     * `FcrCloseGroupConfirmDialog().mode(DialogMode.GROUP_ENDED).onConfirm { ... }`.
     */
    fun mode(mode: DialogMode): FcrCloseGroupConfirmDialog {
        return this.apply {
            this.mode = mode
        }
    }

    fun onConfirm(action: () -> Unit): FcrCloseGroupConfirmDialog {
        return this.apply {
            onConfirm = action
        }
    }

    override fun initStyle() {
        setStyle(STYLE_NO_FRAME, R.style.FcrDialog)
    }

    override fun initDialog(dialog: android.app.Dialog) {
        super.initDialog(dialog)
        // Taps outside the dialog window also dismiss it without running `onConfirm`, like the
        // cancel button and scrim.
        dialog.setCanceledOnTouchOutside(true)
        dialog.window?.setWindowAnimations(0)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        binding.bindMode()

        // A direct click on the scrim behaves like the explicit cancel action.
        binding.root.setOnClickListener {
            dismiss()
        }

        // The card itself consumes taps, otherwise the root scrim click would close the dialog.
        binding.dialogContainer.setOnClickListener {
            // no-op intentionally
        }

        binding.cancelButton.setOnClickListener {
            dismiss()
        }
        binding.confirmButton.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback never sees it
            // still open; with no callback set, confirm only closes the dialog.
            dismiss()
            onConfirm?.invoke()
        }
    }

    /**
     * In `GROUP_ENDED` mode the cancel button is gone, so confirm, a scrim tap or a touch outside
     * are the only ways to close.
     */
    private fun FcrCloseGroupConfirmDialogBinding.bindMode() {
        when (mode) {
            DialogMode.CONFIRM_CLOSE -> {
                titleView.setText(R.string.fmt_mobile_group_breakout_room_label_end_group)
                messageView.setText(R.string.fmt_mobile_group_breakout_room_label_back_main_after_end)
                confirmButton.setText(R.string.fmt_toolbar_button_end)
                cancelButton.visibility = View.VISIBLE
            }

            DialogMode.GROUP_ENDED -> {
                titleView.setText(R.string.fmt_mobile_mainwindow_group_popup_label_group_finish)
                messageView.setText(R.string.fmt_mobile_group_breakout_room_label_group_ended_back_main)
                confirmButton.setText(R.string.fmt_toolbar_leave_confirm_dialog_submit)
                cancelButton.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FcrCloseGroupConfirmDialogBinding {
        return FcrCloseGroupConfirmDialogBinding.inflate(inflater, container, false)
    }
}
