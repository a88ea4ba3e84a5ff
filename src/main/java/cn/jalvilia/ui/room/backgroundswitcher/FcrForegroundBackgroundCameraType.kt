/*
 * Only OPEN makes the helper act on a switch; leaving the room resets the state to UN_KNOW.
 */
package cn.jalvilia.ui.room.backgroundswitcher

/**
 * 描述：摄像头状态，进入后台应保存进入后台之前的摄像头状态，
 *      以指导回到前台应恢复摄像头的操作
 */
enum class FcrForegroundBackgroundCameraType {
    // 未进入房间
    UN_KNOW,
    // 后台之前，摄像头是开启的
    OPEN,
    // 后台之前，摄像头是关闭的，无需回到前台后再次开启摄像头
    CLOSE,
    ;
}
