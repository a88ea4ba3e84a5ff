/*
 * Converts dp values to pixels with the display density: 12.dp, 12.getDp() and getDp(12) all give
 * the pixel size of 12 dp as a Float.
 */
package cn.jalvilia.utils

import android.content.res.Resources

fun getDp(value: Number): Float = value.toFloat() * Resources.getSystem().displayMetrics.density

@JvmName("getDpOf")
fun Number.getDp(): Float = getDp(this)

val Number.dp: Float @JvmName("dpOf") get() = getDp(this)
