package cn.jalvilia.component.more.security.item

import cn.jalvilia.component.more.security.adapter.SecurityItemViewHolder
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction

/**
 * 安全设置项接口
 * 每个设置项需要实现此接口
 */
interface SecurityItem {
    /**
     * 获取设置项类型
     */
    val itemType: SecurityItemType

    /**
     * 获取设置项唯一标识
     */
    val itemId: String

    /**
     * 检查是否显示此设置项
     */
    fun isVisible(privilegeControl: FcrPrivilegeControl?): Boolean

    /**
     * 获取设置项是否可编辑
     */
    val isEnabled: Boolean

    /**
     * 获取设置项当前状态
     * @return true表示开启，false表示关闭
     */
    fun getCurrentState(privilegeControl: FcrPrivilegeControl?): Boolean

    /**
     * 设置项状态变化时的处理
     */
    fun onStateChanged(
        newState: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback
    )

    /**
     * 绑定Item到ViewHolder
     */
    fun bindView(holder: SecurityItemViewHolder, privilegeControl: FcrPrivilegeControl?)

    /**
     * 获取安全操作类型
     */
    val securityAction: FcrSecurityAction?
}
