/*
 * Drawable helper: loads a drawable and tints a mutated copy of it with a colour resource, so
 * other users of the same drawable keep their colour.
 */
package cn.jalvilia.ui.foundation.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

fun Context.getDrawable(@DrawableRes resId: Int, @ColorRes colorRes: Int): Drawable? {
    val drawable = ContextCompat.getDrawable(this, resId) ?: return null
    val tinted = DrawableCompat.wrap(drawable.mutate())
    DrawableCompat.setTint(tinted, ContextCompat.getColor(this, colorRes))
    return tinted
}
