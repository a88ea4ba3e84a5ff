/*
 * Callbacks for member-setting dialog actions; each defaults to a no-op, so implementers override
 * only what they handle.
 */
package cn.jalvilia.component.members.interfaces

interface FcrMembersSettingDialogCallBack {
    fun onMuteAll() {}

    fun onApplyAllUnMute() {}

    fun onHandsDownAll() {}

    fun onRevokeHostPermission() {}

    fun onRename() {}

}
