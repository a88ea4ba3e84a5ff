/*
 * FcrMarkBoardViewModel receives these callbacks from its data source, which tells it when board
 * permissions change, a window is updated or removed, and when to open the board or its view.
 */
package cn.jalvilia.video.window.mark

import cn.jalvilia.video.window.mark.model.FcrUIMarkBoardPermissionData
import cn.jalvilia.video.window.model.FcrUIBoardWindowData

interface FcrMarkBoardWindowDataSourceListener {
    fun onPermissionUpdate(permission: FcrUIMarkBoardPermissionData)
    fun onWindowUpdated(window: FcrUIBoardWindowData)
    fun onWindowRemoved(window: FcrUIBoardWindowData?)
    fun onOpenAnnotationBoardView()
    fun onOpenAnnotationBoard()
}
