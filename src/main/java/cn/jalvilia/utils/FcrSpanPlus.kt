/*
 * Builds styled text piece by piece: append adds a text run and applies the given spans to that
 * run only, and returns the builder so calls can be chained; the result is set straight on a
 * TextView.
 */
package cn.jalvilia.utils

import android.text.SpannableStringBuilder
import android.text.Spanned

class FcrSpanPlus : SpannableStringBuilder() {

    fun append(text: CharSequence, vararg spans: Any): FcrSpanPlus {
        val start = length
        super.append(text)
        spans.forEach { setSpan(it, start, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return this
    }
}
