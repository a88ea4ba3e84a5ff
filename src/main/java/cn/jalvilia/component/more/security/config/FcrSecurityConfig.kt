/*
 * Holds one room type's security settings as an ordered list of groups, each owning its items, and
 * answers two queries over them: which groups the given privilege control lets the user see, and
 * which item is bound to a security action.
 */
package cn.jalvilia.component.more.security.config

import cn.jalvilia.component.more.security.group.SecurityGroup
import cn.jalvilia.component.more.security.item.SecurityItem

import io.agora.agoracore.core2.bean.FcrRoomType
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction

/**
 * 安全设置配置
 * 
 * 定义不同房间类型的安全设置项配置
 */
data class FcrSecurityConfig(
    val roomType: FcrRoomType,
    val groups: List<SecurityGroup>
) {
    /**
     * 获取可见的设置组
     */
    fun getVisibleGroups(privilegeControl: FcrPrivilegeControl?): List<SecurityGroup> {
        return groups.filter { it.isVisible(privilegeControl) }
    }

    /**
     * 根据安全动作查找设置项
     */
    fun findItemBySecurityAction(action: FcrSecurityAction): SecurityItem? {
        // 遍历所有组和项，查找匹配安全动作的项
        groups.forEach { group ->
            group.items.forEach { item ->
                if (item.securityAction == action) {
                    // Returns the first match in group order, then item order, so a duplicate
                    // action later in the list is never reached.
                    return item
                }
            }
        }
        return null
    }
}
