/*
 * Shows a modal prompt that asks the user to choose an audio route. It has a cancel button and a
 * confirm button whose label can be overridden. The companion show method creates the dialog,
 * binds it to a room id, stores the callbacks and the optional label in fields, and only then
 * shows it. setupView reads those fields once, from initView, so they must be set before the
 * dialog's view is created. Each button runs its callback first and then dismisses the dialog.
 */
package cn.jalvilia.ui.room.component

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import cn.jalvilia.common.FcrBaseDialogFragment
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.databinding.FcrUiDialogBinding
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper

class FcrAudioTipsDialog : FcrBaseDialogFragment<FcrUiDialogBinding>() {

    companion object {
        private const val TAG = "FcrAudioTipsDialog"
        /**
         * The first callback defaults to doing nothing, so cancel only dismisses. The second
         * callback has no default because its click handler always calls it.
         */
        fun show(
                fragmentManager: FragmentManager,
                roomId: String,
              secondBtnText: String?=null,
              firstBtnOnClickListener: () -> Unit = {},
              secondBtnOnclickListener: () -> Unit) {
            val dialog = FcrAudioTipsDialog()
            FcrFragmentHelper.bindRoomId(dialog, roomId)
            dialog.setFirstBtnOnClickListener(firstBtnOnClickListener)
            dialog.setSecondBtnOnClickListener(secondBtnOnclickListener)
            dialog.setSecondBtnText(secondBtnText)
            // Showing comes last so every field is in place before the view is built.
            dialog.show(fragmentManager, TAG)
        }
    }

    private var firstBtnOnClickListener: (() -> Unit)? = null
    /**
     * Reading this lateinit before setSecondBtnOnClickListener has run throws, so it must be
     * assigned before the second button can be clicked.
     */
    private lateinit var secondBtnOnclickListener: () -> Unit
    private var secondBtnText: String?=null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        setupView()
    }


    override fun onStart() {
        super.onStart()
        // Zero removes the window animations. Outside taps no longer cancel the dialog, and the
        // transparent window background leaves only the inflated layout visible.
        dialog?.window?.setWindowAnimations(0)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun initStyle() {
        setStyle(STYLE_NORMAL, R.style.fcr_ui_fragment_dialog)
    }

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FcrUiDialogBinding {
        return FcrUiDialogBinding.inflate(inflater, container, false)
    }

    private fun setupView() {
        binding.tvDialogTitle.text = resources.getString(R.string.fmt_internalsetting_select_audio)
        binding.llContext.visibility = View.VISIBLE
        binding.tvDialogContent.text = resources.getString(R.string.fmt_settings_popup_label_link_audio_to_hear_others)
        binding.btnFirst.setText(resources.getString(R.string.fmt_popup_button_cancel))
        binding.btnFirst.setTextMaxOneLinesStyle(TextUtils.TruncateAt.END)
        binding.btnSecond.setTextMaxOneLinesStyle(TextUtils.TruncateAt.END)
        binding.btnSecond.visibility = View.VISIBLE
        // The resource string is used only when the override is null. An empty override string is
        // still shown as it is.
        val confirmText = secondBtnText?:resources.getString(R.string.fmt_settings_popup_label_use_phone_audio)
        binding.btnSecond.setText(confirmText)
        // The callback runs before dismiss, while the dialog is still attached.
        binding.btnFirst.setOnClickListener {
            firstBtnOnClickListener?.invoke()
            dismiss()
        }
        binding.btnSecond.setOnClickListener {
            secondBtnOnclickListener()
            dismiss()
        }
    }

    fun setSecondBtnOnClickListener(listener: () -> Unit) {
        secondBtnOnclickListener = listener
    }

    fun setFirstBtnOnClickListener(listener: () -> Unit) {
        firstBtnOnClickListener = listener
    }

    /**
     * This only has an effect before the view is built, because setupView reads the value once.
     */
    fun setSecondBtnText(text: String?) {
        secondBtnText = text
    }
}
