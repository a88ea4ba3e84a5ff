/*
 * Shows a bottom dialog with a title, a message and up to three buttons. It slides up when shown
 * and slides down before it is removed. Each setter stores its value in a field and, if the view
 * already exists, also writes it to the binding at once. onViewCreated replays the stored values
 * through applyPendingState, so setters work both before and after the dialog is shown. Each
 * button closes the dialog and then calls its listener. btnFirst/btnFirst2 and
 * btnSecond/btnSecond2 are twin buttons that always get the same text and listener.
 */
package cn.jalvilia.component.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import cn.jalvilia.ui.foundation.R
import cn.jalvilia.ui.foundation.databinding.FcrUiBottomDialogBinding

class FcrUIBottomFragmentDialog : DialogFragment() {

    private var _binding: FcrUiBottomDialogBinding? = null
    /**
     * Non-null access to the binding; reading it before onCreateView or after onDestroyView
     * throws, which is why the setters go through _binding instead.
     */
    private val binding: FcrUiBottomDialogBinding
        get() = _binding ?: throw IllegalStateException("Binding is only valid between onCreateView and onDestroyView")

    // 点击事件回调
    private var firstClickListener: View.OnClickListener? = null
    private var secondClickListener: View.OnClickListener? = null
    private var thirdClickListener: View.OnClickListener? = null

    // 临时保存按钮位置、标题、消息和按钮文本
    private var isVerticalButtons: Boolean = false
    private var titleText: String? = null
    private var messageText: String? = null
    private var firstButtonText: String? = null
    private var secondButtonText: String? = null
    private var thirdButtonText: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FcrUiBottomDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before the listeners are wired and copies every value set while _binding was still
        // null into the new views.
        applyPendingState() // 应用初始状态
        // 设置按钮点击事件
        binding.btnFirst.setOnClickListener {
            dismiss()
            firstClickListener?.onClick(it)
        }
        binding.btnSecond.setOnClickListener {
            dismiss()
            secondClickListener?.onClick(it)
        }
        binding.btnFirst2.setOnClickListener {
            dismiss()
            firstClickListener?.onClick(it)
        }
        binding.btnSecond2.setOnClickListener {
            dismiss()
            secondClickListener?.onClick(it)
        }
        binding.btnThird2.setOnClickListener {
            dismiss()
            thirdClickListener?.onClick(it)
        }
        // Every button, in both layouts, is kept to a single line with an ellipsis at the end.
        arrayOf(
            binding.btnFirst,
            binding.btnFirst2,
            binding.btnSecond,
            binding.btnSecond2,
            binding.btnThird2
        ).forEach { it.setTextMaxOneLinesStyle(TextUtils.TruncateAt.END) }
    }

    override fun onDestroyView() {
        // Cleared so the setters skip view updates once the view is gone; the fields still hold
        // their values for the next view.
        _binding = null
        super.onDestroyView()
    }

    /**
     * Only one of the two button layouts is ever visible: true shows layoutVertical and hides
     * layoutHorizontal, false does the reverse.
     */
    fun setBtnPosition(isVertical: Boolean) {
        isVerticalButtons = isVertical
        _binding?.apply {
            layoutVertical.isVisible = isVertical
            layoutHorizontal.isVisible = !isVertical
        }
    }

    fun setTitle(title: String) {
        titleText = title
        _binding?.apply {
            tvDialogTitle.isVisible = true
            tvDialogTitle.text = title
        }
    }

    fun setMessage(message: String) {
        messageText = message
        _binding?.apply {
            tvDialogContent.isVisible = true
            tvDialogContent.text = message
        }
    }

    /**
     * Writes the same text into both twin buttons, so the label is correct whichever layout
     * setBtnPosition leaves visible.
     */
    fun setFirstButtonText(text: String) {
        firstButtonText = text
        _binding?.apply {
            btnFirst.isVisible = true
            btnFirst.text = text
            btnFirst2.isVisible = true
            btnFirst2.text = text
        }
    }

    fun setFirstButtonClick(listener: View.OnClickListener) {
        firstClickListener = listener
    }

    fun setSecondButtonText(text: String) {
        secondButtonText = text
        _binding?.apply {
            btnSecond.isVisible = true
            btnSecond.text = text
            btnSecond2.isVisible = true
            btnSecond2.text = text
        }
    }

    /**
     * btnSecond2 is restyled red with light text only if it is already visible, so the second
     * button text must be set first; applyPendingState keeps that order when it replays.
     */
    fun setThirdButtonText(text: String) {
        thirdButtonText = text
        _binding?.apply {
            if (btnSecond2.isVisible) {
                btnSecond2.setBg(R.drawable.fcr_ui_btn_red_bg)
                btnSecond2.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_white10))
            }

            btnThird2.isVisible = true
            btnThird2.text = text
        }
    }

    fun setSecondButtonClick(listener: View.OnClickListener) {
        secondClickListener = listener
    }

    fun setThirdButtonClick(listener: View.OnClickListener) {
        thirdClickListener = listener
    }

    /**
     * Plays the slide-up animation on the first child of the window's decor view after the dialog
     * is shown; with no window the animation is skipped.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.showNow(manager, tag)
        dialog?.window?.apply {
            val content = this.decorView as ViewGroup
            // 从底部滑入的动画
            val animation: Animation =
                AnimationUtils.loadAnimation(this@FcrUIBottomFragmentDialog.context, R.anim.fcr_ui_dialog_slide_up)
            content.getChildAt(0).apply {
                startAnimation(animation)
            }
        }
    }

    /**
     * Replaces the immediate dismiss with the slide-down animation; the fragment is removed in
     * onAnimationEnd through originalDismiss, or at once when there is no window to animate.
     */
    override fun dismiss() {
        val anim = AnimationUtils.loadAnimation(context, R.anim.fcr_ui_dialog_slide_down)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                originalDismiss()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

        })
        dialog?.window?.apply {
            val content = this.decorView as ViewGroup
            content.getChildAt(0).apply {
                startAnimation(anim)
            }
        } ?: originalDismiss()
    }

    /**
     * Lets the animation listener reach DialogFragment.dismiss and bypass this class's animated
     * override.
     */
    private fun originalDismiss() {
        super.dismiss()
    }

    /**
     * Calls each setter again with its own stored value, which now also updates the binding. Null
     * fields are skipped, so their views keep the layout's default visibility.
     */
    private fun applyPendingState() {
        // 设置初始按钮位置、标题、消息和按钮文本
        setBtnPosition(isVerticalButtons)
        titleText?.let(::setTitle)
        messageText?.let(::setMessage)
        firstButtonText?.let(::setFirstButtonText)
        secondButtonText?.let(::setSecondButtonText)
        thirdButtonText?.let(::setThirdButtonText)
    }
}
