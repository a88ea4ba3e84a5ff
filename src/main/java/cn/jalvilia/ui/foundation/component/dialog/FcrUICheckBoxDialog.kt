/*
 * An FcrUIDialog with a check box under the message (for "do not allow again" and the like);
 * isCheck (property or call) tells whether it is ticked. Its buttons do not close it: the click
 * blocks decide when, often after a request returns. Each setting can be given by a setter or
 * by assigning the property of the same name.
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

    val isCheck: Boolean
        @JvmName("isCheckBoxChecked") get() = checkBox.isChecked

    fun isCheck(): Boolean = checkBox.isChecked

    var title: String? = null
        @JvmName("assignTitle") set(value) {
            field = value
            setTitle(value)
        }

    var message: String? = null
        @JvmName("assignMessage") set(value) {
            field = value
            setMessage(value)
        }

    var btnPosition: Boolean = false
        @JvmName("assignBtnPosition") set(value) {
            field = value
            setBtnPosition(value)
        }

    var firstButtonText: String? = null
        @JvmName("assignFirstButtonText") set(value) {
            field = value
            setFirstButtonText(value)
        }

    var secondButtonText: String? = null
        @JvmName("assignSecondButtonText") set(value) {
            field = value
            setSecondButtonText(value)
        }

    var checkPrompt: String? = null
        @JvmName("assignCheckPrompt") set(value) {
            field = value
            setCheckPrompt(value)
        }

    var firstButtonClick: (() -> Unit)? = null
        @JvmName("assignFirstButtonClick") set(value) {
            field = value
            setFirstButtonClick { value?.invoke() }
        }

    var secondButtonClick: (() -> Unit)? = null
        @JvmName("assignSecondButtonClick") set(value) {
            field = value
            setSecondButtonClick { value?.invoke() }
        }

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
