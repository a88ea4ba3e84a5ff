/*
 * Wraps window-manager board data as the mark board's state.
 */
package cn.jalvilia.video.window.mark.model

import cn.jalvilia.video.window.model.FcrUIBoardWindowData

data  class FcrUIMarkBoardStateData(
    //与 windowManager 相关的信息
    val window: FcrUIBoardWindowData
)
