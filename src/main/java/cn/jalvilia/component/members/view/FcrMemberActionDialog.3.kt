/*
 * Builds the bottom-sheet menu of actions the local user may take on one room member, based on
 * both users' roles, the member's connector type and the room's permission checks. `buildActions`
 * sorts the permitted actions into eight category lists, and `setupActionViews` then turns each
 * non-empty list into a view group in a fixed order. The local user is read once at construction,
 * and every role test compares that user's role with the member's role. `buildActions` must run
 * before `setupActionViews`, because the views show whatever the lists hold at that moment.
 */
package cn.jalvilia.component.members.view

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import cn.jalvilia.component.group.management.FcrGroupMemberMoveHelper
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.utils.FcrMemberPermissionCheckerUtils
import cn.jalvilia.component.members.utils.FcrMemberRoomUtils
import cn.jalvilia.component.more.security.item.resolveClientRecordingPermissionType
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIVideoWindowProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMemberActionDialogBinding
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils
import io.agora.agoracore.core2.bean.FcrClientRecordingPermissionType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType

/**
 * `member` supplies the target's role, connector type, id and audio/video state. `roomId` selects
 * the per-room helpers (group moves, video windows, room support checks). `isWaitingRoomUser` only
 * blocks the breakout-group action.
 */
class FcrMemberActionDialog constructor(
    private val roomId: String,
    private var member: FcrUIMemberData,
    private val isWaitingRoomUser: Boolean,
    private val showBackChevron: Boolean = false,
    breakoutGroupId: String? = null,
): FcrCommonBottomSheetDialog() {

    /**
     * Must be inflated before `setupActionViews` runs; reading it earlier throws, as for any unset
     * `lateinit` property.
     */
    private lateinit var binding: FcrMemberActionDialogBinding

    /**
     * Resolved once when the dialog is constructed. If the verify controller or its local user is
     * missing, this is null, so every later role test on it is false and the local user cannot act
     * as host or cohost.
     */
    private val localUser: AgoraBaseUserInfo? = FcrUniCastManager.getVerifyController()
            ?.getLocalUser()
            ?.userInfo
    /**
     * Fixed at construction from the initial `member`. A null `localUser` gives a null id here, so
     * the member counts as local only if its own id also compares equal to null.
     */
    private val isLocalUser: Boolean = localUser?.userId == member.userInfo.userId
    /**
     * The lambdas read the already-resolved `localUser`, so role and id checks see the
     * constructor-time snapshot and return null when no local user exists.
     */
    private val permissionChecker = FcrMemberPermissionCheckerUtils(
        getLocalUserRole = { localUser?.role },
        getLocalUserId = { localUser?.userId }
    )
    /** Chat setting from the security page. */
    private var isSecurityChatEnabled: Boolean = false
    /** Whether global chat is allowed (if true, show "disable chat", otherwise "enable chat"). */
    private var isChatAllowed: Boolean = false

    // Action menu item types
    private enum class MemberAction(@DrawableRes val icon: Int, @StringRes val title: Int) {
        // Media control
        MUTE_AUDIO(R.drawable.fcr_media_muted, R.string.fcr_member_action_mute_audio),
        UNMUTE_AUDIO(R.drawable.fcr_media_unmuted, R.string.fcr_member_action_unmute_audio),
        START_VIDEO(R.drawable.fcr_media_car_enabled, R.string.fcr_member_action_unmute_video),
        STOP_VIDEO(R.drawable.fcr_media_car_disabled, R.string.fcr_member_action_mute_video),

        // Chat
        HAND_DOWN(R.drawable.fcr_member_dialog_ic_hand_down, R.string.fcr_member_dialog_hand_down),
        PRIVATE_CHAT(R.drawable.fcr_member_dialog_ic_private_chat, R.string.fcr_member_dialog_private_chat),
        ENABLE_CHAT(R.drawable.fcr_member_dialog_ic_chat_enabled, R.string.fcr_member_dialog_chat_enabled),
        DISABLE_CHAT(R.drawable.fcr_member_dialog_ic_chat_disabled, R.string.fcr_member_dialog_chat_disabled),

        // Focus video
        FOCUS_VIDEO(R.drawable.fcr_member_dialog_ic_focus_video, R.string.fcr_member_dialog_focus_video),

        // Pin
        PIN_VIDEO(R.drawable.fcr_member_dialog_ic_pin, R.string.fcr_member_dialog_pin),

        // Waiting room
        MOVE_TO_WAITING_ROOM(R.drawable.fcr_member_action_biz_ic_move_to_waiting_room, R.string.fcr_member_action_move_to_waiting_room),

        // Breakout room / group
        MOVE_TO_BREAKOUT_GROUP(R.drawable.fcr_member_dialog_ic_breakout_group, R.string.fcr_member_action_move_to_breakout_group),

        // Role
        MAKE_HOST(R.drawable.fcr_member_dialog_ic_host, R.string.fcr_member_dialog_host),
        MAKE_COHOST(R.drawable.fcr_member_dialog_ic_cohost, R.string.fcr_member_dialog_cohost),
        /** Revoke cohost. */
        REVOKE_COHOST(R.drawable.fcr_member_dialog_ic_revoke_cohost, R.string.fcr_member_dialog_revoke_cohost),
        /** Promote audience to guest. */
        PROMOTE_TO_GUEST(R.drawable.fcr_member_action_ic_message, R.string.fcr_member_dialog_promote_to_participant),
        /** Move guest to audience. */
        MOVE_TO_AUDIENCE(R.drawable.fcr_member_action_move_audience, R.string.fcr_member_action_move_audience),
        /** Rename. */
        RENAME(R.drawable.fcr_member_action_ic_rename, R.string.fcr_member_dialog_rename),
        /** Start freeze-screen annotation. */
        START_FREEZE_SCREEN_ANNOTATION(R.drawable.fcr_ic_secondary_screen_graffiti, R.string.fcr_push_stream_hint_11),

        // Recording control
        ALLOW_CLIENT_RECORDING(R.drawable.fcr_member_dialog_ic_recording_allow, R.string.fcr_client_recording_allow),
        DISALLOW_CLIENT_RECORDING(R.drawable.fcr_member_dialog_ic_recording_deny, R.string.fcr_client_recording_no_allow),

        // Remove member
        REMOVE(R.drawable.fcr_ic_user_remove, R.string.fcr_member_action_remove),
    }

    // Action history stack
    private val actionHistoryStack = mutableListOf<MutableList<MemberAction>>()

    /**
     * Each list holds one menu section. `buildActions` clears and refills them, and
     * `setupActionViews` renders them in its own order rather than in declaration order.
     */
    private val mediaActions = mutableListOf<MemberAction>()
    private val breakoutActions = mutableListOf<MemberAction>()
    private val chatActions = mutableListOf<MemberAction>()
    private val focusActions = mutableListOf<MemberAction>()
    private val pinActions = mutableListOf<MemberAction>()
    private val roleActions = mutableListOf<MemberAction>()
    private val recordingActions = mutableListOf<MemberAction>()
    private val removeActions = mutableListOf<MemberAction>()

    /**
     * Recomputes every section from scratch, so calling it again after state changes gives no
     * stale or duplicated entries. Each section is decided by its own independent conditions.
     */
    private fun buildActions() {
        // Clear all action lists
        mediaActions.clear()
        // Clearing every list first is what lets a rebuild replace the previous menu instead of
        // appending to it.
        breakoutActions.clear()
        chatActions.clear()
        focusActions.clear()
        pinActions.clear()
        roleActions.clear()
        recordingActions.clear()
        removeActions.clear()

        // Role of the target member, not of the local user. It gates hand-down, focus, pin and
        // role-promotion choices.
        val isAudience = member.userInfo.role == AgoraRteRole.AUDIENCE

        val uiRole = localUser?.role

        // False when `localUser` is null, which hides every host-only action.
        val isLocalHostOrCohost = uiRole == AgoraRteRole.HOST || uiRole == AgoraRteRole.COHOST

        // SIP/H323 members get both audio and video control. PSTN/VOLTE members get only audio
        // control below.
        val isSipOrH323 = (member.userInfo.connectorType == AgoraRteRoomConnectorType.SIP ||
            member.userInfo.connectorType == AgoraRteRoomConnectorType.H323)

        val isPstn = member.userInfo.connectorType == AgoraRteRoomConnectorType.PSTN ||
            member.userInfo.connectorType == AgoraRteRoomConnectorType.VOLTE

        // External connectors are excluded from breakout moves, recording control and the plain
        // role/chat block that requires connector type NONE.
        val isExternalConnector = isSipOrH323 || isPstn

        // Excludes the local user, so a local host viewing themself is not treated as a host
        // target.
        val isTargetHost = member.userInfo.role == AgoraRteRole.HOST && !isLocalUser

        // Evaluated before the condition so it runs even when the other breakout checks fail.
        val localUserCanManageBreakout = canManageBreakoutMember()
        if (!isLocalUser &&
            !isWaitingRoomUser &&
            !isExternalConnector &&
            member.userInfo.role == AgoraRteRole.PARTICIPANT &&
            localUserCanManageBreakout
        ) {
            // Both lookups are keyed by room and member id. A null move context makes `isStarted`
            // false below.
            val moveContext = FcrGroupMemberMoveHelper.resolveMoveContext(roomId, member.userInfo.userId)
            val groupOptions = FcrGroupMemberMoveHelper.buildGroupSelectOptions(roomId, member.userInfo.userId)
            val isStarted = moveContext?.groupState?.isStarted == true
            // Breakout move appears only when grouping has started and at least one destination
            // group exists. With zero options the entry is hidden even if grouping is started.
            if (isStarted && groupOptions.isNotEmpty()) {
                breakoutActions.add(MemberAction.MOVE_TO_BREAKOUT_GROUP)
            }
        }

        // ---- Media control: own local user or manage others ----
        if (permissionChecker.localUserCanControlMemberMedia(
                targetRole = member.userInfo.role,
                targetConnectorType = member.userInfo.connectorType,
                isLocalUser = isLocalUser,
            )
        ) {
            // Audio and video each contribute exactly one toggle matching the member's current
            // state, e.g. audio on with video off gives MUTE_AUDIO then START_VIDEO.
            if (member.isAudioOn) {
                mediaActions.add(MemberAction.MUTE_AUDIO)
            } else {
                mediaActions.add(MemberAction.UNMUTE_AUDIO)
            }
            if (member.isVideoOn) {
                mediaActions.add(MemberAction.STOP_VIDEO)
            } else {
                mediaActions.add(MemberAction.START_VIDEO)
            }
        }

        // ---- SIP/H323/PSTN: host/cohost can mute or unmute the connector's audio ----
        if (!isLocalUser && (isSipOrH323 || isPstn) && isLocalHostOrCohost) {
            // Beyond the host/cohost gate, the permission checker must still allow muting for the
            // member's role before a toggle is added.
            if (permissionChecker.localUserCanMuteAudio(member.userInfo.role)) {
                if (member.isAudioOn) {
                    mediaActions.add(MemberAction.MUTE_AUDIO)
                } else {
                    mediaActions.add(MemberAction.UNMUTE_AUDIO)
                }
            }
        }
        // SIP / H323: host/cohost can also stop or start the connector's video
        if (!isLocalUser && isSipOrH323 && isLocalHostOrCohost) {
            // PSTN/VOLTE members are not covered by this block, so they never get a video toggle
            // from it.
            if (permissionChecker.localUserCanStopVideo(member.userInfo.role)) {
                if (member.isVideoOn) {
                    mediaActions.add(MemberAction.STOP_VIDEO)
                } else {
                    mediaActions.add(MemberAction.START_VIDEO)
                }
            }
        }

        // ---- Hand-down: host/cohost on an audience member ----
        if (!isLocalUser && member.userInfo.connectorType == AgoraRteRoomConnectorType.NONE) {

            // Hand-down is offered only for audience members and only to a local host or cohost.
            if (isAudience && isLocalHostOrCohost) {
                chatActions.add(MemberAction.HAND_DOWN)
            }

            // ---- Private chat ----
            if (permissionChecker.localUserCanSendPrivateChatToMember(
                    actionUserRole = localUser?.role,
                    targetRole = member.userInfo.role,
                )
            ) {
                // Whether private chat is allowed is decided entirely by the checker from the two
                // roles.
                chatActions.add(MemberAction.PRIVATE_CHAT)
            }

            // ---- Enable/disable chat: local user is host or cohost, target is guest or audience, security chat enabled ----
            val targetCanBeControlledForChat = member.userInfo.role == AgoraRteRole.PARTICIPANT ||
                member.userInfo.role == AgoraRteRole.AUDIENCE
            // Hosts and cohosts as targets are excluded, so only participants and audience can be
            // banned or unbanned from chat.
            if (isLocalHostOrCohost && targetCanBeControlledForChat) {
                // With the security chat setting false, neither ENABLE_CHAT nor DISABLE_CHAT is
                // added.
                if (isSecurityChatEnabled) {
                    // A null room control makes every permission lookup below false, so no chat
                    // toggle is added.
                    val privilegeControl = getRoomControl()?.privilegeControl
                    // Exactly one direction is considered, chosen by the current global state.
                    // Allowed chat can only be disabled, and disallowed chat can only be enabled.
                    if (isChatAllowed) {
                        // Global chat allowed → show "disable chat" (ban-chat): need permission on CHAT_DISALLOW_SEND_PUBLIC and CHAT_DISALLOW_SEND_PRIVATE
                        val canDisablePublic = privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_DISALLOW_SEND_PUBLIC)?.enable == true
                        val canDisablePrivate = privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_DISALLOW_SEND_PRIVATE)?.enable == true
                        // Both public and private permissions are required. For example,
                        // public=true and private=false yields no item, and the values are only
                        // logged.
                        val canDisable = canDisablePublic && canDisablePrivate
                        if (canDisable) {
                            chatActions.add(MemberAction.DISABLE_CHAT)
                        } else {
                            LogX.i(
                                "FcrMemberActionDialog",
                                "buildActions ban-chat: userId=${member.userInfo.userId}, " +
                                        "disallowPublic=$canDisablePublic, disallowPrivate=$canDisablePrivate, canDisable=$canDisable (not shown)"
                            )
                        }
                    } else {
                        // Global chat disabled → show "enable chat" (unban-chat): need permission on CHAT_ALLOW_SEND_PUBLIC and CHAT_ALLOW_SEND_PRIVATE.
                        val canEnablePublic = privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_ALLOW_SEND_PUBLIC)?.enable == true
                        val canEnablePrivate = privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_ALLOW_SEND_PRIVATE)?.enable == true
                        // Same both-required rule as the disable branch, using the allow-send
                        // permissions.
                        val canEnable = canEnablePublic && canEnablePrivate
                        if (canEnable) {
                            chatActions.add(MemberAction.ENABLE_CHAT)
                        } else {
                            LogX.i(
                                "FcrMemberActionDialog",
                                "buildActions unban-chat: userId=${member.userInfo.userId}, " +
                                        "allowPublic=$canEnablePublic, allowPrivate=$canEnablePrivate, canEnable=$canEnable (not shown)"
                            )
                        }
                    }
                }
            }
        }

        // Focus video: host/cohost can focus non-audience members (window must not be system locked and windowId must not be "boardId")
        val provider = FcrUIVideoWindowProvider[roomId]
        // A missing provider or no locked window leaves both lock flags false, so focus is not
        // blocked by locking.
        val lockedInfo = provider?.getLockedWindowInfo()
        val isWindowLockedBySystem = lockedInfo?.isSystemLocked == true
        // Only a system lock blocks focus. Despite the name, pin eligibility below does not read
        // this flag.
        val cannotModifyFocusAndPin = isWindowLockedBySystem
        // A locked window whose id equals "boardId" also suppresses focus for every member.
        val isGlobalLockedMember = lockedInfo?.windowId == "boardId"
        if (!isLocalUser && isLocalHostOrCohost && !isAudience &&
            member.userInfo.connectorType == AgoraRteRoomConnectorType.NONE &&
            !cannotModifyFocusAndPin && !isGlobalLockedMember
        ) {
            focusActions.add(MemberAction.FOCUS_VIDEO)
        }

        // Pin video
        // PSTN member: only local users who are not host/cohost can pin.
        // SIP/H323 member: pin is always shown.
        // Otherwise audience can pin non-audience members; others can pin only when neither side is audience.
        val localRole = localUser?.role
        val isLocalAudience = localRole == AgoraRteRole.AUDIENCE

        // Example: a local cohost on a PSTN member gets no pin, while a local participant on the
        // same member does. SIP/H323 members are always pinnable, even by the member themself.
        val canPin = if (isPstn) {
            !isLocalHostOrCohost
        } else if (isSipOrH323) {
            true
        } else {
            // Example: a local audience user viewing a participant gets PIN_VIDEO. A local host
            // viewing an audience member falls to the default branch and gets none, because
            // isAudience is true.
            if (localRole == AgoraRteRole.AUDIENCE && !isAudience) {
                // Audience can pin remote non-audience video to local.
                true
            } else {
                // Default behavior: neither the member nor the local user may be audience.
                !isAudience && !isLocalAudience
            }
        }
        if (canPin) {
            pinActions.add(MemberAction.PIN_VIDEO)
        }

        if (!isLocalUser && member.userInfo.connectorType == AgoraRteRoomConnectorType.NONE) {

            // ---- Role management (host / cohost / rename) ----
            if (!isTargetHost) {
                // Audience targets can only be promoted. Host/cohost changes and demotion to
                // audience apply only to non-audience targets.
                if (isAudience) {
                    // Target is audience: host and cohost see "Promote to guest"
                    if (isLocalHostOrCohost) {
                        if (permissionChecker.localUserCanSetRole(member.userInfo.role)) {
                            roleActions.add(MemberAction.PROMOTE_TO_GUEST)
                        } else {
                            LogX.w(
                                "FcrMemberActionDialog",
                                "buildActions: no permission to promote audience to guest, userId=${member.userInfo.userId}"
                            )
                        }
                    }
                } else {
                    // Make host / make or revoke cohost: only the local host can do this
                    if (permissionChecker.localUserCanSetRole(member.userInfo.role)) {
                        // The checker can allow setting roles for a cohost, but these items still
                        // need the local user to be host. A local cohost with permission on a
                        // participant therefore gets nothing here.
                        val localIsHost = localUser?.role == AgoraRteRole.HOST
                        // Example: a local host on a participant adds MAKE_HOST, then MAKE_COHOST
                        // from the else branch. On a cohost target, it adds MAKE_HOST and
                        // REVOKE_COHOST.
                        if (localIsHost && member.userInfo.role != AgoraRteRole.HOST) {
                            roleActions.add(MemberAction.MAKE_HOST)
                        }
                        if (member.userInfo.role == AgoraRteRole.COHOST) {
                            if (localIsHost) {
                                roleActions.add(MemberAction.REVOKE_COHOST)
                            }
                        } else if (localIsHost && member.userInfo.role != AgoraRteRole.HOST) {
                            roleActions.add(MemberAction.MAKE_COHOST)
                        }
                    } else {
                        LogX.w(
                            "FcrMemberActionDialog",
                            "buildActions: no permission to set role, userId=${member.userInfo.userId} targetRole=${member.userInfo.role}"
                        )
                    }

                    // Move guest to audience: host/cohost, only in rooms that support the audience role.
                    if (isLocalHostOrCohost && FcrMemberRoomUtils.isSupportAudienceRoleType(roomId)) {
                        // Only participants can be demoted, and the room must support the audience
                        // role, so cohosts never get MOVE_TO_AUDIENCE.
                        val targetRole = member.userInfo.role
                        if (targetRole == AgoraRteRole.PARTICIPANT) {
                            if (permissionChecker.localUserCanSetRole(targetRole)) {
                                roleActions.add(MemberAction.MOVE_TO_AUDIENCE)
                            } else {
                                LogX.w(
                                    "FcrMemberActionDialog",
                                    "buildActions: no permission to demote guest to audience, userId=${member.userInfo.userId}"
                                )
                            }
                        }
                    }
                }
            }
            // Rename: host/cohost can operate except when target is host or cohost
            val targetRoleForRename = member.userInfo.role
            // Host and cohost targets are never renamable by others. Participants and audience
            // need the checker's approval.
            val isTargetCoHost = targetRoleForRename == AgoraRteRole.COHOST
            if (isLocalHostOrCohost && !isTargetHost && !isTargetCoHost) {
                if (permissionChecker.localUserCanChangeName(targetRoleForRename)) {
                    roleActions.add(MemberAction.RENAME)
                } else {
                    LogX.w(
                        "FcrMemberActionDialog",
                        "buildActions: no permission to rename userId=${member.userInfo.userId} role=$targetRoleForRename"
                    )
                }
            }

            // Freeze-screen annotation depends only on room-level permission, not on the target's
            // role, for any remote non-connector member.
            if (FcrMainRoomSharePermissionUtils.isPermissionStartFreezeScreenAnnotation(getRoomControl())) {
                roleActions.add(MemberAction.START_FREEZE_SCREEN_ANNOTATION)
            }
        } else if(!(isSipOrH323 || isPstn)) {
            // Non-external connector: the local user can rename itself
            if(isLocalUser){
                // Self-rename needs no permission check. A local user who is an external connector
                // does not reach this branch.
                roleActions.add(MemberAction.RENAME)

                if (FcrMainRoomSharePermissionUtils.isPermissionStartFreezeScreenAnnotation(getRoomControl())) {
                    roleActions.add(MemberAction.START_FREEZE_SCREEN_ANNOTATION)
                }
            }
        } else{
            // External connectors, local or remote, can be renamed only by a host/cohost with
            // rename permission. Without that permission the denial is logged.
            if (isLocalHostOrCohost && permissionChecker.localUserCanChangeName(member.userInfo.role)) {
                roleActions.add(MemberAction.RENAME)
            } else if (isLocalHostOrCohost) {
                LogX.w("FcrMemberActionDialog", "buildActions: no permission to rename external connector userId=${member.userInfo.userId}")
            }

            if (FcrMainRoomSharePermissionUtils.isPermissionStartFreezeScreenAnnotation(getRoomControl())) {
                roleActions.add(MemberAction.START_FREEZE_SCREEN_ANNOTATION)
            }
        }

        // Recording control - allow/disallow client recording
        // ALLOW_CLIENT_RECORDING = allow; DISALLOW_CLIENT_RECORDING = revoke (no permission)
        if (!isLocalUser && isLocalHostOrCohost && !isExternalConnector) {
            // A null room control passes a null privilege control to the resolver. The member is
            // matched only when the resolved type is SPECIFIED_MEMBERS.
            val recordingPermissionType = resolveClientRecordingPermissionType(
                getRoomControl()?.privilegeControl
            )

            // Only for specified members strategy
            if (recordingPermissionType == FcrClientRecordingPermissionType.SPECIFIED_MEMBERS) {
                // A null user control or lookup result counts as no permission, so
                // ALLOW_CLIENT_RECORDING is shown.
                val hasPermission = getRoomControl()?.userControl?.getUserClientRecordingPermission(member.userInfo.userId) == true

                // The toggle shows the opposite of the current grant. A granted member gets
                // DISALLOW_CLIENT_RECORDING to revoke it.
                if (hasPermission) {
                    // User has permission -> show revoke
                    recordingActions.add(MemberAction.DISALLOW_CLIENT_RECORDING)
                } else {
                    // User doesn't have permission -> show allow
                    recordingActions.add(MemberAction.ALLOW_CLIENT_RECORDING)
                }
            }
        }


        // Remove member / move to waiting room:
        // - A local guest or audience cannot remove
        // - A cohost cannot remove host/cohost; other cases use permission model
        if (!isLocalUser) {
            // These two flags block REMOVE but not the waiting-room move, which already requires
            // host or cohost.
            val isStuGuest = localUser?.role == AgoraRteRole.PARTICIPANT
            val isStuAudience = localUser?.role == AgoraRteRole.AUDIENCE

            // Move to waiting room: only when caller is host/cohost and the room supports a waiting room
            if (isLocalHostOrCohost && FcrMemberRoomUtils.isSupportWaitingRoom(roomId) && permissionChecker.localUserCanMoveToWaitingRoom(
                    targetRole = member.userInfo.role,
                    targetConnectorType = member.userInfo.connectorType,
                )
            ) {
                removeActions.add(MemberAction.MOVE_TO_WAITING_ROOM)
            }

            // Example: a local cohost targeting a host or cohost gets no REMOVE, even if
            // `localUserCanKickOut` would return true.
            val isVoiceRoomCohost = localUser?.role == AgoraRteRole.COHOST
            val cohostCannotManageHostOrCohost = isVoiceRoomCohost &&
                (member.userInfo.role == AgoraRteRole.HOST || member.userInfo.role == AgoraRteRole.COHOST)

            // All three role vetoes are checked before the checker, which only runs when none of
            // them applies.
            if (!isStuGuest && !isStuAudience && !cohostCannotManageHostOrCohost &&
                permissionChecker.localUserCanKickOut(member.userInfo.role)
            ) {
                removeActions.add(MemberAction.REMOVE)
            }
        }
    }

    /**
     * Setup action views dynamically based on available actions
     */
    private fun setupActionViews() {
        // Clears earlier rows so a repeated call re-renders from the current lists instead of
        // stacking duplicates.
        binding.llActions.removeAllViews()

        // Breakout actions
        if (breakoutActions.isNotEmpty()) {
            // Sections render as breakout, media, chat, focus, pin, role, recording, then remove.
            // Changing this sequence changes the menu order.
            addActionGroup(breakoutActions)
        }

        // Media actions
        if (mediaActions.isNotEmpty()) {
            addActionGroup(mediaActions)
        }

        // Chat actions
        if (chatActions.isNotEmpty()) {
            addActionGroup(chatActions)
        }

        // Focus actions
        if (focusActions.isNotEmpty()) {
            addActionGroup(focusActions)
        }

        // Pin actions
        if (pinActions.isNotEmpty()) {
            addActionGroup(pinActions)
        }

        // Role actions
        if (roleActions.isNotEmpty()) {
            addActionGroup(roleActions)
        }

        // Recording actions
        if (recordingActions.isNotEmpty()) {
            addActionGroup(recordingActions)
        }

        // Remove actions
        if (removeActions.isNotEmpty()) {
            // Remove and waiting-room actions always come last. Empty sections add no group at
            // all.
            addActionGroup(removeActions)
        }
    }
}
