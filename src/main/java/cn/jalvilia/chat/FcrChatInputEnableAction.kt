/*
 * Turns the send component's input back on; the View argument passed in is ignored.
 */
package cn.jalvilia.chat

import android.view.View

/**
 * 启用聊天输入框操作
 *
 * @param fragment 聊天对话框 Fragment，用于访问 fragment 的 binding 来控制输入组件
 */
class FcrChatInputEnableAction(private val fragment: FcrChatDialogFragment) : (View?) -> Unit {

    override fun invoke(view: View?) = fragment.binding.fcrChatSendComponent.setInputEnabled(true)
}
