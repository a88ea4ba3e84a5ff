/*
 * A one-button notice: a title, a message and a button that closes it and runs its block.
 */
package cn.jalvilia.ui.foundation.component.dialog

import android.content.Context

class FcrUITipsDialog(context: Context) : FcrUIDialog(context) {

    init {
        setSingleBtnMode(true)
    }

    fun setButton(text: String, onClick: () -> Unit) {
        setSecondButtonText(text)
        setSecondButtonClick(onClick)
    }
}
