/*
 * Builds a bottom-sheet dialog of actions for one room member and keeps it in step with that
 * member's state. The userId factory picks a room control (the waiting room or the main room) and
 * reads the user and their streams. It then fills an FcrUIMemberData in a fixed order: local-user
 * and avatar fields, stream-derived media flags, focus and spotlight flags, and last the sorting
 * priority, which reads every flag set before it. The second factory takes ready member data
 * unchanged. Clicks pass a disabled check and a 700 ms debounce before handleAction, while status
 * callbacks either refresh the whole dialog or rebuild only the action views.
 */
package cn.jalvilia.component.members.view

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.data.FcrUIMemberSortingPriority
import cn.jalvilia.component.members.data.MediaDeviceType
import cn.jalvilia.component.members.utils.FcrMemberRoomUtils
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.stream.isMicAudioEnable
import cn.jalvilia.stream.isOpenMicAudioDevice
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerSpotlightDataSource
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor
import cn.jalvilia.utils.getLocalUserId
import cn.jalvilia.utils.getWaitingRoomControl
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteAudioSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

class FcrMemberActionDialog private constructor(
    private val activity: FragmentActivity,
    /**
     * 房间ID
     */
    private val roomId: String,
    member: FcrUIMemberData,
    /**
     * RTC引擎实例，用于RTC相关操作
     */
    private val coreEngine: FcrCoreEngine,
    /**
     * 房间控制提供者，用于房间级别的控制操作
     */
    private val roomProvider: IUIProvider,
    /**
     * 是否为等候室用户
     */
    private val isWaitingRoomUser: Boolean = false
) : FcrCommonBottomSheetDialog() {

    /**
     * Public and mutable, so the member shown can be replaced from outside. The recording
     * callbacks read it only when they fire, so the logged userId belongs to whichever member is
     * current at that moment.
     */
    var member: FcrUIMemberData = member
    /**
     * onStatusChanged drops the entries matched by RemoveActionFilter from this list before
     * rebuilding the action views.
     */
    private val removeActions = mutableListOf<MemberAction>()

    private fun setClientRecordingPermission(enable: Boolean) {
        // If getRoomControl() or its privilegeControl is null, nothing is sent and no callback
        // runs. A failure is only logged, so the dialog is redrawn only after a successful change.
        getRoomControl()?.privilegeControl?.allowClientRecordingByUserId(member.userInfo.userId, enable,
            object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                    refreshDialog()
                }

                override fun onFailure(error: AgoraRteError) {
                    LogX.e("FcrMemberActionDialog", "setClientRecordingPermission failed enable=$enable userId=${member.userInfo.userId} error=$error")
                }
            })
    }


    /**
     * Epoch milliseconds of the last accepted click; starting at 0 means the first click always
     * passes.
     */
    private var lastClickTime: Long = 0

    /**
     * Example: a click at t=1000 is accepted and recorded. A click at t=1500 is rejected (500 <
     * 700) and leaves the record at 1000, so a click at t=1800 is accepted (800 ≥ 700).
     */
    private fun isFastClick(): Boolean {
        val currentTimeMillis: Long = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime < 700) {
            return true
        }
        lastClickTime = currentTimeMillis
        return false
    }

    private fun onAudioStateChanged(state: FcrAudioVideoState) {
        updateAudioUIState(state)
    }

    @Suppress("UNCHECKED_CAST")
    private fun onStatusChanged(status: Pair<Boolean, *>) {
        if (status.first) {
            refreshDialog()
        } else {
            removeActions.removeAll(RemoveActionFilter)
            setupActionViews()
        }
    }

    private fun onActionClicked(isDisabled: Boolean, action: MemberAction, v: View) {
        // Disabled actions return before isFastClick runs, so tapping them does not restart the
        // debounce window.
        if (isDisabled || isFastClick()) return
        handleAction(action)
    }

    companion object {
        /**
         * Returns null when no room control is found for the chosen room or the user is unknown to
         * it. A user without streams still gets a dialog with an empty stream list.
         */
        fun create(
            activity: FragmentActivity,
            roomId: String,
            userId: String,
            coreEngine: FcrCoreEngine,
            roomProvider: IUIProvider,
            isWaitingRoomUser: Boolean = false
        ): FcrMemberActionDialog? {
            val memberData = createMemberDataFromUserId(activity, roomId, userId, isWaitingRoomUser, roomProvider) ?: return null
            return FcrMemberActionDialog(activity, roomId, memberData, coreEngine, roomProvider, isWaitingRoomUser)
        }

        /**
         * 根据 userId 创建成员数据
         */
        private fun createMemberDataFromUserId(
            context: Context,
            roomId: String,
            userId: String,
            isWaitingRoomUser: Boolean,
            roomProvider: IUIProvider
        ): FcrUIMemberData? {
            // 根据 isWaitingRoomUser 参数选择 RoomControl
            val roomControl = if (isWaitingRoomUser) {
                // 获取等候室 RoomControl
                getWaitingRoomControl() as? FcrBaseRoomControl<*>
            } else {
                // 从 FcrRoomControlManager 获取房间 RoomControl
                FcrRoomControlManager.getRoomControl(roomId)
            } ?: return null

            // 获取用户信息
            val userInfo = roomControl.userControl?.getUser(userId) ?: return null

            // 获取用户流信息
            val streams = roomControl.streamControl?.getStreamsByUserId(userId) ?: emptyList()

            // 创建成员数据
            val memberData = FcrUIMemberData(
                userInfo = userInfo,
                streams = streams.toMutableList()
            )

            // 处理成员数据
            processMemberData(context, roomId, memberData)

            // 更新举手状态
            if (memberData.userInfo.role == AgoraRteRole.AUDIENCE) {
                // Only audience members get handUp written here; hosts and cohosts keep the value
                // the data object was built with.
                memberData.handUp = getHandUpUserIds(roomControl).contains(memberData.userInfo.userId)
            }

            return memberData
        }

        /**
         * 处理成员数据
         */
        private fun processMemberData(
            context: Context,
            roomId: String,
            memberData: FcrUIMemberData,
        ) {
            // 修复完整用户信息
            processUserInfo(context, roomId, memberData)

            // 修复完整流信息
            processStreamInfo(roomId, memberData)

            // Must run after processStreamInfo and before processSortPriority, because the
            // priority reads isFocusUser and isSpeakerSpotlight. All these steps look up the main
            // room control by roomId, even for a waiting-room member.
            processFocusSpotlightFlags(roomId, memberData)

            // 修复完整的优先级信息
            processSortPriority(roomId, memberData)
        }

        private fun processFocusSpotlightFlags(roomId: String, memberData: FcrUIMemberData) {
            // With no main room control, both flags keep their current values.
            val mainRoomControl = FcrRoomControlManager.getRoomControl(roomId) ?: return
            val uid = memberData.userInfo.userId
            val focusUid = FcrMemberRoomUtils.getCurrentFocusUserId(roomId)
            memberData.isFocusUser = focusUid == uid
            // Spotlight applies only while the shared spotLight setting is on and the user owns a
            // stream that backs a spotlight entry.
            memberData.isSpeakerSpotlight = FcrUISharedSettingDataSource.shared().spotLight &&
                spotlightUserIdsForMemberSort(roomId, mainRoomControl).contains(uid)
        }

        private fun spotlightUserIdsForMemberSort(roomId: String, roomControl: FcrBaseRoomControl<*>): Set<String> {
            val streams = roomControl.streamControl?.streamList ?: return emptySet()
            val spotlights = FcrUISharedSpeakerSpotlightDataSource.getSpotlightPool(roomId)
                ?.spotlights.orEmpty()
            // Each spotlight entry's audioStreamId is matched against the room's stream list, and
            // the stream owner's userId is kept. Entries with no matching stream are dropped, and
            // the set removes duplicate owners.
            return spotlights.mapNotNull { speaker ->
                streams.find { it.streamId == speaker.audioStreamId }?.let { it.owner.userId }
            }.toSet()
        }

        /**
         * 处理用户信息
         */
        private fun processUserInfo(context: Context, roomId: String, memberData: FcrUIMemberData) {
            val localUserId = getLocalUserId(roomId)
            val userInfo = memberData.userInfo

            // 设置本地用户标识
            memberData.isLocalUser = localUserId == userInfo.userId

            // 设置头像相关信息
            memberData.avatarColorStr = generateAvatarColor(userInfo.userName, context.resources)
            memberData.avatarStr = generateAvatar(userInfo.userName)
        }

        /**
         * 处理流信息
         */
        private fun processStreamInfo(roomId: String, memberData: FcrUIMemberData) {
            // Returning here happens before the defaults below are written, so the media fields
            // keep their earlier values.
            val mainRoomControl = FcrRoomControlManager.getRoomControl(roomId) ?: return
            val whiteBoardCtrl = mainRoomControl.sharingControl?.boardControl
            val whiteBoardInfo = whiteBoardCtrl?.boardActiveInfo
            // The whiteboard owner counts only while the board is active; an inactive board yields
            // null, which matches no user.
            val whiteBoardUserId = if (whiteBoardInfo!=null && whiteBoardInfo.isActive) {
                whiteBoardInfo.ownerUserId
            }else{
                null
            }

            // 初始化默认值
            memberData.isAudioOn = false
            memberData.isVideoOn = false
            memberData.shareScreen = false
            memberData.audioDevice = MediaDeviceType.SOFT_WARE
            memberData.videoDevice = MediaDeviceType.SOFT_WARE

            // 遍历所有流，查找并处理各种设备类型
            memberData.streams.forEach { streamInfo ->
                // 处理屏幕共享
                if (streamInfo.videoSourceType == AgoraRteVideoSourceType.SCREEN ||
                    whiteBoardUserId == memberData.userInfo.userId) {
                    // Set for any screen stream, or on any stream at all when the member owns the
                    // active whiteboard. A member with no streams therefore never gets
                    // shareScreen, even as board owner.
                    memberData.shareScreen = true
                }

                // 处理硬件设备
                when (streamInfo.connectorType) {
                    // Streams are visited in order, and each connector case overwrites the device
                    // type. The last hardware stream wins, and an ERROR state found on the same
                    // stream below replaces the value again.
                    AgoraRteRoomConnectorType.PSTN, AgoraRteRoomConnectorType.VOLTE -> {
                        memberData.audioDevice = MediaDeviceType.HARD_WARE
                    }

                    AgoraRteRoomConnectorType.H323, AgoraRteRoomConnectorType.SIP -> {
                        memberData.audioDevice = MediaDeviceType.HARD_WARE
                        memberData.videoDevice = MediaDeviceType.HARD_WARE
                    }

                    else -> {}
                }

                // 检查设备错误状态
                if (streamInfo.videoSourceState == AgoraRteMediaSourceState.ERROR) {
                    // ERROR is written after the connector check, so a failed source shows as
                    // ERROR even on a SIP or H323 stream.
                    memberData.videoDevice = MediaDeviceType.ERROR
                }
                if (streamInfo.audioSourceState == AgoraRteMediaSourceState.ERROR) {
                    memberData.audioDevice = MediaDeviceType.ERROR
                }

                // 处理麦克风状态
                if (streamInfo.audioSourceType == AgoraRteAudioSourceType.MIC) {
                    // Each MIC stream overwrites isAudioOn, so with several mic streams the last
                    // one decides, unless the interpreter check below forces it back to true.
                    memberData.isAudioOn = isMicAudioEnable(streamInfo)
                }

                val streamOwnerUserId = streamInfo.owner.userId
                val interpreterControl = FcrUIInterpretationProvider.getInterpreterControl(roomId)
                if (interpreterControl != null) {
                    // An interpreter whose mic device is open counts as audio-on even if
                    // isMicAudioEnable returned false for that stream.
                    val isUserInterpreter = interpreterControl.interpreterUserList.any { it.userId == streamOwnerUserId }
                    val isOpenMicAudioDevice = isOpenMicAudioDevice(streamInfo)
                    if (isUserInterpreter && isOpenMicAudioDevice) {
                        memberData.isAudioOn = true
                    }
                }

                // 处理摄像头
                if (streamInfo.videoSourceType == AgoraRteVideoSourceType.CAMERA) {
                    // Only an OPEN camera counts as video-on; every other source state turns it
                    // off for that stream.
                    memberData.isVideoOn = streamInfo.videoSourceState == AgoraRteMediaSourceState.OPEN
                }
            }

            // This pass runs after the loop and overrides every earlier audio result. Example: a
            // member whose mic stream says on but whose only PSTN stream is not OPEN ends with
            // isAudioOn false.
            memberData.streams.filter {
                it.connectorType == AgoraRteRoomConnectorType.PSTN ||
                it.connectorType == AgoraRteRoomConnectorType.VOLTE

            }.forEach {
                memberData.isAudioOn = it.audioSourceState == AgoraRteMediaSourceState.OPEN
            }
        }

        /**
         * 处理排序优先级
         */
        private fun processSortPriority(roomId: String, memberData: FcrUIMemberData) {
            val hasSharingActive = FcrMemberRoomUtils.hasActiveSharingForMemberSort(roomId)

            // 设置排序优先级（按优先级从高到低）
            memberData.sortingPriority = when {
                // 自己始终在最前面
                memberData.isLocalUser -> FcrUIMemberSortingPriority.MySelf
                // 有共享时聚焦视频用户优先级高于主持人和音视频开启用户
                hasSharingActive && memberData.isFocusUser -> FcrUIMemberSortingPriority.FocusVideo
                memberData.isSpeakerSpotlight -> FcrUIMemberSortingPriority.SpeakerSpotlight
                // 主持人优先级高于其他已开启音视频的用户
                memberData.userInfo.role == AgoraRteRole.HOST -> FcrUIMemberSortingPriority.Host
                // 联席主持人次之
                memberData.userInfo.role == AgoraRteRole.COHOST -> FcrUIMemberSortingPriority.CoHost
                // 音视频都开启
                memberData.isAudioOn && memberData.isVideoOn -> FcrUIMemberSortingPriority.BothOpen
                // 仅摄像头开启
                memberData.isVideoOn -> FcrUIMemberSortingPriority.CameraOpen
                // 仅麦克风开启
                memberData.isAudioOn -> FcrUIMemberSortingPriority.MicrophoneOpen
                // 其他情况
                else -> FcrUIMemberSortingPriority.None
            }
        }

        /**
         * Uses the given member data as is, without the lookup and processing steps that the
         * userId factory runs.
         */
        fun create(
            activity: FragmentActivity,
            roomId: String,
            member: FcrUIMemberData,
            coreEngine: FcrCoreEngine,
            roomProvider: IUIProvider,
            isWaitingRoomUser: Boolean
        ): FcrMemberActionDialog {
            return FcrMemberActionDialog(activity, roomId, member, coreEngine, roomProvider, isWaitingRoomUser)
        }
    }
}
