/*
 * Navigation row in the security list that opens the local recording permission dialog instead of
 * toggling a switch. Whether it shows depends on the local user's role in the room looked up by
 * roomId, not on privilege data. bindView fills the row with a title, a subtitle naming the
 * current recording permission and an arrow. It also makes a click open a dialog for the same
 * room.
 */
package cn.jalvilia.component.more.security.item

import android.content.Context

import androidx.core.view.isVisible

import cn.jalvilia.component.more.security.adapter.SecurityItemViewHolder
import cn.jalvilia.component.more.security.view.FcrUILocalRecordingPermissionDialog
import cn.jalvilia.ui.R
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.bean.FcrClientRecordingPermissionType
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

/**
 * 本地录制权限设置项
 */
class LocalRecordingPermissionItem(
    private val context: Context,
    private val roomId: String
) : SecurityItem {

    override val itemType: SecurityItemType = SecurityItemType.NAVIGATION_ITEM

    override val itemId: String = "local_recording_permission"

    override val securityAction: FcrSecurityAction = FcrSecurityAction.CLIENT_RECORDING

    /**
     * The privilegeControl argument is not read. If any link from room control to role is missing,
     * the row is hidden.
     */
    override fun isVisible(privilegeControl: FcrPrivilegeControl?): Boolean {
        // 只有 host 和 cohost 可以看到并设置本地录制权限
        return FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.role?.let { role ->
            role == AgoraRteRole.HOST || role == AgoraRteRole.COHOST
        } ?: false
    }

    override val isEnabled: Boolean = true

    /**
     * Always false, because the row shows no switch.
     */
    override fun getCurrentState(privilegeControl: FcrPrivilegeControl?): Boolean = false

    override fun onStateChanged(
        newState: Boolean,
        privilegeControl: FcrPrivilegeControl?,
        callback: SecurityItemCallback
    ) {
        // 不使用开关，无需处理
    }

    override fun bindView(holder: SecurityItemViewHolder, privilegeControl: FcrPrivilegeControl?) {
        holder.icon.isVisible = false
        holder.title.setText(R.string.fmt_localrecord_labels_permissions_localrecording)
        // The subtitle is read once at bind time, so a permission change appears only after the
        // row is bound again.
        holder.subtitle.setText(getPermissionTypeLabel(privilegeControl))
        holder.subtitle.isVisible = true
        holder.switchView.isVisible = false
        holder.arrowView.isVisible = true

        holder.itemView.setOnClickListener {
            // A new dialog is built on every click.
            val permissionDialog = FcrUILocalRecordingPermissionDialog(context, roomId)
            permissionDialog.init().show()
        }
    }

    private fun getPermissionTypeLabel(privilegeControl: FcrPrivilegeControl?): String {
        val permissionType = resolveClientRecordingPermissionType(privilegeControl)

        // The when covers all three permission types with no else branch. A new enum value would
        // therefore stop this compiling until a label is added here.
        return when (permissionType) {
            FcrClientRecordingPermissionType.HOST_ONLY -> {
                context.getString(R.string.fmt_localrecord_options_onlyadmin_record)
            }
            FcrClientRecordingPermissionType.ALL_MEMBERS -> {
                context.getString(R.string.fmt_localrecord_options_allmember_canrecord)
            }
            FcrClientRecordingPermissionType.SPECIFIED_MEMBERS -> {
                context.getString(R.string.fmt_localrecord_options_specified_members_record)
            }
        }
    }
}
