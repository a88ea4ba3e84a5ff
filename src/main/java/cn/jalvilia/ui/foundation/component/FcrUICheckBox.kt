/*
 * The library's check box, an AppCompatCheckBox in the brand colour.
 */
package cn.jalvilia.ui.foundation.component

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.core.widget.CompoundButtonCompat
import cn.jalvilia.ui.foundation.R

/**
 * Only the box's tint is set, once at construction: the brand colour when checked and the
 * secondary text colour otherwise.
 */
class FcrUICheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatCheckBox(context, attrs) {

    init {
        val checked = ContextCompat.getColor(context, R.color.fcr_foundation_button_primary)
        val unchecked = ContextCompat.getColor(context, R.color.fcr_foundation_text_secondary)
        // Order matters here. A ColorStateList uses the first entry that matches, and the empty
        // state set matches every state, so it must come last as the fallback.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        CompoundButtonCompat.setButtonTintList(this, ColorStateList(states, intArrayOf(checked, unchecked)))
    }
}
