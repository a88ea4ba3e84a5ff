/*
 * Shows an inflated content view in a dialog with a transparent window. Its only button dismisses
 * the dialog, and setMessage makes the content text visible with the given string.
 */
package cn.jalvilia.component.board

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View

import cn.jalvilia.ui.databinding.FcrWhiteboardStoppedDialogBinding
import cn.jalvilia.ui.foundation.R

class FcrWhiteboardStoppedDialog (context: Context) : Dialog(context, R.style.fcr_ui_dialog) {

    private lateinit var binding: FcrWhiteboardStoppedDialogBinding

    init {
        binding = FcrWhiteboardStoppedDialogBinding.inflate(layoutInflater).also {
            setContentView(it.root)
        }


        // Clears both the window background and the decor view background, so only the inflated
        // layout's own drawing shows.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.decorView?.setBackgroundResource(android.R.color.transparent)

        binding.btn.setOnClickListener {
            dismiss()
        }
    }

    fun setMessage(message: String) {
        binding.tvDialogContent.visibility = View.VISIBLE
        binding.tvDialogContent.text = message
    }
}
