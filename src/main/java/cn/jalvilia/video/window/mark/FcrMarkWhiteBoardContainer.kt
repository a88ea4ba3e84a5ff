/*
 * Groups one overlay window's manager, content provider and layout params with its current mode,
 * which is the only field that can change.
 */
package cn.jalvilia.video.window.mark

import android.view.WindowManager

// 标注白板窗口容器：窗口管理器、窗口内容、布局参数及当前模式
data class FcrMarkWhiteBoardContainer(
    val manager: WindowManager,
    val provider: IFcrMarkBoardWindowProvider,
    val layoutParams: WindowManager.LayoutParams,
    var mode: FcrMarkWhiteBoardManagerMode
) {

    /**
     * Only records the mode; changing window flags is left to the caller.
     */
    fun updateMode(mode: FcrMarkWhiteBoardManagerMode) {
        this.mode = mode
    }

}
