/*
 * Answers yes/no questions about what the signed-in local user may do to room members. It reads
 * permission records from the room's privilege control and, for private chat and renaming, the
 * room's security settings. Every check starts from the nullable room control, so a null control,
 * a missing privilege control or a missing record always yields false rather than an error. Most
 * role-targeted checks share one rule: the permission must be enabled, and an absent or empty
 * target-role list grants every role. The class keeps no state of its own, so checks can run in
 * any order and reflect the permission data at call time.
 */
package cn.jalvilia.component.members.utils

import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfo
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType

class FcrMemberPermissionCheckerUtils(
    private val roomControl: FcrBaseRoomControl<*>?
) {
    
    /**
     * 是否能查看安全设置，根据当前用户身份判断
     * 房主、助教可见，其他身份不可见
     */
    fun localUserCanViewSecuritySettings(): Boolean {
        // A break anywhere in the chain from room control to local user's role returns false, so a
        // user whose role is unknown never sees security settings.
        val localUserRole = roomControl?.userControl?.localUser?.role ?: return false
        return localUserRole == AgoraRteRole.HOST || localUserRole == AgoraRteRole.COHOST
    }
    
    /**
     * 是否能看见申请权限的提示
     */
    fun localUserCanSeeApplyPermissionHint(): Boolean {
        // 与查看安全设置一致：房主、助教可见
        return localUserCanViewSecuritySettings()
    }
    
    /**
     * 是否有全员静音的权限，要求 targetRoles 同时包含助教和学生
     */
    fun localUserHasMuteAllPermission(): Boolean {
        val privilegeControl = roomControl?.privilegeControl ?: return false
        val permissionInfo = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_BATCH_MUTE_AUDIO) ?: return false
        
        // Both CO_HOST and PARTICIPANT must be present; a list with only PARTICIPANT, or a null
        // list, yields false. Unlike the role-targeted checks below, a missing list denies here
        // rather than grants.
        val hasTargetRole = permissionInfo.info?.targetRoles?.let { roles ->
            roles.contains(FcrTargetUserType.CO_HOST) && roles.contains(FcrTargetUserType.PARTICIPANT)
        } ?: false
        
        // The flag and the target list must both agree; an enabled record aimed only at
        // participants still returns false.
        return permissionInfo.enable && hasTargetRole
    }
    
    /**
     * 是否有"禁止他人申请授权"的权限
     */
    fun localUserHasRevokePermission(): Boolean {
        val privilegeControl = roomControl?.privilegeControl ?: return false
        // 禁止他人申请授权 的权限
        val permissionInfo = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.USER_REVOKE_ROLE) ?: return false
        // Only the enable flag matters; any target roles in the record are not consulted.
        return permissionInfo.enable
    }

    /**
     * 当前登录人是否具备修改成员名字的权限
     * 注意：这里只判断权限，不判断targetRoles的匹配
     */
    fun localUserCanChangeName(): Boolean {
        // Role-agnostic variant that reads the same record as the overload below, so it can return
        // true where the overload returns false for a particular role.
        val privilegeControl = roomControl?.privilegeControl ?: return false
        // 修改人名 的权限
        val permissionInfo = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.USER_CHANGE_NAME) ?: return false
        return permissionInfo.enable
    }
    
    /**
     * 当前登录人是否具备修改指定成员名字的权限
     * 根据权限表的targetRoles判断权限分配
     * 
     * @param targetMemberRole 目标成员的角色
     */
    fun localUserCanChangeName(targetMemberRole: AgoraRteRole): Boolean {
        val privilegeControl = roomControl?.privilegeControl ?: return false
        // 修改人名 的权限
        val permissionInfo = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.USER_CHANGE_NAME) ?: return false

        if (!permissionInfo.enable) {
            return false
        }
        
        // 检查targetRoles是否包含目标角色
        val targetRoles = permissionInfo.info?.targetRoles
        // Example: targetRoles null or [] gives true for any member. A list holding only the
        // participant type gives false for a host target.
        return if (targetRoles.isNullOrEmpty()) {
            // 如果targetRoles为空，表示对所有目标都有权限
            true
        } else {
            // FcrTargetUserType and AgoraRteRole are different types, so they are matched through
            // their value fields rather than compared directly.
            targetRoles.map{it.value}.contains(targetMemberRole.value) == true
        }
    }
    
    /**
     * 当前登录人是否具备控制指定成员麦、相机的权限
     * 根据权限表的targetRoles判断权限分配
     * 
     * @param memberRole 目标成员的角色
     * @param memberConnectorType 目标成员的连接器类型，只有NONE类型的成员才能被控制
     * @param isLocalUser 目标成员是否为本地用户
     * @return 如果可以控制，返回true；如果不可以控制，返回false
     */
    fun localUserCanControlMemberMedia(
        memberRole: AgoraRteRole,
        memberConnectorType: AgoraRteRoomConnectorType,
        isLocalUser: Boolean
    ): Boolean {
        // 只有 connectorType 为 NONE 的成员才能被控制
        if (memberConnectorType != AgoraRteRoomConnectorType.NONE) return false

        // The connector check above runs before any permission lookup, so a member with any
        // connector type other than NONE is rejected whatever the permissions say.
        val privilegeControl = roomControl?.privilegeControl
            ?: return false

        // 获取静音和关闭摄像头的权限信息
        val muteAudioPermission = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_MUTE_AUDIO)
        // Both records are fetched up front, and either may be null; a null record simply skips
        // its branch.
        val stopVideoPermission = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_STOP_VIDEO)
        
        // 检查静音权限
        if (muteAudioPermission != null && muteAudioPermission.enable) {
            val targetRoles = muteAudioPermission.info?.targetRoles
            // Unlike the change-name overload, a null or empty target list grants nothing by role
            // here; only isLocalUser can then pass this branch. Example: audio enabled, targets
            // null, isLocalUser false falls through to the video check.
            val canControlByRole = targetRoles?.map { it.value }?.contains(memberRole.value) == true
            // 本地用户可以控制自己的麦克风
            if (canControlByRole || isLocalUser) {
                // The audio permission alone is enough and video is not consulted, so true means
                // the user can control at least one of microphone or camera.
                return true
            }
        }

        // 检查关闭摄像头权限
        if (stopVideoPermission != null && stopVideoPermission.enable) {
            val targetRoles = stopVideoPermission.info?.targetRoles
            val canControlByRole = targetRoles?.map { it.value }?.contains(memberRole.value) == true
            // 本地用户可以控制自己的相机
            if (canControlByRole || isLocalUser) {
                return true
            }
        }
        // Reached when both records are missing or disabled, or neither matches the role; even the
        // local user gets false if both are disabled.
        return false
    }
    
    /**
     * 当前登录人是否具备发送私聊的权限
     */
    fun localUserCanSendPrivateChat(): Boolean {
        val privilegeControl = roomControl?.privilegeControl ?: return false
        val permissionInfo = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_SEND_PRIVATE) ?: return false
        // Role-agnostic: the target list is ignored, so this can be true where
        // localUserCanSendPrivateChatTo is false for a given role.
        return permissionInfo.enable
    }
    
    /**
     * 当前登录人是否具备给指定角色发送私聊的权限
     * 
     * @param targetMemberRole 目标成员的角色
     */
    fun localUserCanSendPrivateChatTo(targetMemberRole: AgoraRteRole): Boolean {
        val privilegeControl = roomControl?.privilegeControl ?: return false
        val permissionInfo = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_SEND_PRIVATE) ?: return false
        if (!permissionInfo.enable) {
            return false
        }
        
        // 检查targetRoles是否包含目标角色
        val targetRoles = permissionInfo.info?.targetRoles
        return if (targetRoles.isNullOrEmpty()) {
            // 如果targetRoles为空，表示对所有目标都有权限
            true
        } else {
            targetRoles.map{it.value}.contains(targetMemberRole.value) == true
        }
    }

    /**
     * 当前登录人能否给指定角色的成员发送私聊：
     * 观众不能私聊学生；先看私聊权限，再看安全设置中的 private 配置。
     */
    fun localUserCanSendPrivateChatToMember(
        localRole: AgoraRteRole?,
        targetMemberRole: AgoraRteRole
    ): Boolean {
        // A null local role denies before any permission or security lookup.
        localRole ?: return false
        // This block runs before both the permission table and the security fallback, so no
        // configuration can let an audience member message a participant.
        if (localRole == AgoraRteRole.AUDIENCE && targetMemberRole == AgoraRteRole.PARTICIPANT) {
            return false
        }
        // The permission table is checked first; if it denies, the security settings get a second
        // chance, so either source alone can grant.
        if (localUserCanSendPrivateChatTo(targetMemberRole)) {
            return true
        }
        return privateChatAllowedBySecurityPayload(localRole, targetMemberRole)
    }

    private fun privateChatAllowedBySecurityPayload(
        localRole: AgoraRteRole,
        targetMemberRole: AgoraRteRole
    ): Boolean {
        // Audience members are judged by their own security action, everyone else by the general
        // chat one.
        val securityAction = if (localRole == AgoraRteRole.AUDIENCE) {
            FcrSecurityAction.SEND_CHAT_AUDIENCE
        } else {
            FcrSecurityAction.SEND_CHAT
        }
        val securityInfo = roomControl?.privilegeControl?.getSecurityInfo(securityAction) ?: return false
        val payload = securityInfo.info?.payload ?: return false
        // The payload must hold a map under "private"; a missing entry or any other shape denies.
        val privateMap = payload["private"] as? Map<*, *> ?: return false
        // Only host, co-host and participant have flags, so every other target role is never
        // granted through the payload.
        return when (targetMemberRole) {
            AgoraRteRole.HOST -> isSecurityPrivateFlagOn(privateMap, "host")
            AgoraRteRole.COHOST -> isSecurityPrivateFlagOn(privateMap, "cohost")
            AgoraRteRole.PARTICIPANT -> isSecurityPrivateFlagOn(privateMap, "participant")
            else -> false
        }
    }

    private fun isSecurityPrivateFlagOn(privateMap: Map<*, *>, key: String): Boolean {
        // Example: 1 or 1.0 gives true and 0 or 2 gives false via toInt; a Boolean is used as is;
        // a string such as "1" falls to false.
        val v = privateMap[key] ?: return false
        return when (v) {
            is Number -> v.toInt() == 1
            is Boolean -> v
            else -> false
        }
    }

    /**
     * 判定当前登录角色是否能设置成员的角色。
     */
    fun localUserCanSetRole(targetMemberRole: AgoraRteRole): Boolean {
        val privilegeControl = roomControl?.privilegeControl ?: return false
        val permissionInfo = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.USER_SET_ROLE) ?: return false
        if (!permissionInfo.enable) {
            return false
        }
        val targetRoles = permissionInfo.info?.targetRoles
        // Same rule as the other role-targeted checks: an absent or empty list allows setting the
        // role of any member.
        return if (targetRoles.isNullOrEmpty()) {
            true
        } else {
            targetRoles.map{it.value}.contains(targetMemberRole.value) == true
        }
    }

    /**
     * 当前登录人是否具备把指定角色成员移入等候室的权限
     *
     * @param targetMemberRole 目标成员角色
     * @param targetMemberConnectorType 目标成员的 connectorType
     * @return 是否能执行 moveUserToWaitingRoom
     */
    fun localUserCanMoveToWaitingRoom(
        targetMemberRole: AgoraRteRole,
        targetMemberConnectorType: AgoraRteRoomConnectorType
    ): Boolean {
        // Only the role decides the outcome here; the connector type argument plays no part in the
        // result.
        val privilegeControl = roomControl?.privilegeControl ?: return false
        val permissionInfo = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.WAITING_ROOM_ADD_USER) ?: return false
        if (!permissionInfo.enable) {
            return false
        }
        val targetRoles = permissionInfo.info?.targetRoles
        return if (targetRoles.isNullOrEmpty()) {
            true
        } else {
            targetRoles.map{it.value}.contains(targetMemberRole.value) == true
        }
    }
    
    /**
     * 当前登录人是否具备移除指定角色成员的权限
     * 
     * @param targetMemberRole 目标成员的角色
     */
    fun localUserCanKickOut(targetMemberRole: AgoraRteRole): Boolean {
        val privilegeControl = roomControl?.privilegeControl ?: return false
        val permissionInfo = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.USER_KICK_OUT) ?: return false
        if (!permissionInfo.enable) {
            return false
        }
        val targetRoles = permissionInfo.info?.targetRoles
        // Example: targets [] lets the user remove anyone, while a list without the host's value
        // blocks removing a host.
        return if (targetRoles.isNullOrEmpty()) {
            true
        } else {
            targetRoles.map{it.value}.contains(targetMemberRole.value) == true
        }
    }

    /**
     * 当前登录人是否具备开启视频的权限
     */
    fun localUserCanStartVideo(): Boolean {
        val privilegeControl = roomControl?.privilegeControl ?: return false
        val permissionInfo = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_START_VIDEO) ?: return false
        // Only the enable flag is read; there is no target role for starting one's own video.
        return permissionInfo.enable
    }

    /**
     * 当前登录角色是否有设置成员角色的权限
     */
    fun localUserHasSetRolePermission(): Boolean {
        val privilegeControl = roomControl?.privilegeControl ?: return false
        val permissionInfo = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.USER_SET_ROLE) ?: return false
        // Role-agnostic companion of localUserCanSetRole, reading the same USER_SET_ROLE record
        // without its target list.
        return permissionInfo.enable
    }
    /**
     * 检查当前用户是否可以静音音频指定角色
     *
     * @param targetMemberRole 目标成员的角色
     * @return 是否可以静音音频
     */
    fun localUserCanMuteAudio(targetMemberRole: AgoraRteRole): Boolean {
        val privilegeControl = roomControl?.privilegeControl ?: return false
        val permissionInfo = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_MUTE_AUDIO) ?: return false
        // The decision is delegated to FcrPermissionInfo.hasPermission with the role's value, so
        // its rules for the flag and the target list are that helper's rather than the inline
        // checks above.
        return FcrPermissionInfo.hasPermission(permissionInfo, targetMemberRole.value)
    }

    /**
     * 检查当前用户是否可以关闭视频指定角色
     *
     * @param targetMemberRole 目标成员的角色
     * @return 是否可以关闭视频
     */
    fun localUserCanStopVideo(targetMemberRole: AgoraRteRole): Boolean {
        val privilegeControl = roomControl?.privilegeControl ?: return false
        val permissionInfo = privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_STOP_VIDEO) ?: return false
        // Reads the STREAM_STOP_VIDEO record and decides through the same helper as the audio
        // check, so the two stay consistent with each other.
        return FcrPermissionInfo.hasPermission(permissionInfo, targetMemberRole.value)
    }

    /**
     *  学生能否改人名，依据安全设置 CHANGE_NAME
     * */
    fun guestCanChangeName(): Boolean {
        val privilegeControl = roomControl?.privilegeControl ?: return false
        // This reads the security settings, not the permission table; a null security record
        // counts as disabled.
        val privilegeInfo = privilegeControl.getSecurityInfo(FcrSecurityAction.CHANGE_NAME)
        // 获取 enable，如果为空默认为 false
        val isEnabled = privilegeInfo?.enable ?: false
        // Once enabled, the list must explicitly contain PARTICIPANT; a missing list becomes empty
        // and denies, the opposite of the empty-list rule in the permission-table checks.
        if (!isEnabled) {
            return false
        }

        // 获取 targetRoles，如果为空给一个空的 list
        val targetRoles = privilegeInfo?.info?.targetRoles ?: emptyList()
        // 检查是否包含 PARTICIPANT
        return targetRoles.map { it.name }.contains(FcrTargetUserType.PARTICIPANT.name)
    }

    /**
     * 观众能否改人名，依据安全设置 CHANGE_NAME
     */
    fun audienceCanChangeName(): Boolean {
        val privilegeControl = roomControl?.privilegeControl ?: return false
        val securityInfo = privilegeControl.getSecurityInfo(FcrSecurityAction.CHANGE_NAME)

        // 获取 enable，如果为空默认为 false
        val isEnabled = securityInfo?.enable ?: false
        // Same rule as guestCanChangeName but keyed on AUDIENCE, so the two can differ even though
        // they read one security record.
        if (!isEnabled) {
            return false
        }

        // 获取 targetRoles，如果为空给一个空的 list
        val targetRoles = securityInfo?.info?.targetRoles ?: emptyList()
        // 检查是否包含 AUDIENCE
        return targetRoles.map { it.name }.contains(FcrTargetUserType.AUDIENCE.name)
    }
}
