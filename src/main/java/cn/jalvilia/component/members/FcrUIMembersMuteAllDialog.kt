/*
 * Full-screen dialog with a transparent background for muting all members. Its two checkboxes
 * start from joinMute and allowOpen, and Submit reports their current states through onSubmit.
 * Both buttons dismiss the dialog. Cancel calls onCancel only after dismissing and passes no
 * values.
 */
package cn.jalvilia.component.members

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import cn.jalvilia.ui.databinding.FcrMembersMuteAllDialogBinding
import cn.jalvilia.ui.foundation.R

internal class FcrUIMembersMuteAllDialog(
    context: Context,
    private val joinMute: Boolean,
    private val allowOpen: Boolean,
    private val onSubmit: ((joinMute: Boolean, allowOpen: Boolean) -> Unit)? = null,
    private val onCancel: (() -> Unit)? = null
) : Dialog(context, R.style.fcr_full_screen_dialog) {

    /**
     * Runs as a property initializer before the init block, so init can already use binding.root.
     */
    private val binding = FcrMembersMuteAllDialogBinding.inflate(layoutInflater)

    init {
        setContentView(binding.root)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setBackgroundResource(android.R.color.transparent)
        }
        setupView()
    }

    private fun setupView() {
        binding.cbMembersMuteDialogJoin.isChecked = joinMute
        binding.cbMembersMuteDialogForce.isChecked = allowOpen

        // Reads the checkboxes at click time, so the user's edits replace the constructor values.
        // Dismissal happens after the callback.
        binding.tvMembersMuteDialogSubmit.setOnClickListener {
            onSubmit?.invoke(
                binding.cbMembersMuteDialogJoin.isChecked,
                binding.cbMembersMuteDialogForce.isChecked
            )
            dismiss()
        }
        binding.tvMembersMuteDialogCancel.setOnClickListener {
            dismiss()
            onCancel?.invoke()
        }
    }
}
