/*
 * Lets UI code react to exclusive-window changes; every callback has an empty default body, so
 * implementers override only the events they need. onLayoutLocked and onLayoutUnlocked report the
 * layout mode. onWindowLocked and onWindowUnlocked report which window is locked, whether it is
 * video or whiteboard, and why it was released.
 */
package cn.jalvilia.scene.provider

import cn.jalvilia.video.window.model.FcrUIVideoWindowLayoutType

interface FcrUIVideoWindowProviderObserver {
    /**
     * 窗口独占开启回调.
     *
     * @param type 布局类型. Fcr_UI_VideoWindow_Layout_Window_Mini：迷你视频模式，Fcr_UI_VideoWindow_Layout_Window_Side：右侧边栏模式，Fcr_UI_VideoWindow_Layout_Window_Big：全屏模式.
     */
    fun onLayoutLocked(type: FcrUIVideoWindowLayoutType) {}

    /** 窗口独占关闭回调. */
    fun onLayoutUnlocked() {}

    /**
     * 独占窗口变化回调.
     *
     * @param windowId 窗口ID. 视频流窗口使用watchingUid（即userId），白板窗口使用 [FcrUIVideoWindowProvider.WINDOW_LOCKED_BOARD_WINDOW_ID] 常量.
     * @param isVideoWindow 是否为视频流窗口. true：视频流窗口，false：白板窗口.
     * @param isSystemLocked 是否为系统锁定. true：系统自动锁定（如发言队列），false：用户手动锁定.
     */
    fun onWindowLocked(windowId: String, isVideoWindow: Boolean, isSystemLocked: Boolean) {}

    /**
     * 窗口解锁回调，当用户手动退出或者跟据上下台信息系统自动解锁时回调.
     *
     * @param reason 解锁原因. CLIENT：用户主动退出，SYSTEM：系统自动解锁，USER_LEFT：独占用户离开房间.
     */
    fun onWindowUnlocked(reason: FcrUIVideoWindowProvider.FcrUIUnlockedWindowReason) {}
}
