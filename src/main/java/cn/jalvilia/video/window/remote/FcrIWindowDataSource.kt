/*
 * Contract for the video-window store. It builds windows from stream info, adds, updates and
 * deletes them, merges sub-windows into a main window, and tracks pin and lock state. The doc
 * comments set the order of steps: delete must remove the main window's view first, and pin or
 * lock changes end with update.
 */
package cn.jalvilia.video.window.remote

import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo

interface FcrIWindowDataSource {
    /**
     * 重置通过 bean生成窗口。
     */
    fun resetList(streams: List<AgoraRteStreamInfo>)

    /**
     * 添加外部生成的窗口，高级用例特有
     */
    fun add(window: FcrUIVideoWindowData)

    /**
     * 通过 bean更新窗口
     *
     * 如果是本地修改窗口样式，直接修改了窗口，就无需调用本方法。
     * 如果是更新其他属性，或修改相同mainKey的小流或共享，则需要调用本方法
     */
    fun update(window: FcrUIVideoWindowData)

    /**
     * 删除窗口或者删除子窗口，都需要删除主窗口的 window.view, 如果有子窗口，注意删除顺序
     *
     * 这个要注意一下，因为window被删除，但是windowPlaceholder不会被删除，只有通过onUIWindowDataRemoved才会删除windowPlaceholder
     */
    fun delete(window: FcrUIVideoWindowData)

    /**
     * 合并窗口，子窗口都会被隐藏，设置 window.isMerged
     * 合并有两种情况
     * 1. 将上台和共享的用户合并，包含共享包含小流，上台只有小流
     * 2. 刚开始订阅通过rte传递过来，只要标记一下就行了
     * 如果子窗口是小流，不论这个流是不是在资源池中，都需要排除
     * 如果子窗口是共享，需要找到对应的main窗口，并且排除main窗口的视频，注意，子窗口共享属性设置一个main
     */
    fun merge(mainWindow: FcrUIVideoWindowData, subWindow: FcrUIVideoWindowData)

    /**
     * Takes the same main window and sub-window pair as merge.
     */
    fun unMerge(mainWindow: FcrUIVideoWindowData, subWindow: FcrUIVideoWindowData)

    /**
     * 第一步根据streamId查找对应mainKey的window，设置isPinned，调用 update set windowDates
     */
    fun addPin(streamId: String)

    /**
     * Keyed by stream id, like addPin.
     */
    fun deletePin(streamId: String)

    /**
     * The result is nullable, so callers must handle the case where no window is returned.
     */
    fun findLockedWindow(): FcrUIVideoWindowData?

    /**
     * 特权管理员事件
     * 第一步删除或者锁定主窗口，锁定 window.isLocked和window.isPined，update，操作的是 window.mainWindow
     * 如果是本地，挤占所有，替换所有PINNED_LOCKED，本地替换非PINNED_LOCKED
     */
    fun lock(windowId: String): Boolean


    /**
     * 第一步删除或者锁定主窗口，解锁 window.isLocked，修改优先级为 PINNED，update，操作的是 window.mainWindow
     * 如果是本地，不改变 PINNED_LOCKED 和 window.isPined
     */
    fun unlock(windowId: String): Boolean


    /**
     * 先找到pinned或者 pinned_locked 的窗口 update 窗口状态, 如果是本地 renderedPosition = RenderedPosition.Local
     */
    fun findPinWindow(): FcrUIVideoWindowData?

    fun release()
}
