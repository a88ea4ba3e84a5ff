/*
 * Shows a transparent full-screen confirmation dialog with a title, an info text and an optional
 * image. The binding is inflated and set as content at construction, but the texts and the confirm
 * listener are applied only when show runs. Confirming calls the callback and then dismisses.
 */
package cn.jalvilia.component.leave

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import cn.jalvilia.ui.databinding.FcrLeaveConfirmDialogBinding
import cn.jalvilia.ui.foundation.R
import kotlinx.coroutines.launch

class FcrUILeaveConfirmDialog(
    private val mContext: Context,
    private val title: String,
    private val info: String,
    private val showImage: Boolean = true,
    private val onConfirm: (() -> Unit)? = null
) : Dialog(mContext, R.style.fcr_full_screen_dialog) {

    private var binding: FcrLeaveConfirmDialogBinding = FcrLeaveConfirmDialogBinding.inflate(layoutInflater)

    init {
        setContentView(binding.root)
        this.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.window?.decorView?.setBackgroundResource(android.R.color.transparent)
        // Only touches outside are ignored; cancelability is left at its default.
        this.setCanceledOnTouchOutside(false)
    }

    override fun show() {
        // With any context other than a FragmentActivity, show does nothing and the dialog never
        // appears.
        if (mContext is FragmentActivity) {
            mContext.lifecycleScope.launch {
                setupView()
                super.show()
            }
        }
    }

    private fun setupView() {
        binding.tvLeaveTitle.text = title
        binding.tvLeaveInfo.text = info
        binding.flLeaveImageContainer.isVisible = showImage
        binding.tvLeaveConfirm.setOnClickListener {
            // The callback runs before dismiss.
            onConfirm?.invoke()
            dismiss()
        }
    }
}
