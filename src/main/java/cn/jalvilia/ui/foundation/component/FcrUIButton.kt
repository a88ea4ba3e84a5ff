/*
 * The library's text button: a centred single label on a rounded background (blue unless a
 * layout or setBg gives another one), greyed out when disabled.
 */
package cn.jalvilia.ui.foundation.component

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import cn.jalvilia.ui.foundation.R

class FcrUIButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        gravity = Gravity.CENTER
        isClickable = true
        isFocusable = true
        if (background == null) {
            setBackgroundResource(R.drawable.fcr_foundation_button_bg)
        }
        if (attrs?.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
            setTextColor(ContextCompat.getColor(context, R.color.fcr_foundation_button_primary_text))
        }
        val horizontal = (12 * resources.displayMetrics.density).toInt()
        setPadding(horizontal, paddingTop, horizontal, paddingBottom)
    }

    fun setBg(@DrawableRes resId: Int) {
        setBackgroundResource(resId)
    }

    /**
     * One line, cut at where with an ellipsis.
     */
    fun setTextMaxOneLinesStyle(where: TextUtils.TruncateAt) {
        maxLines = 1
        isSingleLine = true
        ellipsize = where
    }
}
