/*
 * Converts dp values to pixels with the display density: 12.dp gives the pixel size of 12 dp as a
 * Float.
 */
package cn.jalvilia.utils

import android.content.res.Resources

val Number.dp: Float get() = toFloat() * Resources.getSystem().displayMetrics.density
