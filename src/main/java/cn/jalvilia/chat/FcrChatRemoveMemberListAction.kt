/*
 * Exposes the fragment's removeMemberListView as a no-argument function value.
 */
package cn.jalvilia.chat

/**
 * 移除成员列表操作
 *
 * @param fragment 聊天对话框 Fragment，用于调用 removeMemberListView() 来移除成员列表对话框
 */
class FcrChatRemoveMemberListAction(private val fragment: FcrChatDialogFragment) : () -> Unit {

    override fun invoke() = fragment.removeMemberListView()
}
