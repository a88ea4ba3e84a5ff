/*
 * Stand-in for the real-time SDK: the security settings of a room and the permissions of its
 * users, implemented by the in-process server (io.agora.agoracore.server). Kotlin, because callers
 * pass named arguments. The result of each setting call carries nothing, so any callback type is
 * accepted and receives null on success.
 */
package io.agora.agoracore.core2.control.privilege

import io.agora.agoracore.core2.bean.FcrChatPrivilegeConfig
import io.agora.agoracore.core2.bean.FcrClientRecordingPermissionType
import io.agora.agoracore.core2.bean.FcrLineType
import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.core.common.obs.FcrCallback

interface FcrPrivilegeControl {
    val allLocalUserPermissionInfo: List<FcrPermissionInfo>

    /** Always an answer: enable is false when the local user lacks the permission. */
    fun getLocalUserPermissionInfo(action: FcrPermissionAction): FcrPermissionInfo
    fun getSecurityInfo(action: FcrSecurityAction): FcrSecurityInfo?
    fun getRemoteUserPermissionEnable(userId: String, type: FcrRemotePermissionType): Boolean

    fun allowStartAudio(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowStartVideo(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowJoinWithMutedAudio(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowJoinWithMutedVideo(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowJoinWithPromptSound(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowShare(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowWriteBoard(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowWriteAnnotation(enable: Boolean, targetUserType: FcrTargetUserType, callback: FcrCallback<*>? = null)
    fun allowFreezeScreenAnnotation(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowChangeUserName(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowHandsUp(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowViewUserCount(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowStartCaption(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowStartTranscribing(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowUpdateSttSourceLanguage(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowWatermark(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, lineType: FcrLineType, callback: FcrCallback<*>? = null)
    fun enableLockedRoom(enable: Boolean, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowSendChatByUserRole(config: FcrChatPrivilegeConfig, targetUserType: Array<out FcrTargetUserType>, callback: FcrCallback<*>? = null)
    fun allowSendChatByUserId(config: FcrChatPrivilegeConfig, userIds: List<String>, callback: FcrCallback<*>? = null)
    fun allowClientRecording(type: FcrClientRecordingPermissionType, callback: FcrCallback<*>? = null)
    fun allowClientRecordingByUserId(userId: String, enable: Boolean, callback: FcrCallback<*>? = null)

    /** Mutes every participant's microphone and sets the two audio rules for later joiners. */
    fun muteAllAudio(roomId: String, joinWithMuteAudio: Boolean, allowStartAudio: Boolean)

    fun addObserver(observer: FcrPrivilegeObserver)
    fun removeObserver(observer: FcrPrivilegeObserver)
}
