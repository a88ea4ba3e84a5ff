/*
 * Answers device questions from the context's Resources and Configuration: orientation, phone or
 * tablet (smallest width of 600dp or more), screen size and status bar height. It also switches
 * the status bar and the keep-screen-on flag of a window.
 */
package cn.jalvilia.ui.foundation.utils

import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import cn.jalvilia.ui.foundation.resize.FcrDeviceScreen

object FcrDeviceUtils {

    private const val TABLET_SMALLEST_WIDTH_DP = 600
    private const val DEFAULT_STATUS_BAR_HEIGHT_DP = 24

    /**
     * A null context counts as portrait, the orientation the library starts in.
     */
    fun isPortrait(context: Context?): Boolean {
        val configuration = context?.resources?.configuration ?: return true
        return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
    }

    fun isTablet(context: Context?): Boolean {
        val configuration = context?.resources?.configuration ?: return false
        return configuration.smallestScreenWidthDp >= TABLET_SMALLEST_WIDTH_DP
    }

    fun getDeviceScreenMode(context: Context?): FcrDeviceScreen {
        val portrait = isPortrait(context)
        return if (isTablet(context)) {
            if (portrait) FcrDeviceScreen.FcrPortraitPad else FcrDeviceScreen.FcrLandscapePad
        } else {
            if (portrait) FcrDeviceScreen.FcrPortraitPhone else FcrDeviceScreen.FcrLandscapePhone
        }
    }

    /**
     * Width of the current orientation in pixels.
     */
    fun getScreenWidth(context: Context): Int {
        return context.resources.displayMetrics.widthPixels
    }

    fun getScreenHeight(context: Context): Int {
        return context.resources.displayMetrics.heightPixels
    }

    /**
     * The system's status_bar_height dimension, or 24dp when the system does not define one.
     */
    fun getStatusBarHeight(context: Context?): Int {
        val resources = context?.resources ?: return 0
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) {
            resources.getDimensionPixelSize(id)
        } else {
            (DEFAULT_STATUS_BAR_HEIGHT_DP * resources.displayMetrics.density + 0.5f).toInt()
        }
    }

    fun hiddenStatusBar(window: Window) {
        WindowInsetsControllerCompat(window, window.decorView).apply {
            hide(WindowInsetsCompat.Type.statusBars())
            systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    fun showStatusBar(window: Window) {
        WindowInsetsControllerCompat(window, window.decorView).show(WindowInsetsCompat.Type.statusBars())
    }

    /**
     * Lets the content draw behind a transparent status bar; lightText picks light icons and text
     * in the bar for a dark screen.
     */
    fun setImmersiveStatusBar(window: Window, lightText: Boolean) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !lightText
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    fun keepScreenLight(window: Window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
