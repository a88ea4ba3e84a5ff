/*
 * A search field: a magnifier icon and one line of input. Every change of the text is passed,
 * trimmed, to the listener set with setTextChangedListener.
 */
package cn.jalvilia.ui.foundation.component

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import cn.jalvilia.ui.foundation.R

/**
 * The icon and EditText are built in code at construction. A TextWatcher reads the whole trimmed
 * text through getText after each edit and hands it to the listener, and callers can use the same
 * getText to read the text on demand.
 */
class FcrSearchComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setTextChangedListener is called, so edits made before then are not reported.
     * Setting it again replaces the previous block.
     */
    private var textChangedListener: ((String) -> Unit)? = null

    private val input: EditText

    init {
        val density = resources.displayMetrics.density
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setBackgroundResource(R.drawable.fcr_foundation_search_bg)
        val padding = (10 * density).toInt()
        setPadding(padding, 0, padding, 0)
        minimumHeight = (36 * density).toInt()

        val icon = ImageView(context).apply {
            setImageResource(android.R.drawable.ic_menu_search)
        }
        addView(icon, LayoutParams((20 * density).toInt(), (20 * density).toInt()))

        input = EditText(context).apply {
            background = null
            isSingleLine = true
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            textSize = 14f
            setHint(R.string.fcr_foundation_search_hint)
            setTextColor(ContextCompat.getColor(context, R.color.fcr_foundation_text_primary))
            setPadding((6 * density).toInt(), 0, 0, 0)
        }
        // Width 0 with weight 1 lets the field take all the width left beside the 20dp icon.
        addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))

        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Sends the full trimmed text rather than the changed part, so typing a trailing
                // space reports the same string again.
                textChangedListener?.invoke(getText())
            }
        })
    }

    fun setTextChangedListener(block: (String) -> Unit) {
        textChangedListener = block
    }

    /**
     * Returns an empty string when the field is empty or holds only whitespace.
     */
    fun getText(): String = input.text?.toString()?.trim() ?: ""
}
