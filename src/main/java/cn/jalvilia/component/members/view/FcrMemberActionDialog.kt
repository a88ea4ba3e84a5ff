/*
 * Shows a bottom-sheet list of actions that the local user can take on one room member, either in
 * the main room or in the waiting room. While the dialog is open, listeners for room events, pins,
 * window locks, and the other registered observers keep `member` and `roomFocusUserId` up to date.
 * Each change goes through `refreshDialog`, which rebuilds the categorized action lists and
 * re-renders them. `show` runs the base `init` once per show cycle. `dismiss` unregisters
 * everything and resets the flags, so a later `show` inflates and registers again from scratch.
 */
package cn.jalvilia.component.members.view

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import cn.jalvilia.chat.FcrChatPayloadUtils
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.room.FcrRoomEventListener
import cn.jalvilia.common.room.FcrRoomEventManager
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.board.bean.FcrRequestState
import cn.jalvilia.component.group.management.FcrGroupMemberMoveHelper
import cn.jalvilia.component.group.management.dialog.FcrGroupSelectBottomSheetDialog
import cn.jalvilia.component.helper.FcrChatUIHelper
import cn.jalvilia.component.helper.FcrViewModelUtil
import cn.jalvilia.component.members.FcrUIMediaCtrlUtil
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.data.FcrUIMemberSortingPriority
import cn.jalvilia.component.members.data.MediaDeviceType
import cn.jalvilia.component.members.utils.FcrMemberPermissionCheckerUtils
import cn.jalvilia.component.members.utils.FcrMemberRoomUtils
import cn.jalvilia.component.more.security.item.resolveClientRecordingPermissionType
import cn.jalvilia.component.rename.FcrRenameDialog
import cn.jalvilia.component.waitingroom.manager.FcrWaitingRoomManager
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.scene.provider.FcrUIVideoWindowProvider
import cn.jalvilia.scene.provider.FcrUIVideoWindowProviderObserver
import cn.jalvilia.stream.isCameraVideoEnable
import cn.jalvilia.stream.isMicAudioEnable
import cn.jalvilia.stream.isOpenMicAudioDevice
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMemberActionDialogBinding
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUICheckBoxDialog
import cn.jalvilia.ui.foundation.component.loading.FcrLoadingDialog
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.share.FcrFreezeAnnotationHelper
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinListener
import cn.jalvilia.ui.share.FcrUISharedSpeakerSpotlightDataSource
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor
import cn.jalvilia.utils.getLocalUserId
import cn.jalvilia.utils.getWaitingRoomControl
import cn.jalvilia.utils.getWaitingRoomId
import cn.jalvilia.utils.isSupportedBeHost
import cn.jalvilia.utils.setTintColor
import com.bumptech.glide.Glide
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrChatPrivilegeConfig
import io.agora.agoracore.core2.bean.FcrChatPrivilegePrivateConfig
import io.agora.agoracore.core2.bean.FcrClientRecordingPermissionType
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrPeerSessionParams
import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.api.FcrWaitingRoomControl
import io.agora.agoracore.core2.control.chat.FcrChatRoomControl
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.cmd.bean.AgoraUserKickOutType
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteAudioSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback
import kotlin.Pair

/**
 * This dialog when click student manager item, it will build action list based on current user permission and target member state.
 * Supports waiting room context actions and regular room context actions.
 * Bottom sheet with the actions on one member: demote to audience, rename,
 * start freezing annotation, move to waiting room or breakout group, and remove.
 * roomId keys every manager lookup, so registration and removal must run against the same room; a
 * waiting-room member gets no video window focus tracking.
 * `member` supplies the target's role, connector type, id and audio/video state. `roomId` selects
 * the per-room helpers (group moves, video windows, room support checks). `isWaitingRoomUser` also
 * blocks the breakout-group action.
 */
class FcrMemberActionDialog private constructor(
  private val activity: FragmentActivity,
  /**
   * 房间ID
   */
  private val roomId: String,
  /**
   * Public and mutable, so the member shown can be replaced from outside. The recording
   * callbacks read it only when they fire, so the logged userId belongs to whichever member is
   * current at that moment.
   */
  var member: FcrUIMemberData,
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
   * When true, focusVideo does nothing at all.
   */
  private val isWaitingRoomUser: Boolean = false
) : FcrCommonBottomSheetDialog(activity) {

  companion object {
    private const val TAG = "FcrMemberActionDialog"
    /**
     * Only remote-permission events of these chat types trigger a refresh, through
     * `refreshDialogIfMuteChatForMember`; all other remote-permission changes are ignored.
     * Chat counts as allowed for the member if any one of these types is enabled for them; an
     * empty set always gives false.
     */
    private val GUEST_CHAT_REMOTE_PERMISSION_TYPES = setOf(
      FcrRemotePermissionType.sendChatToAll,
      FcrRemotePermissionType.sendChatToParticipant,
      FcrRemotePermissionType.sendChatToCoHost,
      FcrRemotePermissionType.sendChatToHost
    )

  /*
   * Builds a bottom-sheet dialog of actions for one room member and keeps it in step with that
   * member's state. The userId factory picks a room control (the waiting room or the main room) and
   * reads the user and their streams. It then fills an FcrUIMemberData in a fixed order: local-user
   * and avatar fields, stream-derived media flags, focus and spotlight flags, and last the sorting
   * priority, which reads every flag set before it. The second factory takes ready member data
   * unchanged. Clicks pass a disabled check and a 700 ms debounce before handleAction, while status
   * callbacks either refresh the whole dialog or rebuild only the action views.
   */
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
                memberData.isHandUp = getHandUpUserIds(roomControl).contains(memberData.userInfo.userId)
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
            memberData.avatarColorStr = userInfo.userName.generateAvatarColor(context.resources)
            memberData.avatarStr = userInfo.userName.generateAvatar()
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
            memberData.isShareScreen = false
            memberData.audioDevice = MediaDeviceType.SOFT_WARE
            memberData.videoDevice = MediaDeviceType.SOFT_WARE

            // 遍历所有流，查找并处理各种设备类型
            memberData.streams.forEach { streamInfo ->
                // 处理屏幕共享
                if (streamInfo.videoSourceType == AgoraRteVideoSourceType.SCREEN ||
                    whiteBoardUserId == memberData.userInfo.userId) {
                    // Set for any screen stream, or on any stream at all when the member owns the
                    // active whiteboard. A member with no streams therefore never gets
                    // isShareScreen, even as board owner.
                    memberData.isShareScreen = true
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
                    memberData.isAudioOn = streamInfo.isMicAudioEnable()
                }

                val streamOwnerUserId = streamInfo.owner.userId
                val interpreterControl = FcrUIInterpretationProvider.getInterpreterControl(roomId)
                if (interpreterControl != null) {
                    // An interpreter whose mic device is open counts as audio-on even if
                    // isMicAudioEnable returned false for that stream.
                    val isUserInterpreter = interpreterControl.interpreterUserList.any { it.userId == streamOwnerUserId }
                    val isOpenMicAudioDevice = streamInfo.isOpenMicAudioDevice()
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
            isWaitingRoomUser: Boolean = false
        ): FcrMemberActionDialog {
            return FcrMemberActionDialog(activity, roomId, member, coreEngine, roomProvider, isWaitingRoomUser)
        }

  /*
   * Bottom-sheet dialog whose companion holds stateless actions for waiting-room members. Removal
   * asks for confirmation first and only closes its dialog and the activity's fragment after the
   * kick succeeds. Admission and private chat go straight through the waiting-room control, and
   * private chat is gated on the local user's permission. The hands-up lookup turns the room's
   * application list into a set of user ids. Every action takes its control as a nullable argument,
   * so a null control makes its server calls do nothing.
   */
    /**
     * Helpers for waiting-room members: removing them, admitting them to the main room,
     * starting a private chat, and collecting hand-raising user ids.
     */
        /**
         * Builds and shows the confirmation dialog only. No kick happens until the second button
         * is pressed. The first button just closes the dialog, so cancelling has no effect on the
         * member.
         */
        fun performRemoveFromWaitingRoom(
            context: Context,
            member: FcrUIMemberData,
            waitingControl: FcrWaitingRoomControl?,
            activity: FragmentActivity?
        ) {
            val dialog = FcrUICheckBoxDialog(context)
            dialog.setTitle(context.getString(R.string.fmt_waitingroom_mobile_memberlist_popup_label_remove))
            // The member's display name is formatted into the localized message through
            // String.format, so the resource must hold exactly one placeholder.
            dialog.setMessage(
                String.format(
                    context.getString(R.string.fmt_waitingroom_mobile_memberlist_popup_label_sure_remove),
                    member.userInfo.userName
                )
            )
            dialog.setCheckPrompt(context.getString(R.string.fmt_waitingroom_mobile_memberlist_options_not_allowed))
            dialog.setBtnPosition( false)
            dialog.setFirstButtonText(context.getString(R.string.fmt_waitingroom_mobile_memberlist_button_cancel))
            dialog.setSecondButtonText( context.getString(R.string.fmt_waitingroom_mobile_memberlist_button_remove))
            dialog.setSecondButtonStyle( R.drawable.fcr_ui_btn_red6_l_normal)
            dialog.setFirstButtonClick {
                dialog.dismiss()
            }
            dialog.setSecondButtonClick {
                // A checked box bans the user for good; otherwise the removal is one-off
                waitingControl?.userControl?.kickOut(member.userInfo.userId,
                    if (dialog.isCheck) { AgoraUserKickOutType.FOREVER } else { AgoraUserKickOutType.ONCE },
                    // On success the "removed" toast shows, the fragment shown on the activity is
                    // dismissed through FcrFragmentHelper, then the confirmation dialog closes.
                    // With a null activity, only the confirmation dialog closes.
                    FcrMemberActionDialogRemoveFromWaitingRoomCallback(activity, dialog))
            }
            dialog.show()
        }

        fun performAdmitToMainRoom(context: Context, member: FcrUIMemberData, waitingControl: FcrWaitingRoomControl?) {
            // The control takes a list of user ids, so the single member is wrapped in a
            // one-element list.
            waitingControl?.moveToMainRoomByUserIds(arrayListOf(member.userInfo.userId), FcrMemberActionDialogAdmitToMainRoomCallback())
        }

        fun performPrivateChatFromWaitingRoom(
            activity: FragmentActivity,
            userInfo: AgoraBaseUserInfo,
            waitingControl: FcrWaitingRoomControl?,
            fragmentManager: FragmentManager,
            roomProvider: IUIProvider
        ) {
            val permission = waitingControl?.privilegeControl
            // Comparing with true treats a null control, null permission info or a disabled
            // permission the same way: each of them ends up in the toast branch. When permission
            // is granted but no waiting-room id is available, the function returns without any
            // toast or dismissal. Otherwise the current fragment is dismissed before the chat UI
            // opens.
            if (permission?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_SEND_PRIVATE)?.enable == true) {
                (getWaitingRoomId() ?: return).let { roomId ->
                    FcrFragmentHelper.dismiss(activity)
                    FcrChatUIHelper.showChatUI(fragmentManager, userInfo, roomId, roomProvider)
                }
            } else {
                FcrToast.alarm(R.string.fmt_attendies_tips_chat_off)
            }
        }

        /**
         * Maps hands-up applications to user ids. A null control or list at any step yields an
         * empty set. Duplicate applications collapse, so users a, b, a give {a, b}.
         */
        internal fun getHandUpUserIds(roomControl: FcrBaseRoomControl<*>?): Set<String> {
            return roomControl?.applicationControl?.getApplicationUserList(
                FcrSecurityAction.HANDS_UP.key
            )?.map { it.userId }?.toSet() ?: emptySet()
        }
  }

  /**
   * Must be inflated before `setupActionViews` runs; reading it earlier throws, as for any unset
   * `lateinit` property.
   * addActionGroup writes into binding.llActions, so binding must be inflated before any group
   * is added; otherwise the lateinit access throws UninitializedPropertyAccessException.
   */
  private lateinit var binding: FcrMemberActionDialogBinding
  /**
   * Waiting-room members take their control from `getWaitingRoomControl()`, and others take the
   * control registered for `roomId`. If the waiting-room control is not a `FcrBaseRoomControl`,
   * the safe cast yields null.
   */
  private val roomControlDelegate = lazy {
    if (isWaitingRoomUser) getWaitingRoomControl() as? FcrBaseRoomControl<*> else FcrRoomControlManager.getRoomControl(roomId)
  }

  private fun getRoomControl(): FcrBaseRoomControl<*>? = roomControlDelegate.value

  private val chatRoomControl: FcrChatRoomControl? get() = getRoomControl()?.chatRoomControl

  /**
   * Resolved once when the dialog is constructed. If the room control or its local user is
   * missing, this is null, so every later role test on it is false and the local user cannot act
   * as host or cohost.
   * This is resolved once, when the dialog is built, through getRoomControl(). It is null when
   * there is no room control or no user control.
   * This initializer reads `getRoomControl()` while the object is being built, so the lazy delegate
   * above resolves at construction rather than on first use.
   */
  private val localUser: AgoraBaseUserInfo? = getRoomControl()?.userControl?.localUser

  /**
   * Fixed once at construction; if the engine has no local user, the member's id is compared
   * with null.
   * Fixed at construction from the initial `member`. A null `localUser` gives a null id here, so
   * the member counts as local only if its own id also compares equal to null.
   * This is evaluated once from the member passed to the constructor. It decides whether mute
   * and unmute act on the user's own devices or go through a permission check or a request to
   * the member. When localUser is null, the member's userId is compared against null.
   * Chooses the self branch in stopVideo and startVideo; the self branch of stopVideo closes
   * video without consulting permissionChecker.
   * Used by pinVideo so that a user who hides their own video cannot pin themselves.
   */
  private val isLocalUser: Boolean = localUser?.userId == member.userInfo.userId

  /**
   * The checker receives the control resolved at construction and may receive null.
   * Permission checks are bound to this dialog's roomId, so they reflect the local user's rights
   * in that room only.
   */
  private val permissionChecker = FcrMemberPermissionCheckerUtils(getRoomControl())

  private var audioStateObserver: Observer<FcrAudioVideoState>? = null

  /**
   *  等候区人员加入房间申请结果
   */
  private var waitingRoomStatusObserver: Observer<Pair<Boolean, String>>? = null

  /**
   * Pin changes matter only while the dialog is visible; a hidden dialog refreshes when it is
   * shown again.
   */
  private val pinListener = object : FcrUISharedSpeakerPinListener {
    override fun onPinUserChanged(userId: String?) {
      if (isDialogCurrentlyShowing) refreshDialog()
    }
  }

  /**
   * kPeerSessionOpenCamera and kSessionDuration become the first and third arguments of
   * FcrPeerSessionParams in videoRequestOpen.
   */
  private val kPeerSessionOpenCamera = "REQUEST_OPEN_CAMERA"

  /**
   * This is the command name that audioRequestOpen puts in the peer session it sends to the
   * member.
   */
  private val kPeerSessionOpenMic = "REQUEST_OPEN_MICROPHONE"

  /**
   * 30, which audioRequestOpen and videoRequestOpen pass as the peer session's duration.
   */
  private val kSessionDuration = 30

  internal var isDialogCurrentlyShowing: Boolean = false

  /**
   * Guards `init()` in `show`. Because `dismiss` clears it, every dismiss-then-show cycle inflates
   * the view and registers the observers again.
   */
  private var isInitialized: Boolean = false

  /**
   * Both flags are set by initChatBlockedState before each build; with no privilege control
   * both become true.
   */
  /** Chat setting from the security page. */
  private var isSecurityChatEnabled: Boolean = true

  /** Whether global chat is allowed (if true, show "disable chat", otherwise "enable chat"). */
  private var isChatAllowed: Boolean = true

  /**
   * User id of the member whose video window is currently locked (focused), if any.
   * Seeded in registerAdditionalObservers and then kept current by the focus observer.
   * handleAction reads this for PIN_VIDEO: while it is null, pinning closes the sheet; once it
   * holds a user id, the sheet stays open.
   * A non-null value blocks pinning, and focusVideo uses it instead of looking up the current
   * focus.
   */
  private var roomFocusUserId: String? = null

  /**
   * Records which member's video window is locked, so focus actions reflect the current lock.
   * Refreshes happen only while the dialog is showing.
   */
  private val videoWindowFocusObserver = object : FcrUIVideoWindowProviderObserver {
    override fun onWindowLocked(windowId: String, isVideoWindow: Boolean, isSystemLocked: Boolean) {
      // Whatever the lock event maps to, possibly null, replaces the previous focus user id.
      onFocusedUserChanged(FcrMemberRoomUtils.focusUserIdFromWindowLockedEvent(roomId, windowId, isVideoWindow))
    }

    override fun onWindowUnlocked(reason: FcrUIVideoWindowProvider.FcrUIUnlockedWindowReason) {
      onFocusedUserChanged(null)
    }

    // Refreshes only when the focused user id actually changes, so a repeat callback for the
    // same user with a new lock does nothing.
    private fun onFocusedUserChanged(userId: String?) {
      if (roomFocusUserId != userId) {
        roomFocusUserId = userId
        if (isDialogCurrentlyShowing) {
          refreshDialog()
        }
      }
    }
  }

  /**
   * Non-null only while a waiting-room move is in flight; hideLoading clears it on every
   * outcome.
   */
  private var loadingDialog: FcrLoadingDialog? = null

  /**
   * The user and stream callbacks act only when the event's list holds this member (by user id),
   * then recompute media state from this dialog's own member instance before refreshing.
   */
  private val roomEventListener = object : FcrRoomEventListener {

    // Only events about this dialog's member are acted on. An info update swaps in the new
    // `userInfo` and refreshes; a departure closes the dialog if it is open.
    override fun onUserListUpdated(action: FcrRoomEventListener.UserAction, data: FcrRoomEventListener.UserEventData) {
      when (action) {
        FcrRoomEventListener.UserAction.INFO_UPDATED -> {
          data.users.forEach { user ->
            if (user.userId == member.userInfo.userId) {
              member.userInfo = user
              updateMemberMediaState()
              refreshDialog()
            }
          }
        }
        FcrRoomEventListener.UserAction.LEFT -> {
          data.users.forEach { user ->
            if (user.userId == member.userInfo.userId && isDialogCurrentlyShowing) {
              dismiss()
            }
          }
        }
        else -> {}
      }
    }

    override fun onStreamsChanged(action: FcrRoomEventListener.StreamAction, data: FcrRoomEventListener.StreamEventData) {
      // Filter streams belonging to this member
      val memberStreams = data.streams.filter { it.owner.userId == member.userInfo.userId }
      // Stream events for other users return early, so they cause no rebuild.
      if (memberStreams.isEmpty()) return

      when (action) {
        FcrRoomEventListener.StreamAction.ADDED, FcrRoomEventListener.StreamAction.UPDATED -> {
          memberStreams.forEach { stream ->
            member.updateStream(stream) // Ensure no duplicate
          }
          // Media state is recomputed from the updated stream list before the actions are rebuilt,
          // so the mic and camera actions see the new streams.
          updateMemberMediaState()
          refreshDialog()
        }
        FcrRoomEventListener.StreamAction.REMOVED -> {
          memberStreams.forEach { stream ->
            member.removeStream(stream)
          }
          updateMemberMediaState()
          refreshDialog()
        }
        else -> {}
      }
    }

    // Remote-permission additions and deletions are narrowed to this member's chat permissions.
    // Every other privilege action refreshes unconditionally.
    override fun onPrivilegeChanged(action: FcrRoomEventListener.PrivilegeAction, data: FcrRoomEventListener.PrivilegeEventData) {
      when (action) {
        FcrRoomEventListener.PrivilegeAction.REMOTE_PERMISSION_ADDED,
        FcrRoomEventListener.PrivilegeAction.REMOTE_PERMISSION_DELETED -> {
          // An event missing either the user id or the permission type is dropped without a
          // refresh.
          val uid = data.remoteUserId ?: return
          val permType = data.remotePermissionType ?: return
          refreshDialogIfMuteChatForMember(uid, permType)
        }
        else -> {
          refreshDialog()
        }
      }
    }

    override fun onApplicationChanged(applicationKey: String, action: FcrRoomEventListener.ApplicationAction, data: FcrRoomEventListener.ApplicationEventData) {
      // Application changes refresh only for hands-up events while the member is an audience user;
      // see `refreshDialogIfHandsUpForAudience`.
      refreshDialogIfHandsUpForAudience(applicationKey)
    }

    override fun onClientRecordingChanged(action: FcrRoomEventListener.ClientRecordingAction, data: FcrRoomEventListener.ClientRecordingEventData) {
      // Recording changes refresh only when they update permissions for this member.
      if (action == FcrRoomEventListener.ClientRecordingAction.PERMISSION_UPDATED &&
        data.userId == member.userInfo.userId) {
        refreshDialog()
      }
    }
  }

  /**
   * Each category holds its own list, and `buildActions` fills these lists before
   * `setupActionViews` renders them in groups.
   * Each list holds one menu section. `buildActions` clears and refills them, and
   * `setupActionViews` renders them in its own order rather than in declaration order.
   */
  // Action menu item types
  // Media control
  private val mediaActions = mutableListOf<MemberAction>()
  // Breakout room / group
  private val breakoutActions = mutableListOf<MemberAction>()
  // Chat
  private val chatActions = mutableListOf<MemberAction>()
  // Focus video
  private val focusActions = mutableListOf<MemberAction>()
  // Pin
  private val pinActions = mutableListOf<MemberAction>()
  // Role
  private val roleActions = mutableListOf<MemberAction>()
  // Recording control
  private val recordingActions = mutableListOf<MemberAction>()
  /**
   * onStatusChanged drops the entries matched by FcrMemberActionDialogMoveToWaitingRoomFilter from
   * this list before rebuilding the action views.
   */
  // Waiting room
  // Remove member
  private val removeActions = mutableListOf<MemberAction>()

  // Action history stack
  private val actionHistoryStack = mutableListOf<MutableList<MemberAction>>()

  /**
   * Epoch milliseconds of the last accepted click; starting at 0 means the first click always
   * passes.
   */
  private var lastClickTime: Long = 0

  private fun refreshDialogIfMuteChatForMember(userId: String, type: FcrRemotePermissionType) {
    if (userId == member.userInfo.userId && GUEST_CHAT_REMOTE_PERMISSION_TYPES.contains(type)) {
      refreshDialog()
    }
  }

  private fun refreshDialogIfHandsUpForAudience(applicationKey: String) {
    if (applicationKey == FcrSecurityAction.HANDS_UP.key && member.userInfo.role == AgoraRteRole.AUDIENCE) {
      refreshDialog()
    }
  }

  override fun getView(): View {
    binding = FcrMemberActionDialogBinding.inflate(LayoutInflater.from(context))
    return binding.root
  }

  /**
   * User info and the chat-blocked state are set before `buildActions`, because the built actions
   * read them. The observers are registered before the first build so no update is missed
   * afterwards.
   */
  override fun initView() {
    setupUserInfo()
    initChatBlockedState()
    registerObservers()
    registerAdditionalObservers()
    buildActions()
    setupActionViews()

    // Setup cancel button
    binding.tvCancel.setOnClickListener {
      dismiss()
    }
  }

  override fun isCanTouchClose(): Boolean {
    return true
  }

  /**
   * `isDialogCurrentlyShowing` becomes true only after `super.show()`, so listener callbacks that
   * arrive earlier do not trigger a refresh.
   */
  override fun show() {
    if (!isInitialized) {
      init()
      isInitialized = true
    }
    super.show()
    isDialogCurrentlyShowing = true
    // Disable sliding to close dialog, only allow closing by clicking cancel button or clicking outside dialog
    bottomSheetDialog.behavior.setDraggable(false)
  }

  /**
   * Clears both flags and unregisters all observers, so callbacks stop after close and the next
   * `show` starts with a fresh `init`.
   */
  override fun dismiss() {
    super.dismiss()
    isDialogCurrentlyShowing = false
    isInitialized = false
    unregisterObservers()
    unregisterAdditionalObservers()
    // Hide loading when dialog is dismissed
    hideLoading()
  }

  /**
   * Replaces the member wholesale and rebuilds the actions immediately, even if the dialog is not
   * showing.
   */
  fun updateMember(newMember: FcrUIMemberData) {
    member = newMember
    refreshDialog()
  }

  fun getMemberUserId(): String = member.userInfo.userId

  fun isDialogShowing(): Boolean = isDialogCurrentlyShowing

  /**
   * Re-reads the hand-up state and, outside the waiting room, the current focus user before
   * rebuilding. Waiting-room members keep whatever `roomFocusUserId` the window observer last set.
   */
  internal fun refreshDialog() {
    initHandUpState()
    if (!isWaitingRoomUser) {
      // Polling the focus state here keeps the focus actions correct even if a lock event was
      // missed while the dialog was hidden.
      roomFocusUserId = FcrMemberRoomUtils.getCurrentFocusUserId(
        roomId,
        roomProvider,
        coreEngine
      )
    }
    setupUserInfo()
    initChatBlockedState()
    buildActions()
    setupActionViews()
  }

  /*
   * Shows one member's details in a bottom sheet and keeps them current while it is open. Room
   * events for this member, local audio state, user pin changes and video window focus changes all
   * end in refreshDialog. Room and audio events first recompute the member's audioOn and videoOn
   * from its streams. The mutable member and roomFocusUserId are the state these callbacks share,
   * and each register method must be paired with its unregister method because room-wide managers
   * and forever-observed LiveData hold the listeners.
   */
    /**
     * 更新成员的音视频开关状态
     * 从streams数组中统计是否有开启的音频和视频流
     */
    private fun updateMemberMediaState() {
        // Mutates member in place; with an empty streams list both flags become false, because any
        // on an empty list is false.
        val isSipOrH323 = member.userInfo.connectorType == AgoraRteRoomConnectorType.SIP
                || member.userInfo.connectorType == AgoraRteRoomConnectorType.H323
        val isPstn = member.userInfo.connectorType == AgoraRteRoomConnectorType.PSTN
                || member.userInfo.connectorType == AgoraRteRoomConnectorType.VOLTE
        // For example, a PSTN member with one stream whose audioSourceState is OPEN ends with
        // audioOn true and videoOn false whatever its video fields hold.
        if (isPstn) {
            // PSTN/VOLTE: 只检查音频 - 使用 streams 中 audioSourceState == OPEN 的条件
            member.isAudioOn = member.streams.any {
                it.audioSourceState == AgoraRteMediaSourceState.OPEN
            }
            // PSTN/VOLTE: 没有视频流
            member.isVideoOn = false
        } else if (isSipOrH323) {
            // SIP/H323: 检查音频和视频摄像头 - 只检查摄像头属性
            member.isAudioOn = member.streams.any { it.isMicAudioEnable() }
            // Only a CAMERA source that is OPEN counts, so screen-share video from a SIP or H323
            // device leaves videoOn false.
            member.isVideoOn = member.streams.any { stream ->
                stream.videoSourceType == AgoraRteVideoSourceType.CAMERA &&
                        stream.videoSourceState == AgoraRteMediaSourceState.OPEN
            }
        } else {
            // 标准用户: 检查音频和摄像头视频流
            member.isAudioOn = member.streams.any {
                it.isMicAudioEnable()
            }
            member.isVideoOn = member.streams.any {
                it.isCameraVideoEnable()
            }
        }
    }
    /**
     * Uses the same listener instance that unregisterObservers removes, so removal matches this
     * registration.
     */
    private fun registerObservers() {
        FcrRoomEventManager.addListener(roomId, roomEventListener)
    }

    /**
     * 取消注册房间事件监听器
     */
    private fun unregisterObservers() {
        FcrRoomEventManager.removeListener(roomId, roomEventListener)
    }

    /**
     * The local user watches device audio state; a remote member watches the waiting-room join
     * result instead. Both use observeForever, which is not tied to a lifecycle, so
     * unregisterAdditionalObservers must run or the dialog stays referenced.
     */
    private fun registerAdditionalObservers() {
        if (isLocalUser) {
            audioStateObserver = Observer { state ->
                onAudioStateChanged(state)
            }
            FcrUIDeviceProvider.scope { getAudioLocalStateLiveData().observeForever(audioStateObserver!!) }
        }
        if (!isLocalUser) {
            waitingRoomStatusObserver = Observer { pair ->
                if (pair.first) {
                    // A true first value closes the dialog.
                    dismiss()
                }
            }
            FcrWaitingRoomManager.getInstance().getLocalUserWaitingRoomJoinStatuesLiveData().observeForever(waitingRoomStatusObserver!!)
        }


        // The pin listener is attached only when pin data already exists for this room.
        val pinData = FcrUISharedSpeakerPinDataSource.getPinData(roomId)
        pinData?.listener?.add(pinListener)

        if (!isWaitingRoomUser) {
            FcrUIVideoWindowProvider.get(roomId)?.apply {
                // 防止重复监听
                removeObserver(videoWindowFocusObserver)
                addObserver(videoWindowFocusObserver)
                // Gives roomFocusUserId its starting value so the first focus callback compares
                // against the real focus; without a provider for the room it stays null.
                roomFocusUserId = FcrMemberRoomUtils.getCurrentFocusUserId(roomId, roomProvider, coreEngine)
            } ?: return
        }
    }

    /**
     * Nulling each observer after removal makes a repeated call skip those steps; pin and focus
     * removal run every time.
     */
    private fun unregisterAdditionalObservers() {
        audioStateObserver?.let { observer ->
            FcrUIDeviceProvider.scope { getAudioLocalStateLiveData().removeObserver(observer) }
            audioStateObserver = null
        }
        if (waitingRoomStatusObserver != null){
            FcrWaitingRoomManager.getInstance().getLocalUserWaitingRoomJoinStatuesLiveData().removeObserver(waitingRoomStatusObserver!!)
            waitingRoomStatusObserver = null
        }
        FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.listener?.remove(pinListener)
        FcrUIVideoWindowProvider.get(roomId)?.removeObserver(videoWindowFocusObserver)
    }

    private fun updateAudioUIState(state: FcrAudioVideoState) {
        // This observer exists only for the local user, so on DISCONNECTED the dialog refreshes
        // without recomputing audioOn and videoOn; any other state recomputes first.
        if (state == FcrAudioVideoState.DISCONNECTED && isLocalUser) {
            refreshDialog()
        } else {
            updateMemberMediaState()
            refreshDialog()
        }
    }

    /**
     * Reads binding, so it must run after binding is assigned, or the lateinit access throws.
     */
    fun setupUserInfo() {
        val avatar: String = member.userInfo.avatar ?: ""
        // A null avatar becomes empty and falls through to the connector-type placeholders below.
        if (avatar.isNotEmpty()){
            binding.ivAvatar.visibility = View.GONE
            binding.tvAvatar.visibility = View.GONE
            binding.ivRealAvatar.visibility = View.VISIBLE
            Glide.with(context).load(avatar).into(binding.ivRealAvatar)
        } else {
            binding.ivRealAvatar.visibility = View.GONE
            // NONE shows initials on a colour derived from the name, phone connectors show a green
            // phone icon, and SIP or H323 show a purple device icon; any other type leaves the
            // placeholder visibility as it was.
            when(member.userInfo.connectorType){
                AgoraRteRoomConnectorType.NONE -> {
                    binding.ivAvatar.visibility = View.GONE
                    binding.tvAvatar.visibility = View.VISIBLE
                    binding.tvAvatar.text = member.userInfo.userName.generateAvatar()
                    binding.cvAvatar.setCardBackgroundColor(Color.parseColor(member.userInfo.userName.generateAvatarColor(context.resources)))
                }

                AgoraRteRoomConnectorType.PSTN,AgoraRteRoomConnectorType.VOLTE -> {
                    binding.tvAvatar.visibility = View.GONE
                    binding.ivAvatar.visibility = View.VISIBLE
                    binding.ivAvatar.setImageResource(R.mipmap.fcr_phonecall2)
                    binding.cvAvatar.setCardBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_green6))
                }
                AgoraRteRoomConnectorType.H323,AgoraRteRoomConnectorType.SIP -> {
                    binding.tvAvatar.visibility = View.GONE
                    binding.ivAvatar.visibility = View.VISIBLE
                    binding.ivAvatar.setImageResource(R.mipmap.fcr_sipdevice)
                    binding.cvAvatar.setCardBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_purple6))
                }
                else -> {}
            }
        }
        // 姓名
        binding.tvName.text = member.userInfo.userName
        // 角色
        val isHost = member.userInfo.role == AgoraRteRole.HOST
        val isCoHost = member.userInfo.role == AgoraRteRole.COHOST
        val isGuest = member.userInfo.role == AgoraRteRole.PARTICIPANT
        val isAudience = member.userInfo.role == AgoraRteRole.AUDIENCE
        binding.cardHost.fcrCardHost.visibility = if (isHost) View.VISIBLE else View.GONE
        binding.cardCoHost.fcrCardCoHost.visibility = if (isCoHost) View.VISIBLE else View.GONE
        // The guest badge needs both the PARTICIPANT role and room support for the guest role
        // type, and the same test is repeated for the badge row below.
        binding.cardGuest.fcrCardGuest.visibility = if (isGuest && FcrMemberRoomUtils.isSupportGuestRoleType(roomId)) View.VISIBLE else View.GONE
        // 举手标记
        binding.ivHandUp.visibility = if (isAudience && member.isHandUp) { View.VISIBLE } else View.GONE
        // 小标签
        val isGuestBadgeVisible = isGuest && FcrMemberRoomUtils.isSupportGuestRoleType(roomId)
        // When a role badge shares the row the name is held to one line; without one it may take
        // two.
        if ( isHost || isCoHost || isGuestBadgeVisible ) {
            binding.llMemberMarks.visibility = View.VISIBLE
            binding.tvName.maxLines = 1
        } else {
            binding.llMemberMarks.visibility = View.GONE
            binding.tvName.maxLines = 2
        }
    }

  /*
   * Builds the bottom-sheet menu of actions the local user may take on one room member, based on
   * both users' roles, the member's connector type and the room's permission checks. `buildActions`
   * sorts the permitted actions into eight category lists, and `setupActionViews` then turns each
   * non-empty list into a view group in a fixed order. The local user is read once at construction,
   * and every role test compares that user's role with the member's role. `buildActions` must run
   * before `setupActionViews`, because the views show whatever the lists hold at that moment.
   */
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
                memberRole = member.userInfo.role,
                memberConnectorType = member.userInfo.connectorType,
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
                    localRole = localUser?.role,
                    targetMemberRole = member.userInfo.role,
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
        val provider = FcrUIVideoWindowProvider.get(roomId)
        // A missing provider or no locked window leaves both lock flags false, so focus is not
        // blocked by locking.
        val lockedInfo = provider?.lockedWindowInfo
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
                    targetMemberRole = member.userInfo.role,
                    targetMemberConnectorType = member.userInfo.connectorType,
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

  /*
   * Builds and runs a bottom-sheet menu of actions the local user can take on one room member.
   * addActionGroup is called once per group; it wraps rows from createActionView in a rounded card
   * and appends the card to binding.llActions. A tap on an enabled row goes to handleAction, which
   * first decides whether to close the sheet and then sends the action to its handler. The audio
   * handlers mute the member through FcrUIMediaCtrlUtil, open the local device through
   * FcrUIDeviceProvider, or send the member a REQUEST_OPEN_MICROPHONE peer-session request through coreEngine. All
   * of them share roomId, member, coreEngine and the local-user fields set when the dialog is built.
   */
    /**
     * Each call adds a separate card with a 10dp top margin, so the groups stack as distinct
     * blocks. An empty list still adds an empty card.
     */
    private fun addActionGroup(actions: List<MemberAction>) {
        // Create a card group wrapper
        val groupCard = CardView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = context.resources.getDimensionPixelSize(R.dimen.dp_10)
            }
            radius = context.resources.getDimension(R.dimen.fcr_cornerradius_m)
            setCardBackgroundColor(context.getColor(R.color.fcr_mobile_ui_scene_color_popup_block1))
            cardElevation = 0f
        }

        // Container for all actions in this group
        val groupLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // Add each action button in the group
        actions.forEachIndexed { index, action ->
            val actionView = createActionView(action)
            groupLayout.addView(actionView)

            // Add divider between actions in the group
            if (index < actions.size - 1) {
                val divider = View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        context.resources.getDimensionPixelSize(R.dimen.fcr_separate_line)
                    ).apply {
                        // The divider is inset by 20dp at the start, the same as the title's start
                        // margin, so the line begins under the text rather than at the card edge.
                        marginStart = context.resources.getDimensionPixelSize(R.dimen.dp_20)
                    }
                    setBackgroundColor(context.getColor(R.color.fcr_ui_scene_line1))
                }
                groupLayout.addView(divider)
            }
        }

        groupCard.addView(groupLayout)
        binding.llActions.addView(groupCard)
    }

    /**
     * Builds one row 50dp tall, with the title at the start and a 32dp icon at the end. isDisabled
     * is computed once from member when the row is built, so a later change to member does not
     * refresh an existing row.
     */
    private fun createActionView(action: MemberAction): View {
        // Check if this action should be disabled
        val isDisabled = action.isDisabled(member)

        return RelativeLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.dp_50)
            )
            setBackgroundResource(R.drawable.fcr_members_white_btn)

            // Apply disabled state if needed
            isEnabled = !isDisabled
            // A disabled row stays in the list at 40% opacity instead of being hidden, and its
            // text and icon colours are also given the disabled flag below.
            alpha = if (isDisabled) 0.4f else 1.0f

            setOnClickListener lambda@ { view ->
                // Alert toast if disabled
                if (isDisabled) {
                    FcrToast.alarm(context.getString(R.string.fcr_members_quit_to_call_warning))
                    return@lambda
                }

                // Dispatch action
                if (view.isEnabled) {
                    onActionClicked(isDisabled, action, view)
                }
            }

            // For the local user the unmute row turns into "connect audio" while audio is disconnected
            val isAudioDisconnected = isLocalUser &&
                                      (action == MemberAction.UNMUTE_AUDIO) &&
                                      (FcrUIDeviceProvider.scope { getAudioLocalState() == FcrAudioVideoState.DISCONNECTED } ?: false)

            // Title TextView
            addView(TextView(context).apply {
                id = View.generateViewId()
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_START)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    marginStart = context.resources.getDimensionPixelSize(R.dimen.dp_20)
                }
                text = when {
                    isAudioDisconnected -> context.getString(R.string.fmt_toolbar_label_connectaudio)
                    else -> action.getTitle(context, member, roomId)
                }
                textSize = 14f
                // Text colour and icon tint take the same disabled flag, roomId and member userId,
                // which keeps a row's title and icon in the same state.
                setTextColor(action.getTextColor(context, isDisabled, roomId, member.userInfo.userId))
            })

            // Icon ImageView
            addView(ImageView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    context.resources.getDimensionPixelSize(R.dimen.dp_32),
                    context.resources.getDimensionPixelSize(R.dimen.dp_32)
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    marginEnd = context.resources.getDimensionPixelSize(R.dimen.dp_16)
                }
                when {
                    isAudioDisconnected -> {
                        setImageResource(R.drawable.fcr_connect_audio)
                        this.drawable?.mutate()?.let { drawable ->
                            (drawable as? LayerDrawable)?.let { ld ->
                                ld.getDrawable(0)?.setColorFilter(
                                    context.getColor(R.color.fcr_web_ui_scene_mainicon1),
                                    PorterDuff.Mode.SRC_IN
                                )
                                ld.getDrawable(1)?.setColorFilter(
                                    context.getColor(R.color.fcr_ui_scene_ramp_green6),
                                    PorterDuff.Mode.SRC_IN
                                )
                            }
                        }
                    }

                    else -> {
                        // The icon is chosen per room and per user. A tint is applied only when
                        // getIconTint returns a value; on null the drawable keeps its own colours.
                        setImageResource(action.getIcon(roomId, member.userInfo.userId))
                        action.getIconTint(isDisabled, roomId, member.userInfo.userId)?.let { tintColor ->
                            setTintColor(tintColor)
                        }
                    }
                }
            })
        }
    }

    /**
     * Handle action button click
     */
    private fun handleAction(action: MemberAction) {
        // Actions that keep the dialog open; pinning only closes it when no video is focused
        val shouldDismiss = when (action) {
            // The dismiss decision is made and carried out before the action runs. The actions
            // listed here leave the sheet open, so several changes can be made in a row. Every
            // other action, such as REMOVE or PRIVATE_CHAT, closes the sheet first.
            MemberAction.MUTE_AUDIO,
            MemberAction.UNMUTE_AUDIO,
            MemberAction.STOP_VIDEO,
            MemberAction.START_VIDEO,
            MemberAction.DISABLE_CHAT,
            MemberAction.ENABLE_CHAT,
            MemberAction.RENAME,
            MemberAction.MAKE_HOST,
            MemberAction.MAKE_COHOST,
            MemberAction.ALLOW_CLIENT_RECORDING,
            MemberAction.DISALLOW_CLIENT_RECORDING,
            MemberAction.PROMOTE_TO_GUEST,
            MemberAction.FOCUS_VIDEO,
            MemberAction.START_FREEZE_SCREEN_ANNOTATION -> false
            // For example, with roomFocusUserId null, PIN_VIDEO closes the sheet and then calls
            // pinVideo(). With a focused user id, the sheet stays open.
            MemberAction.PIN_VIDEO -> roomFocusUserId == null
            else -> true
        }
        if (shouldDismiss) dismiss()

        // PROMOTE_TO_GUEST, REVOKE_COHOST and DEMOTE_TO_GUEST all go to makeParticipant, which is
        // handed the action to tell them apart. Any action not listed falls to Unit and does
        // nothing, although it may already have closed the sheet.
        when (action) {
            MemberAction.MUTE_AUDIO -> muteAudio()
            MemberAction.UNMUTE_AUDIO -> unmuteAudio()

            MemberAction.STOP_VIDEO -> stopVideo()
            MemberAction.START_VIDEO -> startVideo()

            MemberAction.DISABLE_CHAT -> disableChat()
            MemberAction.ENABLE_CHAT -> enableChat()

            MemberAction.RENAME -> rename()

            MemberAction.MAKE_HOST -> makeHost()
            MemberAction.MAKE_COHOST -> makeCohost()

            MemberAction.ALLOW_CLIENT_RECORDING -> setClientRecordingPermission(true)
            MemberAction.DISALLOW_CLIENT_RECORDING -> setClientRecordingPermission(false)

            MemberAction.PROMOTE_TO_GUEST -> makeParticipant(action)
            MemberAction.FOCUS_VIDEO -> focusVideo()

            MemberAction.START_FREEZE_SCREEN_ANNOTATION -> startFreezeScreenAnnotation()

            MemberAction.PIN_VIDEO -> pinVideo()
            MemberAction.PRIVATE_CHAT -> privateChat()
            MemberAction.HAND_DOWN -> handDown()

            MemberAction.REVOKE_COHOST -> makeParticipant(action)
            MemberAction.DEMOTE_TO_GUEST -> makeParticipant(action)
            MemberAction.MOVE_TO_AUDIENCE -> makeAudience()
            MemberAction.MOVE_TO_BREAKOUT_GROUP -> moveToBreakoutGroup()
            MemberAction.MOVE_TO_WAITING_ROOM -> moveToWaitingRoom()
            MemberAction.REMOVE -> remove()
            else -> Unit
        }
    }

    /**
     * The local user can always mute themselves, and is told the microphone is off. Muting anyone
     * else needs permission for that member's role, and without it only a warning is logged, with
     * no toast; the remote mute's result is ignored.
     */
    private fun muteAudio() {
        if (isLocalUser) {
            FcrUIMediaCtrlUtil.closeAudioMedia(roomId, member.userInfo.userId, FcrMemberActionDialogMuteLocalAudioToast)
        } else if (permissionChecker.localUserCanMuteAudio(member.userInfo.role)) {
            FcrUIMediaCtrlUtil.closeAudioMedia(roomId, member.userInfo.userId, FcrMemberActionDialogMuteRemoteAudioNoop)
        } else {
            LogX.w("FcrMemberActionDialog", "muteAudio: no permission to mute audio for userId=${member.userInfo.userId} role=${member.userInfo.role}")
        }
    }

    private fun unmuteAudio() {
        if (isLocalUser) {
            // For local user, if disconnected, do preConnectAudio otherwise tryOpenDevice
            val isPreConnectAudio = FcrUIDeviceProvider.scope {
                if (getAudioLocalState() == FcrAudioVideoState.DISCONNECTED) {
                    preConnectAudio(this@FcrMemberActionDialog.context)
                    true
                } else {
                    false
                }
            }

            // Any result other than true, including null from scope, falls through to
            // tryOpenDevice for the microphone. Its callback toasts the outcome.
            if (isPreConnectAudio != true) {
                FcrUIDeviceProvider.scope {
                    tryOpenDevice(
                        roomId, FcrDeviceType.MICROPHONE, FcrUnmuteAudioResultHandler
                    )
                }
            }
        } else {
            // For other users, if it's PSTN(sip, h323, pstn, volte), use FcrUIMediaCtrlUtil to open audio media
            val connectorType = member.userInfo.connectorType
            // For members joined through SIP, H323, PSTN or VOLTE connectors, audio is opened
            // directly. Every other remote member gets a request instead, through
            // audioRequestOpen.
            if (connectorType == AgoraRteRoomConnectorType.SIP ||
                connectorType == AgoraRteRoomConnectorType.H323 ||
                connectorType == AgoraRteRoomConnectorType.PSTN ||
                connectorType == AgoraRteRoomConnectorType.VOLTE) {
                FcrUIMediaCtrlUtil.openAudioMedia(roomId, member.userInfo.userId)
            } else {
                audioRequestOpen()
            }
        }
    }

    /**
     * This re-reads the local user instead of using the field, and returns with no toast when room
     * control or the local user is missing.
     */
    private fun audioRequestOpen() {
        val roomControl = getRoomControl() ?: return
        val localUser = roomControl.userControl?.localUser ?: return
        // The payload nests the sender under "sender", with userId, userName and the role sent as
        // role.index.
        val params = FcrPeerSessionParams(
            command = kPeerSessionOpenMic,
            toUserId = member.userInfo.userId,
            duration = kSessionDuration,
            data = mapOf("sender" to mapOf(
                "userId" to localUser.userId,
                "userName" to localUser.userName,
                "userRole" to localUser.role.index)
            )
        )
        // There are three outcomes. Success shows the request-sent toast. Failure shows the error
        // message, or the generic failed text when the message is null. When peerSessionControl is
        // null, the safe call yields null and the elvis shows the generic failed toast.
        coreEngine.peerSessionControl?.startPeerSession(params, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                FcrToast.normal(R.string.fmt_attendies_tips_request_send)
            }

            override fun onFailure(error: AgoraRteError) {
                FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
            }
        }) ?: FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
    }

  /*
   * Shows a bottom sheet of actions the local user can take on one room member: starting or stopping
   * that member's video, opening a private chat with them, and turning their chat off or back on.
   * The video actions branch first on whether the member is the local user, then on the member's
   * connector type. Remote members on other connectors get a peer-session request instead of direct
   * control. initChatBlockedState reads the member's chat state from the privilege control into two
   * flags, and both chat toggles write back through allowSendChatByUserId and call refreshDialog on
   * success.
   */
    private fun stopVideo() {
        if (isLocalUser) {
            // 关闭本地视频
            FcrUIMediaCtrlUtil.closeVideoMedia(coreEngine, roomId, member.userInfo.userId, FcrCameraClosedTip)
        } else {
            // The close call for another member goes out only when the checker approves for that
            // member's role; otherwise nothing happens and no toast is shown.
            if (permissionChecker.localUserCanStopVideo(member.userInfo.role)) {
                // host 关闭其他用户摄像头
                FcrUIMediaCtrlUtil.closeVideoMedia(coreEngine, roomId, member.userInfo.userId, { })
            }
        }
    }

    private fun startVideo() {
        // 自己
        if (isLocalUser) {
            // 判断权限
            if (permissionChecker.localUserCanStartVideo()) {
                FcrUIMediaCtrlUtil.openLocalVideo(coreEngine, roomId, FcrCameraOpenedTip)
            } else {
                // toast 你未被主持人允许打开视频
                FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_camera)
            }
            // 其他用户
        } else {
            // SIP and H.323 members are opened directly with openVideoMedia; every other connector
            // type gets a request that the member receives.
            when (member.userInfo.connectorType) {
                AgoraRteRoomConnectorType.SIP, AgoraRteRoomConnectorType.H323 -> {
                    FcrUIMediaCtrlUtil.openVideoMedia(roomId, member.userInfo.userId)
                }

                else -> {
                    videoRequestOpen()
                }
            }
        }
    }

    private fun videoRequestOpen() {
        // Returns silently when there is no room control or local user, so neither a request nor a
        // toast follows.
        val localUser = getRoomControl()?.userControl?.localUser ?: return
        // The sender's role is sent as its index number, not as the enum.
        val payload = mapOf<String, Any>("sender" to mapOf<String, Any?>(
            "userId" to localUser.userId,
            "userName" to localUser.userName,
            "userRole" to localUser.role.index
        ))
        val params = FcrPeerSessionParams(
            kPeerSessionOpenCamera,
            member.userInfo.userId,
            kSessionDuration,
            payload
        )
        // If peerSessionControl is null, the safe call yields null and the elvis shows the failure
        // toast; otherwise the outcome is reported only through the callback toasts.
        coreEngine.peerSessionControl?.startPeerSession(params, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                FcrToast.normal(R.string.fmt_attendies_tips_request_send)
            }

            override fun onFailure(error: AgoraRteError) {
                // Falls back to the generic failure text when the error has no message.
                FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
            }
        }) ?: FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
    }

    private fun privateChat() {
        // 是否可以给成员发私聊权限
        if (permissionChecker.localUserCanSendPrivateChatToMember(localUser?.role, member.userInfo.role)) {
            // The sheet is dismissed before the chat UI opens, so it does not remain on screen
            // beneath the chat.
            dismiss()

            // Only on a tablet in landscape is a "close_wrapper" message posted to this room's bus
            // before the chat opens.
            if (FcrDeviceUtils.isTablet(context) && !FcrDeviceUtils.isPortrait(context)) {
                val message = FcrMessage("close_wrapper")
                FcrMessageBus.get(roomId).post(message)
            }

            FcrChatUIHelper.showChatUI(
                activity.supportFragmentManager,
                member.userInfo,
                roomId,
                roomProvider
            )

        } else {
            FcrToast.alarm(R.string.fmt_attendies_tips_chat_off)
        }
    }

    private fun initHandUpState() {
        // Only audience members get a hand-up flag; other roles keep whatever member.isHandUp
        // already holds.
        if (member.userInfo.role != AgoraRteRole.AUDIENCE) return
        
        member.isHandUp = Companion.getHandUpUserIds(getRoomControl()).contains(member.userInfo.userId)
    }

    private fun initChatBlockedState() {
        val privilegeControl = getRoomControl()?.privilegeControl
        if (privilegeControl == null) {
            isSecurityChatEnabled = true
            isChatAllowed = true
            return
        }

        // Audience and other roles fall under different security actions; enableChat repeats the
        // same choice.
        val securityAction = if (member.userInfo.role == AgoraRteRole.AUDIENCE) {
            FcrSecurityAction.SEND_CHAT_AUDIENCE
        } else {
            FcrSecurityAction.SEND_CHAT
        }
        val securityInfo = privilegeControl.getSecurityInfo(securityAction)
        val payload = securityInfo?.info?.payload
        // A missing payload counts as enabled. Otherwise any set flag among public and the private
        // host, cohost and participant entries enables it; for example, public=0 with
        // private={host:1} gives true.
        isSecurityChatEnabled = if (payload == null) {
            true
        } else {
            val public = payload["public"]
            // If "private" is not a map, the cast yields null, all three private lookups are null,
            // and only public can set the flag.
            val privateMap = payload["private"] as? Map<String, Any?>
            val host = privateMap?.get("host")
            val cohost = privateMap?.get("cohost")
            val participant = privateMap?.get("participant")
            isPayloadFlagNonZero(public) || isPayloadFlagNonZero(host) || isPayloadFlagNonZero(cohost) || isPayloadFlagNonZero(participant)
        }

        isChatAllowed = GUEST_CHAT_REMOTE_PERMISSION_TYPES.any {
            privilegeControl.getRemoteUserPermissionEnable(member.userInfo.userId, it)
        }

        LogX.i(
            "FcrMemberActionDialog",
            "initChatBlockedState: userId=${member.userInfo.userId}, " +
                    "securityAction=$securityAction, payload=$payload, " +
                    "isSecurityChatEnabled=$isSecurityChatEnabled, isChatAllowed=$isChatAllowed"
        )
    }

    // A payload flag counts as set when it is a non-zero number or true
    private fun isPayloadFlagNonZero(v: Any?): Boolean {
        if (v == null) return false
        // A Number is truncated by toInt, so 1.0 counts as set but 0.5 becomes 0 and does not;
        // strings and other types never count.
        return when (v) {
            is Number -> v.toInt() != 0
            is Boolean -> v
            else -> false
        }
    }

    private fun disableChat() {
        FcrUICheckBoxDialog(context).apply {
            setTitle(context.getString(R.string.fmt_webinar_participant_list_more_turn_off_chat))
            // The user name is wrapped in double quotes before it is formatted into the message.
            setMessage(String.format(context.getString(R.string.fmt_webinar_window_label_turn_off_chat_confirm_user), "\"${member.userInfo.userName}\""))
            setCheckPrompt(String.format(context.getString(R.string.fmt_webinar_window_option_remove_user_messages_confirm), "\"${member.userInfo.userName}\""))
            setBtnPosition(false)
            setFirstButtonText(context.getString(R.string.fmt_webinar_window_button_cancel))
            setSecondButtonText(context.getString(R.string.fmt_webinar_window_button_confirm))
            setSecondButtonStyle(R.drawable.fcr_ui_btn_red6_l_normal)
            setFirstButtonClick {
                dismiss()
            }
            // isCheck is read before dismiss, so the checkbox state is captured and passed on as
            // blockHistory.
            setSecondButtonClick {
                val blockHistory = isCheck
                dismiss()
                performBlockUsers(blockHistory)
            }
        }.show()
    }

    private fun performBlockUsers(blockHistory: Boolean) {
        // A config with public false and all three private entries false blocks chat for this
        // single user; a missing room or privilege control falls to the run branch and shows a
        // failure toast.
        getRoomControl()?.privilegeControl?.allowSendChatByUserId(
            FcrChatPrivilegeConfig(false, FcrChatPrivilegePrivateConfig(false, false, false)),
            listOf(member.userInfo.userId),
            object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                    // When the history box was checked, the success toast is skipped and a room
                    // message is sent instead; refreshDialog runs in both cases.
                    if (blockHistory) {
                        sendDeleteHistoryMessage(member.userInfo.userId)
                    } else {
                        FcrToast.normal(String.format(
                            context.getString(R.string.fmt_attendies_toast_disable_chat_success),
                            "\"${member.userInfo.userName}\""
                        ))
                    }
                    refreshDialog()
                }

                override fun onFailure(error: AgoraRteError) {
                    FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
                }
            }
        ) ?: run {
            FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
        }
    }

    fun sendDeleteHistoryMessage(userId: String) {
        getRoomControl()?.let { rc ->
            val payload = mapOf("userId" to userId, "messageKey" to "USER_BANNED_CHAT_HISTORY")
            rc.sendRoomMessage(payload, true, object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    LogX.i("FcrMemberActionDialog", "sendDeleteHistoryMessage success: userId=$userId")
                }

                override fun onFailure(error: AgoraRteError) {
                    LogX.i("FcrMemberActionDialog", "sendDeleteHistoryMessage failed: userId=$userId, error=${error.message}")
                }
            })
        }
    }

    private fun enableChat() {
        // Each missing control shows the failure toast and returns before any request is made.
        val rc = getRoomControl() ?: run {
            FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
            return
        }
        val privilegeControl = rc.privilegeControl ?: run {
            FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
            return
        }

        val securityAction = if (member.userInfo.role == AgoraRteRole.AUDIENCE) {
            FcrSecurityAction.SEND_CHAT_AUDIENCE
        } else {
            FcrSecurityAction.SEND_CHAT
        }
        // The config comes from the room control and the same role-based security action that
        // initChatBlockedState uses, not from a fixed all-true value.
        val config = FcrChatPayloadUtils.createChatPrivilegeConfigForMute(rc, securityAction)

        privilegeControl.allowSendChatByUserId(
            config,
            listOf(member.userInfo.userId),
            object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                    FcrToast.normal(String.format(
                        context.getString(R.string.fmt_attendies_toast_enable_chat_success),
                        "\"${member.userInfo.userName}\""
                    ))
                    // The dialog is refreshed only on success; a failure shows a toast and leaves
                    // the dialog unchanged.
                    refreshDialog()
                }

                override fun onFailure(error: AgoraRteError) {
                    FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
                }
            }
        )
    }

  /*
   * Bottom-sheet dialog with host actions for one member: lowering a raised hand, pinning or
   * focusing their video, and changing their role. Role
   * changes first check that the target still appears in a role list. Focus goes through the room's
   * video window provider, whose success callbacks close the dialog; pinning only edits the room's
   * shared pin data.
   */
    /**
     * Rejects the member's HANDS_UP application. On success it redraws this dialog rather than
     * closing it.
     */
    private fun handDown() {
        this.getRoomControl()?.applicationControl?.rejectApplicationByUserId(FcrSecurityAction.HANDS_UP.key, listOf(this.member.userInfo.userId),
            null, object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    refreshDialog()
                }

                override fun onFailure(error: AgoraRteError) {
                    FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
                }
            }) ?: run {
            FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
        }
    }

    
    /**
     * Toggles the pin. If the member is already pinned, the pin is cleared; otherwise the member
     * becomes the pinned user, unless a setting forbids it.
     */
    private fun pinVideo() {
        // An active focus rules out any pin change, including unpinning.
        if (roomFocusUserId != null) {
            FcrToast.alarm(R.string.fmt_focus_toast_pin_unavailable)
            return
        }
        val pinData = FcrUISharedSpeakerPinDataSource.getPinData(roomId)

        // If pinData is null the comparison is false, so the code takes the pin branch.
        if (pinData?.pinUserId == member.userInfo.userId) {
            FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.apply {
                pinUserId = null
            }
            FcrToast.normal(R.string.fmt_uimanager_window_un_pin_success)
        } else {
            if (FcrUISharedSettingDataSource.shared().hideMyVideo && isLocalUser) {
                FcrToast.normal(R.string.fmt_internalsetting_other_hide_my_window_pin_cancelled)
                return
            }

            // With hideNoVideoMember set, a member whose camera is off has no window to pin.
            if (FcrUISharedSettingDataSource.shared().hideNoVideoMember && !member.isVideoOn) {
                FcrToast.alarm(R.string.fmt_internalsetting_other_hide_no_video_pin_cancelled)
                return
            }

            FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.apply {
                pinUserId = member.userInfo.userId
            }
            FcrToast.normal(R.string.fmt_uimanager_window_pin_success)
        }
    }

    /**
     * Picks the stream to lock: a camera stream first, then the first non-screen stream, then
     * whatever comes first. For [SCREEN s1, CAMERA c1] it returns c1; for [SCREEN s1] it returns
     * s1. It returns null with no room control, no stream control or no streams.
     */
    private fun resolveFocusStreamIdForUser(userId: String): String? {
        val rc = getRoomControl() ?: return null
        val streams = rc.streamControl?.getStreamsByUserId(userId) ?: return null
        if (streams.isEmpty()) return null
        val cam = streams.firstOrNull { it.videoSourceType == AgoraRteVideoSourceType.CAMERA }
        val good = cam ?: streams.firstOrNull { it.videoSourceType != AgoraRteVideoSourceType.SCREEN }
        return (good ?: streams.first()).streamId
    }

    /**
     * Toggles the focus. If the member is already focused, the window is unlocked; otherwise their
     * chosen stream's window is locked with distinctOtherWindow set.
     */
    private fun focusVideo() {
        if (isWaitingRoomUser) return
        val provider = FcrUIVideoWindowProvider.get(roomId) ?: return

        val uid = member.userInfo.userId
        // The cached room focus wins; the utility lookup runs only when it is null.
        val focusedUid = roomFocusUserId
            ?: FcrMemberRoomUtils.getCurrentFocusUserId(
                roomId,
                roomProvider,
                coreEngine,
            )
        // Tags every log line and callback of this one operation, so lock and unlock results can
        // be traced.
        val opTag = "focusVideo uid=$uid roomFocus=$focusedUid"

        if (focusedUid == uid) {
            provider.unlockWindow(FocusVideoUnlockCallback(opTag, this), focusVideoFailureCallback(opTag))
            return
        }

        val windowId = resolveFocusStreamIdForUser(uid)
        // A member without streams gets no toast; the attempt is only logged.
        if (windowId == null) {
            LogX.w("FcrMemberActionDialog", "$opTag no stream for focus")
            return
        }

        provider.lockWindow(
            windowId = windowId,
            isVideoWindow = true,
            success = FocusVideoLockCallback(opTag, windowId, this),
            failure = focusVideoFailureCallback(opTag),
        )
    }

    /** Success callback for locking the focus window on [streamIdAtDispatch]. */
    private class FocusVideoLockCallback(
        private val opTag: String,
        private val streamIdAtDispatch: String,
        private val dialog: FcrMemberActionDialog,
    ) : FcrCallback<Void> {
        /**
         * Shows the success toast, then closes the whole action dialog.
         */
        override fun onSuccess(res: Void?) {
            FcrToast.normal(R.string.fmt_focus_toast_set_success)
            LogX.i("FcrMemberActionDialog", "$opTag lock toast ok streamId=$streamIdAtDispatch")
            dialog.dismiss()
        }

        /**
         * Only logs; the toast for a failed request comes from focusVideoFailureCallback, which is
         * passed alongside.
         */
        override fun onFailure(error: AgoraRteError) {
            LogX.w("FcrMemberActionDialog", "$opTag lock toast fail msg=${error.message}")
        }
    }

    /** Success callback for unlocking the focus window. */
    private class FocusVideoUnlockCallback(
        private val opTag: String,
        private val dialog: FcrMemberActionDialog,
    ) : FcrCallback<Void> {
        override fun onSuccess(res: Void?) {
            FcrToast.normal(R.string.fmt_focus_toast_unfocus_success)
            LogX.i("FcrMemberActionDialog", "$opTag unlock toast ok")
            dialog.dismiss()
        }

        override fun onFailure(error: AgoraRteError) {
            LogX.w("FcrMemberActionDialog", "$opTag unlock toast fail msg=${error.message}")
        }
    }

    /** Failure callback shared by the focus lock and unlock requests. */
    private fun focusVideoFailureCallback(opTag: String) = object : FcrCallback<AgoraRteError> {
        // Left empty because the lock and unlock callbacks handle success.
        override fun onSuccess(res: AgoraRteError?) {
        }

        override fun onFailure(error: AgoraRteError) {
            LogX.w("FcrMemberActionDialog", "$opTag toast fail msg=${error.message}")
            // Falls back to the generic failure text when the error carries no message.
            FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
        }
    }

    /** True if the target user still appears in the host, cohost, participant or audience list; false if the lookup fails. */
    private fun isTargetUserStillInRoom(): Boolean {
        // A missing user control counts as the user having left, so role changes then stop with
        // the user-left toast.
        val userCtrl = getRoomControl()?.userControl ?: return false
        val uid = member.userInfo.userId
        return try {
            // Stops at the first role list that holds the uid. A participant is found on the third
            // list without reading the audience list.
            arrayOf(AgoraRteRole.HOST, AgoraRteRole.COHOST, AgoraRteRole.PARTICIPANT, AgoraRteRole.AUDIENCE).any { role ->
                userCtrl.getUserListByRole(role).any { it.userId == uid }
            }
        } catch (t: Throwable) {
            // A failed lookup is treated as the user having left, not as a crash.
            LogX.w("FcrMemberActionDialog", "isTargetUserStillInRoom: getUserListByRole failed uid=$uid: ${t.message}")
            false
        }
    }

    /**
     * Returns true, after showing the user-left toast, when callers must abort the action.
     */
    private fun toastIfTargetUserLeft(): Boolean {
        if (isTargetUserStillInRoom()) return false
        FcrToast.normal(R.string.fmt_uimanager_tips_userleaft)
        return true
    }

    // ---------------------------------------------------------------------------
    // Role Change Dialogs
    // ---------------------------------------------------------------------------

    private fun makeHost() {
        // Without user control the action silently does nothing.
        val userCtrl = getRoomControl()?.userControl ?: return
        // Refused before any confirmation is shown if the member cannot be a host in this room.
        if (!member.userInfo.isSupportedBeHost(this.roomId)) {
            FcrToast.normal(context.getString(R.string.fmt_attendies_toast_cant_sethost))
            return
        }
        FcrUIMemberMakeHostDialog(context)
            .setTitle(context.getString(R.string.fmt_attendies_options_sethost))
            .setInfo(context.getString(R.string.fmt_attendies_tips_setting_make_host_info, member.userInfo.userName))
            .setSubmit(context.getString(R.string.fmt_attendies_options_sethost)) {
                // Checked again at submit time because the member may leave while the confirmation
                // is open.
                if (toastIfTargetUserLeft()) return@setSubmit
                userCtrl.updateRemoteUserRole(
                    this.member.userInfo.userId,
                    AgoraRteRole.HOST,
                    object : FcrCallback<Any> {
                        override fun onSuccess(res: Any?) {
                            // Closes this action dialog once the role change is accepted.
                            dismiss()
                        }

                        override fun onFailure(error: AgoraRteError) {
                            FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
                        }
                    },
                )
            }
            .setCancel { }
            .init()
            .show()
    }

    /**
     * Same flow as makeHost, but for cohost, and the local user's role permission is checked at
     * submit time.
     */
    private fun makeCohost() {
        val userCtrl = getRoomControl()?.userControl ?: return
        if (!this.member.userInfo.isSupportedBeHost(this.roomId)) {
            FcrToast.normal(context.getString(R.string.fmt_attendies_toast_cant_setcohost))
            return
        }
        FcrUIMemberMakeHostDialog(context)
            .setTitle(context.getString(R.string.fmt_attendies_options_setcohost))
            .setInfo(context.getString(R.string.fmt_attendies_tips_setting_make_co_host_info, member.userInfo.userName))
            .setSubmit(context.getString(R.string.fmt_attendies_options_setcohost)) {
                // Checked when the user confirms, not when the dialog opens, so a permission lost
                // in between is caught.
                if (!this.permissionChecker.localUserHasSetRolePermission()) {
                    FcrToast.alarm(context.getString(R.string.fmt_attendies_button_revokehost_error))
                    return@setSubmit
                }
                if (toastIfTargetUserLeft()) return@setSubmit
            userCtrl.updateRemoteUserRole(
                this.member.userInfo.userId,
                AgoraRteRole.COHOST,
                FcrMemberActionDialogMakeCohostCallback(this),
                )
            }.setCancel { }
            .init()
            .show()
    }

    /**
     * Changes the role at once with no confirmation. The action picks the toast and whether the
     * sheet closes (FcrMemberActionDialogMakeParticipantCallback).
     */
    private fun makeParticipant(action: MemberAction) {
        val userCtrl = getRoomControl()?.userControl ?: return
        // Called before the request so a member who left gets a toast instead of a server error.
        if (toastIfTargetUserLeft()) return
        userCtrl.updateRemoteUserRole(
            this.member.userInfo.userId,
            AgoraRteRole.PARTICIPANT,
            FcrMemberActionDialogMakeParticipantCallback(action, this),
        )
    }

  /*
   * Offers per-member host actions for one room member and forwards each to the room's control
   * objects: role change, rename, freeze-screen annotation, moving to the waiting room or a breakout
   * group, and removal. Every action first checks a precondition, such as connector type, a
   * permission, waiting-room support or available groups, and shows a toast and stops when it fails.
   * Each then makes an asynchronous request whose FcrCallback closes this sheet on success and
   * toasts the error message on failure. The freeze and waiting-room actions also hold shared UI
   * state while a request is pending: a REQUESTING flag on the whiteboard view model, or a loading
   * dialog.
   */
    /**
     * Demotes the member to AUDIENCE; a missing room or user control ends the call silently with
     * no toast.
     */
    private fun makeAudience() {
        val roomControl = getRoomControl() ?: return
        val userCtrl = roomControl.userControl ?: return

        // Only members whose connectorType is NONE can be demoted; any other connector type is
        // refused locally before a request is sent.
        if (member.userInfo.connectorType != AgoraRteRoomConnectorType.NONE) {
            FcrToast.alarm(R.string.fmt_attendies_toast_cannot_demote_device)
            return
        }

        if (toastIfTargetUserLeft()) return
        userCtrl.updateRemoteUserRole(member.userInfo.userId, AgoraRteRole.AUDIENCE, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                // After the role change succeeds, the member's audio and video are closed; the
                // empty lambdas ignore the outcome of those calls.
                FcrUIMediaCtrlUtil.closeAudioMedia(roomId, member.userInfo.userId) {}
                FcrUIMediaCtrlUtil.closeVideoMedia(coreEngine, roomId, member.userInfo.userId) {}
                val successMsg = context.getString(R.string.fmt_webinar_toast_user_moved_to_attendee, member.userInfo.userName)
                FcrToast.normal(successMsg)
                dismiss()
            }

            override fun onFailure(error: AgoraRteError) {
                LogX.e("FcrMemberActionDialog", "Failed to demote to audience, error code: ${error.code}, message: ${error.message}")
                // Two specific error codes get dedicated toasts; any other failure shows the
                // server message, or a default demote-failed text when the message is null.
                when (error.code) {
                    720403001 -> FcrToast.alarm(R.string.fmt_attendies_toast_attendee_upper_limit)
                    730403001 -> FcrToast.alarm(R.string.fmt_attendies_toast_cannot_demote_creator)
                    else -> error.message?.let { FcrToast.alarm(it) }
                        ?: FcrToast.alarm(R.string.fmt_attendies_toast_cannot_demote_to_audience)
                }
            }
        })
    }

    private fun rename() {
        // Checked before opening the rename dialog, and again when a new name is submitted,
        // because the permission can change while the dialog is open.
        if (!permissionChecker.localUserCanChangeName()) {
            FcrToast.normal(context.getString(R.string.fmt_security_mainwindow_label_toast_name_change_not_allow))
            return
        }

        val userControl = getRoomControl()?.userControl
        if (userControl != null) {
            FcrRenameDialog(activity, member.userInfo.userName) { newName ->
                if (!permissionChecker.localUserCanChangeName()) {
                    FcrToast.normal(context.getString(R.string.fmt_additional_label_toast_rename_off))
                    dismiss()
                    return@FcrRenameDialog
                }

                // The sheet closes only on success, so a failed rename leaves it open for another
                // try.
                userControl.updateUserName(member.userInfo.userId, newName, object : FcrCallback<Any> {
                    override fun onSuccess(res: Any?) {
                        dismiss()
                    }

                    override fun onFailure(error: AgoraRteError) {
                        FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
                    }
                })
            }.show(activity.supportFragmentManager, null)
        } else {
            FcrToast.alarm(R.string.fmt_attendies_tips_operation_failed)
        }
    }

    private fun startFreezeScreenAnnotation() {
        // Whether annotation may start is decided from the current room control; if it is refused,
        // only a toast is shown.
        if (!FcrMainRoomSharePermissionUtils.isPermissionStartFreezeScreenAnnotation(getRoomControl())) {
            FcrToast.normal(context.getString(R.string.fmt_settings_tips_sharingprohibited))
            return
        }
        val whiteboardViewModel =
            FcrViewModelUtil.getWhiteboardViewModel(roomProvider.viewModelStoreOwner, roomId)
        // A request already in progress blocks a second one, so repeated taps cannot start
        // duplicate requests.
        if (whiteboardViewModel.freezeStartButtonRequestState.value == FcrRequestState.REQUESTING) {
            return
        }
        // 请求期间，锁定点击
        whiteboardViewModel.setFreezeStartButtonRequestState(FcrRequestState.REQUESTING)
        // The sheet closes before the request; the view-model state, not this dialog, tracks the
        // request from here on.
        dismiss()
        val uid = member.userInfo.userId
        // The first lambda and both callback branches all reset the state to REQUEST_NORMAL, so the button
        // is unlocked on whichever path the helper reports back on.
        FcrFreezeAnnotationHelper.startByUserId(context, getRoomControl(), uid, {
            whiteboardViewModel.setFreezeStartButtonRequestState(FcrRequestState.REQUEST_NORMAL)
        }, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                whiteboardViewModel.setFreezeStartButtonRequestState(FcrRequestState.REQUEST_NORMAL)
            }

            override fun onFailure(error: AgoraRteError) {
                whiteboardViewModel.setFreezeStartButtonRequestState(FcrRequestState.REQUEST_NORMAL)
                FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
            }
        })
    }

    private fun moveToWaitingRoom() {
        // Without waiting-room support in this room, no request or loading dialog is created.
        if (!FcrMemberRoomUtils.isSupportWaitingRoom(roomId)) {
            FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
            return
        }

        val users = arrayListOf(member.userInfo.userId)
        // The loading dialog is kept in the field so that both callback branches and the fallback
        // below can close it.
        loadingDialog = FcrLoadingDialog(context).also { it.show() }
        (getRoomControl() as? FcrMainRoomControl)?.moveToWaitingRoomByUserIds(users, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                hideLoading()
                val echoText = String.format(context.getString(R.string.fmt_waitingroom_put_in_success), member.userInfo.userName)
                FcrToast.normal(echoText)
                dismiss()
            }

            override fun onFailure(error: AgoraRteError) {
                hideLoading()
                when (error.code) {
                    732403470 -> {//是主持人/群主/创建者时
                        FcrToast.normal(R.string.fmt_waitingroom_mobile_notice_popup_label_unable_move_creator)
                    }
                    else -> {
                        // When the error has no message, this returns from onFailure without
                        // showing a toast.
                        FcrToast.alarm(error.message ?: return)
                    }
                }
            }
        }) ?: run {
            hideLoading()
            FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
        }
    }

    private fun moveToBreakoutGroup() {
        // Options are built for this member; an empty list means there is no group to move to, so
        // no selector is shown.
        val options = FcrGroupMemberMoveHelper.buildGroupSelectOptions(roomId, member.userInfo.userId)
        if (options.isEmpty()) {
            FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
            return
        }

        // Selecting an option moves the member to that option's groupId; a successful move is
        // toasted and the sheet redrawn.
        FcrGroupSelectBottomSheetDialog(context, member.userInfo.userId, options) { option ->
            FcrGroupMemberMoveHelper.moveMemberToGroup(roomId, member.userInfo.userId, option.groupId, callback = FcrMemberActionDialogMoveToBreakoutGroupCallback(this))
        }.show()
    }

    /**
     * True only when the room control is a FcrMainRoomControl with a privilege control and the
     * local user's GROUP_START permission is enabled; any missing piece gives false.
     */
    private fun canManageBreakoutMember(): Boolean {
        val roomControl = FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl ?: return false
        val privilegeControl = roomControl.privilegeControl ?: return false
        return privilegeControl.getLocalUserPermissionInfo(FcrPermissionAction.GROUP_START)?.enable ?: false
    }

    private fun hideLoading() {
        // Clearing the reference after dismissing makes a second call a no-op.
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    /**
     * Opens a confirmation dialog; nothing is sent until the second button is pressed.
     */
    private fun remove() {
        FcrUICheckBoxDialog(context).apply {
            setTitle(context.getString(R.string.fmt_webinar_window_label_remove_from_meeting))
            // The member name is wrapped in double quotes before it is placed into the format
            // string.
            setMessage(String.format(context.getString(R.string.fmt_toolbar_tips_leave_confirm_dialog_kick_info_content), "\"${member.userInfo.userName}\""))
            setMessageVisible(View.VISIBLE)
            setCheckPrompt(context.getString(R.string.fmt_waitingroom_mobile_memberlist_options_not_allowed))
            setBtnPosition(false)
            setFirstButtonText(context.getString(R.string.fmt_waitingroom_mobile_memberlist_button_cancel))
            setSecondButtonText(context.getString(R.string.fmt_webinar_window_label_remove_from_meeting))
            setSecondButtonStyle(R.drawable.fcr_ui_btn_red6_l_normal)
            setFirstButtonClick { dismiss() }
            setSecondButtonClick {
                // The checkbox chooses the kick type: checked sends FOREVER, unchecked sends ONCE.
                // If there is no room or user control, the tap does nothing.
                getRoomControl()?.userControl?.kickOut(member.userInfo.userId, if (isCheck) AgoraUserKickOutType.FOREVER else AgoraUserKickOutType.ONCE, object : FcrCallback<Any> {
                    override fun onSuccess(res: Any?) {
                        // Only the confirmation dialog is dismissed here, through the explicit
                        // apply label.
                        this@apply.dismiss()
                    }

                    override fun onFailure(error: AgoraRteError) {
                        // A failure with no message gives no feedback, and the confirmation dialog
                        // stays open.
                        error.message?.let { FcrToast.alarm(it) }
                    }
                })
            }
            show()
        }
    }

  /*
   * Builds a bottom-sheet dialog of actions for one room member and keeps it in step with that
   * member's state. The userId factory picks a room control (the waiting room or the main room) and
   * reads the user and their streams. It then fills an FcrUIMemberData in a fixed order: local-user
   * and avatar fields, stream-derived media flags, focus and spotlight flags, and last the sorting
   * priority, which reads every flag set before it. The second factory takes ready member data
   * unchanged. Clicks pass a disabled check and a 700 ms debounce before handleAction, while status
   * callbacks either refresh the whole dialog or rebuild only the action views.
   */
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
            removeActions.removeAll(FcrMemberActionDialogMoveToWaitingRoomFilter)
            setupActionViews()
        }
    }

    private fun onActionClicked(isDisabled: Boolean, action: MemberAction, v: View) {
        // Disabled actions return before isFastClick runs, so tapping them does not restart the
        // debounce window.
        if (isDisabled || isFastClick()) return
        handleAction(action)
    }
}
