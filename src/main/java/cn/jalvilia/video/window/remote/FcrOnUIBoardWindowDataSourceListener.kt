/*
 * Callbacks that tell the client when the single board window model is added, updated or removed,
 * so it can refresh the board UI.
 */
package cn.jalvilia.video.window.remote

import cn.jalvilia.video.window.model.FcrUIBoardWindowData

/**
 *blackboard 是分模块授权功能，且仅允许本地设置的一块窗口，因此多数时候不需要触发发布自定义透传消息，但是需要通知客户端刷新blackboard界面。
 */
interface FcrOnUIBoardWindowDataSourceListener {
    /**
     *  @param window 被添加的窗口的数据模型
     */
    fun onUIBoardWindowDataAdded (window: FcrUIBoardWindowData)
    fun onUIBoardWindowDataUpdated (window: FcrUIBoardWindowData)
    fun onUIBoardWindowDataRemoved (window: FcrUIBoardWindowData)
}
