/*
 * Chained construction of an FcrUIDialog: each call records a value, build creates the dialog
 * with all of them, and the caller shows it.
 */
package cn.jalvilia.ui.foundation.component.dialog

import android.content.Context

/**
 * Values wait in fields until build, which applies them in a fixed order to a new centred
 * FcrUIDialog. Each build creates a fresh dialog, so one builder can produce several.
 */
class FcrUIDialogBuilder(private val context: Context) {

    /**
     * A null button text skips its setter, so the layout's own text stays. A null title or message
     * is still passed on and hides that view.
     */
    private var title: String? = null
    private var message: String? = null
    private var firstButtonText: String? = null
    private var secondButtonText: String? = null
    private var firstButtonClick: (() -> Unit)? = null
    private var secondButtonClick: (() -> Unit)? = null
    private var singleBtnMode = false
    private var canceledOnTouchOutside = true
    private var verticalButtons = false
    private var showClose = false

    fun title(title: String?) = apply { this.title = title }

    fun message(message: String?) = apply { this.message = message }

    fun firstButtonText(text: String?) = apply { firstButtonText = text }

    fun secondButtonText(text: String?) = apply { secondButtonText = text }

    fun firstButtonClick(block: () -> Unit) = apply { firstButtonClick = block }

    fun secondButtonClick(block: () -> Unit) = apply { secondButtonClick = block }

    fun singleBtnMode(single: Boolean) = apply { singleBtnMode = single }

    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }

    /**
     * true keeps the buttons in one row at the bottom, false stacks them.
     */
    fun setBtnPosition(isHorizontalBottom: Boolean) = apply { verticalButtons = !isHorizontalBottom }

    fun setShowClose(show: Boolean) = apply { showClose = show }

    fun build(): FcrUIDialog {
        val dialog = FcrUIDialog(context)
        dialog.setTitle(title)
        dialog.setMessage(message)
        firstButtonText?.let { dialog.setFirstButtonText(it) }
        secondButtonText?.let { dialog.setSecondButtonText(it) }
        firstButtonClick?.let { dialog.setFirstButtonClick(it) }
        secondButtonClick?.let { dialog.setSecondButtonClick(it) }
        // Always called, even with the default false, so updateButtons runs and the buttons are
        // made visible when no second text was given.
        dialog.setSingleBtnMode(singleBtnMode)
        // Passes the negated builder flag: builder setBtnPosition(true) stores false here, and the
        // dialog's setBtnPosition(false) shows the side-by-side row.
        dialog.setBtnPosition(verticalButtons)
        dialog.setShowClose(showClose)
        // Called last. With the default true, the dialog's override also makes the dialog
        // cancelable.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        return dialog
    }
}
