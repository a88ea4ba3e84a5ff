/*
 * An FcrUIDialog with a check box under the message (for "do not allow again" and the like);
 * isCheck tells whether it is ticked. Its buttons do not close it: the click blocks decide when,
 * often after a request returns.
 */
package cn.jalvilia.ui.foundation.component.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import cn.jalvilia.ui.foundation.component.FcrUICheckBox

class FcrUICheckBoxDialog(context: Context) : FcrUIDialog(context) {

    override val dismissOnButtonClick: Boolean = false

    private val checkBox = FcrUICheckBox(context).apply { visibility = View.GONE }

    init {
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params.topMargin = (8 * context.resources.displayMetrics.density).toInt()
        llContext.addView(checkBox, params)
    }

    val isCheck: Boolean get() = checkBox.isChecked

    fun setCheckPrompt(prompt: String?) {
        checkBox.text = prompt
        checkBox.visibility = if (!prompt.isNullOrEmpty()) View.VISIBLE else View.GONE
        llContext.visibility = View.VISIBLE
    }

    /**
     * Shows or hides the message line only, keeping the check box.
     */
    fun setMessageVisible(visibility: Int) {
        tvContent.visibility = visibility
    }

    override fun hasExtraContent(): Boolean = (checkBox.visibility == View.VISIBLE)
}
