/*
 * Actions that a mark board toolbar item can stand for.
 */
package cn.jalvilia.video.window.mark.toolbox

enum class FcrMarkBoardToolType {
    LASER_POINTER, //激光笔
    PAINT, //画笔
    ERASER, //涂抹器
    CLOSE, //关闭
    SETTING, //设置
    REVOKE, //撤销
    SAVE, //保存
    CLEAN //清空
}
