/*
 * Shows a settings panel as a floating overlay window placed next to an anchor view, and removes
 * it when a touch outside the panel is reported. show builds a new FcrMarkBoardSettingComponent,
 * applies the optional permissions and measures it without limits.
 * FcrMarkBoardUpdateLocationHelper.fixedWindow then uses that measured size to choose the window's
 * x and y, and the panel is added to the WindowManager. The showing flag stops a second panel from
 * being added while one is up, and updatePermission and release act on the most recently created
 * component.
 */
package cn.jalvilia.video.window.mark.toolbox

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import cn.jalvilia.video.window.mark.FcrMarkWhiteBoardManagerMode
import cn.jalvilia.video.window.mark.IFcrMarkBoardLocationMode
import cn.jalvilia.video.window.mark.model.FcrUIMarkBoardPermissionData

class FcrMarkBoardSettingWindow(val context: Context) {
    /**
     * Set to true right after addView in show and cleared 200 ms after an outside touch removes
     * the panel; while it is true, show returns at once.
     */
    var showing: Boolean = false
    var settingView: FcrMarkBoardSettingComponent? = null

    fun show(
        fixedView: IFcrMarkBoardLocationMode,
        permission: FcrUIMarkBoardPermissionData?,
        listener: FcrMarkBoardSettingListener?
    ) {
        if (showing) return
        // A fresh component is created on every show, so settingView always refers to the panel
        // from the latest call.
        settingView = FcrMarkBoardSettingComponent(context)
        permission?.let { settingView?.updateSettingPermission(it) }
        val localView = settingView!!
        val manager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // The overlay window type depends on the API level: TYPE_APPLICATION_OVERLAY from Android
        // O and TYPE_SYSTEM_ALERT on older versions.
        val layoutParams = WindowManager.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
            },
            FcrMarkWhiteBoardManagerMode.SETTING.mode,
            PixelFormat.TRANSLUCENT
        )
        // UNSPECIFIED specs let the component report its natural size, and fixedWindow reads
        // measuredWidth and measuredHeight, which stay 0 until this measure runs.
        val widthMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec =
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        localView.measure(widthMeasureSpec, heightMeasureSpec)
        // The callback runs only when screenMode is 0 or 1; for any other mode, x and y keep their
        // defaults of 0.
        FcrMarkBoardUpdateLocationHelper.fixedWindow(
            context, fixedView, localView
        ) { left: Int, top: Int ->
            layoutParams.gravity = Gravity.START or Gravity.TOP
            layoutParams.x = left
            layoutParams.y = top
        }
        localView.setListener(listener)
        localView.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_OUTSIDE -> {
                    manager.removeView(settingView)
                    // showing is cleared after a delay rather than at once, so a show call made
                    // within 200 ms of the dismissal is still ignored.
                    view?.postDelayed({ showing = false }, 200)
                    true
                }
                else -> false
            }
        }
        manager.addView(localView, layoutParams)
        showing = true
    }

    fun updatePermission(data: FcrUIMarkBoardPermissionData) {
        settingView?.updateSettingPermission(data)
    }

    /**
     * Removes the current component, if it is still attached, through the WindowManager of the
     * given context; it leaves showing and settingView as they are.
     */
    fun release(context: Context) {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        settingView?.let {
            if (it.isAttachedToWindow) {
                wm.removeView(it)
            }
        }
    }
}
