/*
 * Holds a private log tag; JvmName fixes the name of the generated Java class.
 */
@file:JvmName("FcrForegroundBackgroundHelpKt")

package cn.jalvilia.ui.room.backgroundswitcher

private const val TAG = "FcrForegroundBackgroundHelp"
