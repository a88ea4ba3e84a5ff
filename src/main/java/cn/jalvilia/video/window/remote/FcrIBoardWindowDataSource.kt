/*
 * Local-only controls for the board window's full-screen layout and edit mode, plus release.
 */
package cn.jalvilia.video.window.remote

interface FcrIBoardWindowDataSource {

    /**
     * 本地调用，用于控制整个应用的白板布局。是否占满全屏？
     */
    fun setBoardExpanded(expanded: Boolean)

    /**
     * 本地调用，防止滑动手势冲突。
     */
    fun setBoardEditMode(editMode: Boolean)

    fun release()

}
