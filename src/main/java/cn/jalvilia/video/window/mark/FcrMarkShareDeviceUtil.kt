/*
 * Provides screen measurements for the annotation board. The width and height set through update
 * override the device values, while a zero keeps the device lookup. Portrait and landscape checks
 * rely on the shared orientation in FcrMarkBoardOrientation, and tablets always count as
 * landscape-capable. The status and navigation bar heights come from the platform's dimension
 * resources and fall back to zero.
 */
package cn.jalvilia.video.window.mark

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.WindowManager

import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils

object FcrMarkShareDeviceUtil {

    /**
     * Zero means not set. The getters fall back to the device utility until update stores a
     * nonzero value.
     */
    private var SCREEN_WIDTH = 0
    private var SCREEN_HEIGHT = 0

    fun update(width: Int, height: Int) {
        SCREEN_WIDTH = width
        SCREEN_HEIGHT = height
    }

    /**
     * The context is not used. The answer comes only from the shared currentOrientation.
     */
    fun isPortrait(context: Context) = FcrMarkBoardOrientation.isPortrait(
            FcrMarkBoardOrientation.currentOrientation
    )

    fun isTablet(context: Context) = FcrDeviceUtils.isTablet(context)

    fun getScreenWidth(context: Context): Int {
        if (SCREEN_WIDTH == 0) {
            return FcrDeviceUtils.getScreenWidth(context)
        }
        return SCREEN_WIDTH
    }

    fun getScreenHeight(context: Context): Int {
        if (SCREEN_HEIGHT == 0) {
            return FcrDeviceUtils.getScreenHeight(context)
        }
        return SCREEN_HEIGHT
    }

    fun isTabletOrLandscape(context: Context, orientation: Int) =
            isTablet(context) || FcrMarkBoardOrientation.isLandscape(orientation)

    fun getRotation(context: Context): Int {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Returns 0 if the window manager has no default display, which is also the value of
        // ROTATION_0.
        return windowManager.defaultDisplay?.rotation ?: 0
    }

    fun statusBarHeight(context: Context): Int {
        var result = 0
        // A non-positive resource id means the platform does not define the dimension, so the
        // result stays 0.
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }

    fun navigationBarHeight(context: Context): Int {
        var navH: Int
        try {
            navH = 0
            val id = context.resources.getIdentifier(
                "navigation_bar_height",
                "dimen",
                "android"
            )
            if (0 < id) {
                navH = context.resources.getDimensionPixelSize(id)
            }
        } catch (ex: Exception) {
            navH = 0
        }
        return navH
    }

    fun realNavigationBarHeight(context: Context, systemHeight: Int?): Int {
        var realHeight = 0
        realHeight = systemHeight ?: 0
        // A null or zero height from the caller is replaced with the resource-based navigation bar
        // height. For example, passing 48 returns 48, while passing 0 reads the platform
        // dimension.
        if (systemHeight == null || systemHeight == 0) {
            realHeight = navigationBarHeight(context)
        }
        return realHeight
    }

    fun getScreenSize(context: Context): Point {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenSize = Point()
        // getRealSize includes system decorations such as the navigation bar, while getSize
        // reports only the usable area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            windowManager.defaultDisplay.getRealSize(screenSize)
        } else {
            windowManager.defaultDisplay.getSize(screenSize)
        }
        return screenSize
    }
}
