/*
 * Places a board's content view inside a FrameLayout and sizes that layout at a 16:9 ratio within
 * a ConstraintLayout. adjustLayout sets the size and constraints for the screen orientation and
 * full-screen state. render attaches the whiteboard or freeze-screen main window's content view.
 * renderMarkBoard attaches the annotation content view. Both look the controls up through
 * FcrRoomControlManager by room id, and both empty the layout when the window is not connected.
 */
package cn.jalvilia.video.window.render

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.video.component.FcrBoardFrameLayout
import cn.jalvilia.video.window.mark.FcrWhiteBoardType
import cn.jalvilia.video.window.model.FcrUIBoardWindowData

class FcrUIWindowBoardRenderUseCase {

    val tag = "FcrUIWindowBoardRenderUseCase"

    /**
     * flBoard must already carry ConstraintLayout.LayoutParams, or the cast throws.
     */
    fun adjustLayout(flBoard: FrameLayout, isPortrait: Boolean, expanded: Boolean) {
        // 白板纵横比为 16:9
        // 白板的大小要根据屏幕方向和全屏模式来调整
        // 全屏模式下，白板的大小要根据屏幕的大小来调整，保持16:9的纵横比
        val params = flBoard.layoutParams as ConstraintLayout.LayoutParams
        if (isPortrait) {
            // 竖屏的时候
            if (expanded) {
                // 当处于全屏模式下，平铺铺满，根据全屏布局中的约束关系来确定大小
                params.width = 0
                params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                // 保持16:9的纵横比
                params.dimensionRatio = "w,${WHITEBOARD_ASPECT_RATIO}"
            } else {
                // 宽度基准
                params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                // Here the height comes from the width instead; a width of 1080 gives a height of
                // 607.5.
                params.height = 0
                // 垂直方向基准
                params.dimensionRatio = "h,$WHITEBOARD_ASPECT_RATIO"
            }
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            // Horizontal constraints left over from landscape are cleared, so only the vertical
            // ones set above apply.
            params.startToStart = ConstraintLayout.LayoutParams.UNSET
            params.endToEnd = ConstraintLayout.LayoutParams.UNSET
        } else {
            // 横屏的时候，平铺到页面
            // 高度铺满
            params.width = 0
            params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
            // 设置垂直基准，水平方向基于垂直方向比例约束获取
            params.dimensionRatio = "w,${WHITEBOARD_ASPECT_RATIO}"
            // 约束位置
            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            // Vertical constraints left over from portrait are cleared, so the board is centred
            // horizontally only.
            params.topToTop = ConstraintLayout.LayoutParams.UNSET
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
        }
        // Assigning the params again makes the view lay itself out with the new values.
        flBoard.layoutParams = params
    }

    fun render(flBoard: FrameLayout, roomId: String, window: FcrUIBoardWindowData) {
        if (window.isConnected) {
            // MARK_BOARD yields null here, so nothing is attached and the layout keeps whatever it
            // already holds.
            val mainWindow = when (window.boardType) {
                FcrWhiteBoardType.WHITE_BOARD -> {
                    // 白板
                    FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.boardControl?.mainWindow
                }
                FcrWhiteBoardType.FREEZE_SCREEN -> {
                    // 定格
                    FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.freezeScreenAnnotationControl?.mainWindow
                }
                FcrWhiteBoardType.MARK_BOARD -> {
                    // 标注由 renderMarkBoard 渲染
                    null
                }
            }
            mainWindow?.let {
                val contentView = it.contentView
                // 是否看到白板和内容渲染是否是同一个view
                if (contentView != null && contentView.parent != flBoard) {
                    (contentView.parent as? ViewGroup)?.removeAllViews()
                    LogX.i(tag, "add board view to flBoard")
                    flBoard.addView(contentView)
                }
            }
        } else {
            // When the window is disconnected, the board view and any other children are removed.
            flBoard.removeAllViews()
            LogX.i(tag, "remove board view from flBoard")
        }
    }

    /**
     * Follows the same attach-or-clear flow as render, but takes the annotation control's main
     * window.
     */
    fun renderMarkBoard(flBoard: FcrBoardFrameLayout, roomId: String, window: FcrUIBoardWindowData) {
        if (window.isConnected) {
            FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.annotationControl?.mainWindow?.let {
                val contentView = it.contentView
                // 是否看到白板和内容渲染是否是同一个view
                if (contentView != null && contentView.parent != flBoard) {
                    (contentView.parent as? ViewGroup)?.removeAllViews()
                    flBoard.addView(contentView)
                }
            }
        } else {
            flBoard.removeAllViews()
        }
    }


    companion object {
        // 白板纵横比为 16:9
        const val WHITEBOARD_ASPECT_RATIO = "16:9"
    }
}
