/*
 * Maps each mark-board state to the WindowManager flag bits for its window; the manager writes
 * mode straight into LayoutParams.flags, replacing all earlier flags.
 */
package cn.jalvilia.video.window.mark

import android.view.WindowManager

enum class FcrMarkWhiteBoardManagerMode(val mode: Int) {
    /**
     * FLAG_NOT_TOUCHABLE lets every touch pass to whatever is behind.
     */
    IN_USER_OPTION(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE),
    /**
     * Takes touches inside the board and passes outside touches on, without taking key focus.
     */
    IN_WHITE_BOARD(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE),
    OPTION(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
    ),
    /**
     * Also receives ACTION_OUTSIDE for touches outside the window.
     */
    SETTING(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
            or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)

}
