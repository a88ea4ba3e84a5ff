/*
 * Mirrors a tab chosen inside the member list component onto the chat dialog's outer TabLayout,
 * selecting the same position.
 */
package cn.jalvilia.chat

import cn.jalvilia.chat.component.FcrChatMemberListComponent

/**
 * 成员列表 Tab 选中监听器
 * 当成员列表组件中的 Tab 被选中时，同步更新聊天对话框外部的 TabLayout 中对应的 Tab 选中状态
 *
 * @param fragment 聊天对话框 Fragment，用于访问 fragment 的 binding 和检查 fragment 是否附加的状态
 * @param component 成员列表组件，用于获取组件关联的 Context
 */

class FcrChatMemberListTabSelectedListener (
    private val fragment: FcrChatDialogFragment,
    private val component: FcrChatMemberListComponent
): FcrChatMemberListComponent.FcrOnTabSelectedListener {

    override fun onTabSelected(position: Int) {
        // Leaves the binding untouched while the fragment is detached or the component lacks a
        // context.
        if (!fragment.isAdded || component.context == null) {
            return
        }
        val binding = fragment.binding

        // An out-of-range position gives a null tab, so nothing is selected.
        binding.tlChatTabLayout.getTabAt(position)?.select()
    }
}
