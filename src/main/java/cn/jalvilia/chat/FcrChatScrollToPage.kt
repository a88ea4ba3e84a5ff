/*
 * Waits 100 ms, then smooth-scrolls the message ViewPager2 to the page; cancellation during the
 * wait skips the scroll.
 */
package cn.jalvilia.chat

import kotlinx.coroutines.delay

/**
 * 滚动到指定页面
 * 延迟后切换聊天消息列表到指定的 ViewPager2 页面
 *
 * @param fragment 聊天对话框 Fragment，用于访问 fragment 的 binding
 * @param index ViewPager2 的目标页面索引
 */
suspend fun scrollToChatPage(fragment: FcrChatDialogFragment, index: Int) {
    delay(100)
    fragment.binding.vpChatMsg.setCurrentItem(index, true)
}
