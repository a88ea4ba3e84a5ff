/*
 * Full-screen transparent dialog for muting all members, with two checkboxes seeded from joinMute
 * and allowOpen. Submit passes their current states to onSubmit, and cancel only closes the
 * dialog.
 */
package cn.jalvilia.component.members.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable

import cn.jalvilia.ui.databinding.FcrMembersMuteAllDialogBinding
import cn.jalvilia.ui.foundation.R

class FcrUIMembersMuteAllDialog(
        context: Context,
        private val joinMute: Boolean,
        private val allowOpen: Boolean,
        private val onSubmit: ((Boolean, Boolean) -> Unit)? = null,
        private val onCancel: (() -> Unit)? = null
): Dialog(context, R.style.fcr_full_screen_dialog) {

    /**
     * Inflated at construction, so the views exist before init calls setContentView and setupView.
     */
    private val binding: FcrMembersMuteAllDialogBinding = FcrMembersMuteAllDialogBinding.inflate(layoutInflater)

    init {
        setContentView(binding.root)
        with(window) {
            // 将window的背景色变为透明色
            this?.setBackgroundDrawable(ColorDrawable(0))
            this?.decorView?.setBackgroundResource(android.R.color.transparent)
        }
        setupView()
    }

    private fun setupView() {
        binding.cbMembersMuteDialogJoin.isChecked = joinMute
        binding.cbMembersMuteDialogForce.isChecked = allowOpen

        // submit
        binding.tvMembersMuteDialogSubmit.setOnClickListener {
            onSubmit?.invoke(
                binding.cbMembersMuteDialogJoin.isChecked,
                binding.cbMembersMuteDialogForce.isChecked
            )
            dismiss()
        }

        // cancel
        binding.tvMembersMuteDialogCancel.setOnClickListener {
            // Unlike submit, the dialog is dismissed before the callback runs, and closing it any
            // other way never calls onCancel.
            dismiss()
            onCancel?.invoke()
        }
    }

}
