/*
 * Lists the three board modes: whiteboard, mark and freeze-screen.
 */
package cn.jalvilia.video.window.mark

enum class FcrWhiteBoardType {
    WHITE_BOARD,         //- 白板模式
    MARK_BOARD,          //- 标注模式
    FREEZE_SCREEN        //- 定屏模式
}
