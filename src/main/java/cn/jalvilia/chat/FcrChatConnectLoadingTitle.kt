/*
 * Writes one ellipsis frame of the connecting animation into the chat title, but only while the
 * calling scope is still active.
 */
package cn.jalvilia.chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

/**
 * 网络连接中的加载动画标题
 * 在连接等待期间显示动态省略号动画文案，让用户感知正在连接的过程
 *
 * @param fragment 聊天对话框 Fragment，用于访问 fragment 的 binding
 * @param value 标题文案，支持通过 String.format 注入一个 String 参数用于动态省略号
 * @param index 动画帧索引，通过递增该值来循环切换省略号样式
 */
fun CoroutineScope.updateConnectLoadingTitle(
    fragment: FcrChatDialogFragment,
    value: String,
    index: Int
) {
    if (this.isActive) {
        // The index wraps modulo the frame count, e.g. index 5 with 3 frames picks frame 2, so
        // callers can keep incrementing.
        fragment.binding.tvChatTitle.text = String.format(value, fragment.dotText[index % fragment.dotText.size])
    }
}
