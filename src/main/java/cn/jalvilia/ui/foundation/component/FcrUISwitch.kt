/*
 * The library's on/off switch, a SwitchCompat in the brand colour.
 */
package cn.jalvilia.ui.foundation.component

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import cn.jalvilia.ui.foundation.R

/**
 * Only the track is tinted at construction: the brand colour when on and the disabled button
 * colour when off. The thumb keeps its theme colour.
 */
class FcrUISwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchCompat(context, attrs) {

    init {
        val checked = ContextCompat.getColor(context, R.color.fcr_foundation_button_primary)
        val unchecked = ContextCompat.getColor(context, R.color.fcr_foundation_button_disabled)
        // The empty state set matches every state, so it goes after the checked entry as the
        // fallback.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        trackTintList = ColorStateList(states, intArrayOf(checked, unchecked))
    }
}
