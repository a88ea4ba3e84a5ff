/*
 * Bundles related security setting items under one id and an optional title, and decides whether
 * the whole group is shown. Each item answers isVisible for the given privilege control, and those
 * answers feed both the group check and the list of visible items.
 */
package cn.jalvilia.component.more.security.group

import cn.jalvilia.component.more.security.item.SecurityItem
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl

/**
 * 安全设置分组
 *
 * 功能：
 * - 将相关的安全设置逻辑组织在一起
 * - 管理分组的可见性
 */
data class SecurityGroup(
    /**
     * 分组ID
     */
    val groupId: String,

    /**
     * 分组标题资源ID
     */
    val titleResId: Int?,

    /**
     * 分组中的安全设置项
     */
    val items: List<SecurityItem>,

    /**
     * 分组可见性规则
     */
    val visibilityRule: GroupVisibilityRule = GroupVisibilityRule.ANY_ITEM_VISIBLE,
) {
    /**
     * 判断分组是否可见
     */
    fun isVisible(privilegeControl: FcrPrivilegeControl?): Boolean {
        val visibleItems = items.filter { it.isVisible(privilegeControl) }
        return when (visibilityRule) {
            GroupVisibilityRule.ANY_ITEM_VISIBLE -> visibleItems.isNotEmpty()
            // Compares counts, so an empty group passes here (0 visible of 0 items gives true),
            // while ANY_ITEM_VISIBLE gives false for the same group.
            GroupVisibilityRule.ALL_ITEMS_VISIBLE -> visibleItems.size == items.size
            GroupVisibilityRule.ALWAYS_VISIBLE -> true
            GroupVisibilityRule.ALWAYS_HIDDEN -> false
        }
    }

    /**
     * 获取可见的项列表
     */
    fun getVisibleItems(privilegeControl: FcrPrivilegeControl?): List<SecurityItem> {
        // Uses the same filter as isVisible, so under ALWAYS_HIDDEN this list can be non-empty,
        // and under ALWAYS_VISIBLE it can be empty.
        return items.filter { it.isVisible(privilegeControl) }
    }
}
