/*
 * Per-window add, update and remove callbacks for window data, plus a notice that the whole set
 * changed.
 */
package cn.jalvilia.video.window.remote

import cn.jalvilia.video.window.model.FcrUIWindowData

/**
 * 窗口通过监听器进行更新（视频窗口）
 */
interface FcrOnUIWindowDataSourceListener {
    /**
     *  @param window 被添加的窗口的数据模型
     */
    fun onUIWindowDataAdded (window: FcrUIWindowData)
    fun onUIWindowDataUpdated (window: FcrUIWindowData)
    fun onUIWindowDataRemoved (window: FcrUIWindowData)

    /**
     * Has an empty default, so implementers override it only if they need whole-set refreshes.
     */
    fun onUIWindowDataSetChanged() {}
}
