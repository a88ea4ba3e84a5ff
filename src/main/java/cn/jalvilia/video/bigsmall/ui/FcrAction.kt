/*
 * Actions that drive switching a small window into the big window.
 */
package cn.jalvilia.video.bigsmall.ui

/**
 * 小窗窗口切换大窗窗口需要的动作.
 * @param index 能快速识别类型的数字索引.
 */
enum class FcrAction(val index: Int) {
    ACTION_SPEAKER_LIST_CHANGED(0),     // 说话列表改变
    ACTION_WINDOW_CHANGED(1),           // 大窗改变
}
