/*
 * An FcrUIDialog asking for one line of text (a host key, say) with cancel and confirm buttons.
 * Confirm hands the trimmed text to onConfirm, which runs with the dialog as receiver and returns
 * whether the dialog should close now; returning false keeps it open, for example until a
 * request succeeds. Empty input is not confirmed.
 */
package cn.jalvilia.ui.foundation.component.dialog

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import cn.jalvilia.ui.foundation.R

class FcrUIInputDialog(
    context: Context,
    private val onConfirm: FcrUIInputDialog.(String) -> Boolean
) : FcrUIDialog(context) {

    override val dismissOnButtonClick: Boolean = false

    private val input = EditText(context).apply {
        isSingleLine = true
        textSize = 14f
        setTextColor(ContextCompat.getColor(context, R.color.fcr_foundation_text_primary))
        setBackgroundResource(R.drawable.fcr_foundation_search_bg)
        val padding = (10 * context.resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
    }

    init {
        llContext.addView(
            input,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        )
        llContext.visibility = View.VISIBLE
        setFirstButtonText(context.getString(R.string.fcr_foundation_cancel))
        setSecondButtonText(context.getString(R.string.fcr_foundation_confirm))
        setFirstButtonClick { dismiss() }
        setSecondButtonClick {
            val text = input.text?.toString()?.trim() ?: ""
            if (text.isNotEmpty() && onConfirm(this, text)) {
                dismiss()
            }
        }
    }

    fun setHint(hint: String?) {
        input.hint = hint
    }

    fun setInputType(type: Int) {
        input.inputType = type
    }

    /**
     * Shows why the input was refused, under the field; the dialog stays open.
     */
    fun setErrorTip(message: String) {
        input.error = message
    }

    fun setMaxLength(maxLength: Int) {
        input.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    override fun hasExtraContent(): Boolean = true
}
