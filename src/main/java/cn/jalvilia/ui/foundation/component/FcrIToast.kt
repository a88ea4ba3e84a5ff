/*
 * Where FcrToast sends its messages: an implementation puts the text on screen in the given
 * style for duration milliseconds.
 */
package cn.jalvilia.ui.foundation.component

import androidx.annotation.StringRes

interface FcrIToast {

    enum class Type {
        NORMAL,
        INFO,
        ALARM,
        EXCEPTION
    }

    fun show(type: Type, text: String, duration: Long)

    fun show(type: Type, @StringRes textResId: Int, duration: Long)
}
