/*
 * Describes a view-backed window that a mark whiteboard manager drives. initManager binds it to a
 * manager, room and view model. It then receives modes, window data, permissions and orientation
 * changes until release.
 */
package cn.jalvilia.video.window.mark

import android.view.View
import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.video.window.mark.model.FcrUIMarkBoardPermissionData
import cn.jalvilia.video.window.mark.toolbox.FcrMarkBoardSettingListener
import cn.jalvilia.video.window.model.FcrUIBoardWindowData

interface IFcrMarkBoardWindowProvider {

    val view:View

    fun initManager(
        manager: IFcrMarkWhiteBoardManager,
        roomId: String?,
        whiteboardViewModel: FcrWhiteboardViewModel?
    )

    fun updateState(mode: FcrMarkWhiteBoardManagerMode)

    /**
     * The default does nothing, so implementers override it only when they use window data.
     */
    fun render(data:FcrUIBoardWindowData?) {

    }


    fun setSettingListener(listener: FcrMarkBoardSettingListener?)

    fun onConfigurationChanged(orientation: Int)

    fun release()

    fun updatePermission(data: FcrUIMarkBoardPermissionData)
}
