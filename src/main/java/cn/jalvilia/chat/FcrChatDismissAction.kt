/*
 * Exposes the fragment's dismiss as a no-argument function value.
 */
package cn.jalvilia.chat

/**
 * 关闭聊天对话框操作
 *
 * @param fragment 聊天对话框 Fragment，用于调用 dismiss() 关闭对话框
 */
class FcrChatDismissAction(private val fragment: FcrChatDialogFragment) : () -> Unit {

    override fun invoke() = fragment.dismiss()
}
