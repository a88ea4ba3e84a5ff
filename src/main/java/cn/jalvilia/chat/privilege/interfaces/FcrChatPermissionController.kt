/*
 * Declares the chat permission contract that a room controller binds to. The contract exposes the
 * local user's privilege, chat types and mute ability as read-only StateFlows. It also offers
 * actions that change chat permission or block and unblock users. Results of the network actions
 * come back through callbacks rather than return values.
 */
package cn.jalvilia.chat.privilege.interfaces

import cn.jalvilia.chat.data.FcrChatPrivilegeType
import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.chat.room.interfaces.FcrChatRoomController

import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

import kotlinx.coroutines.flow.StateFlow

interface FcrChatPermissionController {
    /**
     * Binds to the owning room controller. The room facade calls this from its init and calls
     * releaseChatPermissionController from its release.
     */
    fun chatPermissionControllerInit(chatRoomController: FcrChatRoomController)
    fun releaseChatPermissionController()

    val chatRoomId: String
    /**
     * Both callbacks default to empty lambdas, so callers can pass only the ones they need.
     * Overrides inherit these defaults because they cannot declare their own.
     */
    fun setChatPermission(
        isEnabled: Boolean,
        type: FcrChatType,
        targetUserType: FcrTargetUserType,
        onComplete: (Boolean) -> Unit = {},
        onFailure: (AgoraRteError) -> Unit = {}
    )

    fun localUserHasManagerPermission(): Boolean
    fun remoteUserHasManagerPermission(userId: String): Boolean
    val privilegeManagerStateFlow: StateFlow<Boolean>
    val privilegeTypeStateFlow: StateFlow<FcrChatPrivilegeType>
    val localChatCapabilityVersionStateFlow: StateFlow<Int>
    val participantChatTypeStateFlow: StateFlow<FcrChatType>
    val audienceChatTypeStateFlow: StateFlow<FcrChatType>
    val localUserCanMuteStateFlow: StateFlow<Boolean>
    val localUserNoTargetUserStateFlow: StateFlow<Boolean>

    /**
     * This is the only setter for one of these flows; callers can only read the others.
     */
    fun changeLocalUserNoTargetUserStateFlow(noTargetUser: Boolean)
    /**
     * The callback is nullable, so a caller may send the block request without watching its
     * result.
     */
    fun blockUserById(
        targetUserId: String,
        userName: String,
        isNeedDeleteHistory: Boolean,
        callback: FcrCallback<HttpBaseRes<Any>>?
    )

    fun unblockUserById(
        targetUserId: String, userName: String, callback: FcrCallback<HttpBaseRes<Any>>?
    )

    fun isRemoteUserMuted(userId: String): Boolean
}
