/*
 * Routes settings-menu choices to the member list fragment: giving up host and renaming are
 * forwarded, and apply-all-unmute does nothing.
 */
package cn.jalvilia.component.members

import cn.jalvilia.component.members.interfaces.FcrMembersSettingDialogCallBack

/**
 * 设置 item 类型的监听
 */
class SettingDialogCallback(
    private val fragment: FcrUIMemberListFragment
) : FcrMembersSettingDialogCallBack {

    /**
     * 全员解除静音，此处不处理
     */
    override fun onApplyAllUnMute() {

    }

    /**
     * 放弃主持人权限
     */
    override fun onRevokeHostPermission() {
        fragment.revokeHost()
    }

    /**
     * 重命名
     */
    override fun onRename() {
        fragment.onClickRename()
    }
}
