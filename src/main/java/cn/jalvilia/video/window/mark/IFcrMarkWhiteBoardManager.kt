/*
 * Defines a manager that runs a mark whiteboard for one room. startUp binds it to a room id and
 * whiteboard view model. Each window provider is attached through a setter that returns a
 * WindowManager. The board and option windows are then opened, hidden or closed, and
 * exitMarkWhiteBoard leaves the board itself.
 */
package cn.jalvilia.video.window.mark

import android.view.WindowManager
import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.video.window.mark.model.FcrUIMarkBoardPermissionData
import cn.jalvilia.video.window.mark.toolbox.FcrMarkBoardSettingListener
import cn.jalvilia.video.window.model.FcrUIBoardWindowData

interface IFcrMarkWhiteBoardManager {

    fun startUp(roomId: String, whiteboardViewModel: FcrWhiteboardViewModel)

    fun setSettingListener(listener: FcrMarkBoardSettingListener?)

    fun setWhiteBoardWindowManager(
        provider: IFcrMarkBoardWindowProvider,
        mode: FcrMarkWhiteBoardManagerMode
    ): WindowManager

    fun openMarkBoardWindow()

    /**
     * 注意,这里不是关闭白板
     */
    fun closeMarkBoardWindow()

    fun setWhiteBoardOptionWindowManager(
        provider: IFcrMarkBoardWindowProvider
    ): WindowManager

    fun exitMarkWhiteBoard()

    /**
     * Both container getters return nullable values, so callers must handle null.
     */
    fun getOptionContainer(): FcrMarkWhiteBoardContainer?

    fun hideMarkBoardOption(hide: Boolean)

    fun getMarkBoardContainer(): FcrMarkWhiteBoardContainer?
    fun render(data: FcrUIBoardWindowData?)

    fun updatePermission(data: FcrUIMarkBoardPermissionData)
}
