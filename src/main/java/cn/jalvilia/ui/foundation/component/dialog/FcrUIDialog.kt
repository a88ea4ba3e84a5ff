/*
 * The library's centred alert: a title, a message, and one or two buttons shown side by side or
 * stacked, plus an optional close icon. Each button closes the dialog, then runs its click
 * block. In single-button mode only the second button shows. The content exists from
 * construction on, so setters work before and after show.
 */
package cn.jalvilia.ui.foundation.component.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import cn.jalvilia.ui.foundation.component.FcrUIButton
import cn.jalvilia.ui.foundation.databinding.FcrUiBottomDialogBinding
import cn.jalvilia.ui.foundation.databinding.FcrUiDialogBinding

/**
 * Both layouts are bound to the same protected views, so the setters and subclasses behave alike
 * for the centred and bottom variants. Button clicks go through onButtonClick, which subclasses
 * steer with dismissOnButtonClick. llContext is where subclasses add views, which they report
 * through hasExtraContent. cancelable and cancelOnTouchOutside copy the Dialog flags because a
 * view, not the window, handles the outside tap.
 */
open class FcrUIDialog protected constructor(context: Context, private val atBottom: Boolean) : Dialog(context) {

    /**
     * This is the public way to create the centred variant; the bottom variant goes through the
     * protected constructor.
     */
    constructor(context: Context) : this(context, false)

    protected val tvTitle: TextView
    protected val llContext: LinearLayout
    protected val tvContent: TextView
    protected val ivClose: ImageView
    protected val layoutHorizontal: LinearLayout
    protected val layoutVertical: LinearLayout
    protected val btnFirst: FcrUIButton
    protected val btnSecond: FcrUIButton
    /**
     * The …2 buttons belong to one button row and the others to the other row. Every setter
     * updates both pairs, so switching rows with setBtnPosition keeps texts and clicks.
     */
    protected val btnFirst2: FcrUIButton
    protected val btnSecond2: FcrUIButton

    private var firstClick: (() -> Unit)? = null
    private var secondClick: (() -> Unit)? = null
    private var singleBtnMode = false
    /**
     * Copies of the Dialog flags, kept for the tap handler in watchTouchOutsideCard and updated by
     * the two overrides below.
     */
    private var cancelOnTouchOutside = true
    private var cancelable = true

    /**
     * Whether a button click closes the dialog before its block runs.
     */
    protected open val dismissOnButtonClick: Boolean = true

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = LayoutInflater.from(context)
        // The view fields are vals, so each branch has to assign every one of them.
        if (atBottom) {
            val binding = FcrUiBottomDialogBinding.inflate(inflater)
            setContentView(binding.root)
            watchTouchOutsideCard(binding.root)
            tvTitle = binding.tvDialogTitle
            llContext = binding.llContext
            tvContent = binding.tvDialogContent
            ivClose = binding.ivDialogClose
            layoutHorizontal = binding.layoutHorizontal
            layoutVertical = binding.layoutVertical
            btnFirst = binding.btnFirst
            btnSecond = binding.btnSecond
            btnFirst2 = binding.btnFirst2
            btnSecond2 = binding.btnSecond2
        } else {
            val binding = FcrUiDialogBinding.inflate(inflater)
            setContentView(binding.root)
            watchTouchOutsideCard(binding.root)
            tvTitle = binding.tvDialogTitle
            llContext = binding.llContext
            tvContent = binding.tvDialogContent
            ivClose = binding.ivDialogClose
            layoutHorizontal = binding.layoutHorizontal
            layoutVertical = binding.layoutVertical
            btnFirst = binding.btnFirst
            btnSecond = binding.btnSecond
            btnFirst2 = binding.btnFirst2
            btnSecond2 = binding.btnSecond2
        }
        tvTitle.visibility = View.GONE
        // The listeners read firstClick and secondClick at tap time, so blocks set after
        // construction still take effect.
        listOf(btnFirst, btnFirst2).forEach { button -> button.setOnClickListener { onButtonClick(firstClick) } }
        listOf(btnSecond, btnSecond2).forEach { button -> button.setOnClickListener { onButtonClick(secondClick) } }
        // Uses dismiss rather than cancel, so an OnCancelListener does not fire when the close
        // icon is tapped.
        ivClose.setOnClickListener { dismiss() }
    }

    /**
     * The window spans the screen's width, so a tap beside the card is inside the window: the
     * frame around the card handles it as a tap outside.
     */
    private fun watchTouchOutsideCard(root: ViewGroup) {
        // A clickable card consumes its own taps, so only taps on the frame around it reach the
        // root's listener.
        root.getChildAt(0)?.isClickable = true
        root.setOnClickListener {
            if (cancelable && cancelOnTouchOutside) {
                cancel()
            }
        }
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
        cancelOnTouchOutside = cancel
        // As with the platform Dialog, allowing cancel on outside touch also makes the dialog
        // cancelable. Passing false leaves cancelable unchanged.
        if (cancel) {
            cancelable = true
        }
    }

    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        cancelable = flag
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let {
            // Transparent so that the card's own background shows instead of the default window
            // frame.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(if (atBottom) Gravity.BOTTOM else Gravity.CENTER)
        }
    }

    private fun onButtonClick(block: (() -> Unit)?) {
        // Closes the dialog before the block runs. When a subclass turns dismissOnButtonClick off,
        // the block itself has to call dismiss when it is done.
        if (dismissOnButtonClick) {
            dismiss()
        }
        block?.invoke()
    }

    override fun setTitle(title: CharSequence?) {
        tvTitle.text = title
        tvTitle.visibility = if (!title.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    fun setMessage(message: CharSequence?) {
        tvContent.text = message
        tvContent.visibility = if (!message.isNullOrEmpty()) View.VISIBLE else View.GONE
        // The container stays visible for a subclass's extra views even when the message is empty.
        llContext.visibility = if (!message.isNullOrEmpty() || hasExtraContent()) View.VISIBLE else View.GONE
    }

    /**
     * Whether llContext holds more than the message (a check box, an input field).
     */
    protected open fun hasExtraContent(): Boolean = false

    fun setFirstButtonText(text: CharSequence?) {
        btnFirst.text = text
        // Unlike setSecondButtonText, this does not call updateButtons, so button visibility
        // changes only through setSecondButtonText and setSingleBtnMode.
        btnFirst2.text = text
    }

    fun setSecondButtonText(text: CharSequence?) {
        btnSecond.text = text
        btnSecond2.text = text
        updateButtons()
    }

    fun setFirstButtonClick(block: () -> Unit) {
        firstClick = block
    }

    fun setSecondButtonClick(block: () -> Unit) {
        secondClick = block
    }

    fun setSingleBtnMode(single: Boolean) {
        singleBtnMode = single
        updateButtons()
    }

    /**
     * true stacks the buttons, false puts them side by side.
     */
    fun setBtnPosition(isVertical: Boolean) {
        layoutVertical.visibility = if (isVertical) View.VISIBLE else View.GONE
        layoutHorizontal.visibility = if (!isVertical) View.VISIBLE else View.GONE
    }

    fun setShowClose(show: Boolean) {
        ivClose.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Gives the second button another background and, optionally, another text colour.
     */
    fun setSecondButtonStyle(@DrawableRes background: Int, @ColorRes textColor: Int? = null) {
        listOf(btnSecond, btnSecond2).forEach { button ->
            button.setBg(background)
            // A null textColor leaves the current text colour unchanged.
            textColor?.let { button.setTextColor(ContextCompat.getColor(context, it)) }
        }
    }

    private fun updateButtons() {
        // Single mode hides the first button in both rows, and the second button is always made
        // visible. Which row shows is decided by setBtnPosition.
        btnFirst.visibility = if (!singleBtnMode) View.VISIBLE else View.GONE
        btnFirst2.visibility = if (!singleBtnMode) View.VISIBLE else View.GONE
        btnSecond.visibility = View.VISIBLE
        btnSecond2.visibility = View.VISIBLE
    }
}
