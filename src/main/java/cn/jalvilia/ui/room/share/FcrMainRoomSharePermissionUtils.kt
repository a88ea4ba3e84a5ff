/*
 * Works out, from the room's privilege, stream and sharing state, what the local user may do with
 * screen sharing, whiteboard sharing and freeze-screen annotation, and decides what a tap on the
 * share control does. getCurrentScreenShareState reduces the room to one FcrScreenShareState.
 * onSharePermissionViewClickV2 switches on that state and, with isCurrentUserCanShare and
 * isCurrentUserCanNotShowSharePanel, opens FcrShareFragment, stops the board, shows a
 * no-permission guide bubble or stops the local screen share. The other helpers read single
 * permission flags or security payload maps, and return false, null or an empty string when any
 * link of the room-control chain is missing.
 */
package cn.jalvilia.ui.room.share

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider

import cn.jalvilia.common.IUIProvider
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.stream.isCameraVideoEnable
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.log.LogX
import cn.jalvilia.video.window.share.FcrScreenShareViewModel
import cn.jalvilia.video.window.share.FcrScreenShareViewModelFactory
import cn.jalvilia.views.guide.FcrDirection
import cn.jalvilia.views.guide.FcrGuideOverlay

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.bean.FcrFreezeScreenAnnotationState
import io.agora.agoracore.core2.bean.FcrRoomType
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrSecurity
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Holds no state: every call reads the current room control afresh, so two calls can disagree if
 * permissions or streams change in between.
 */
object FcrMainRoomSharePermissionUtils {
    private const val TAG = "FcrMainRoomSharePermissionUtils"

    /**
     * True when the local user owns an active board and neither BOARD_DISALLOW_START nor
     * STREAM_DISALLOW_START_SCREEN_SHARING is enabled for them, or when their own screen share is
     * in the OPEN_SELF_NO_HOST_PERMISSION state. The click handler then stops the board instead of
     * opening the panel.
     */
    fun isCurrentUserCanNotShowSharePanel(roomControl: FcrBaseRoomControl<*>?): Boolean {
        val boardActiveInfo = roomControl?.sharingControl?.boardControl?.boardActiveInfo
        val boardPermission = (boardActiveInfo?.isActive == true) && (roomControl?.privilegeControl
            ?.getLocalUserPermissionInfo(FcrPermissionAction.BOARD_DISALLOW_START)?.enable != true) && (
                roomControl?.privilegeControl
                    ?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_DISALLOW_START_SCREEN_SHARING)?.enable != true
            )
            && roomControl?.sharingControl?.boardControl?.boardActiveInfo?.ownerUserId == roomControl?.userControl?.localUser?.userId
        // The when is exhaustive with no else, so a new FcrScreenShareState constant will not
        // compile until it is placed here. Only the own-screen-without-host-permission case
        // counts.
        val screenPermission = when (getCurrentScreenShareState(roomControl)) {
            FcrScreenShareState.OPEN_SELF_NO_HOST_PERMISSION -> true
            FcrScreenShareState.OPEN_SELF_HOST_PERMISSION,
            FcrScreenShareState.OPEN_OTHER_CAN_NOT_CLOSE,
            FcrScreenShareState.OPEN_OTHER_CAN_CLOSE,
            FcrScreenShareState.FREEZE_OTHER_CAN_NOT_CLOSE,
            FcrScreenShareState.FREEZE_OTHER_CAN_CLOSE,
            FcrScreenShareState.FREEZE_SELF,
            FcrScreenShareState.CLOSE -> false
        }
        return boardPermission || screenPermission
    }

    /**
     * The words for a refused share: a co-host is told that co-hosts can't share now, anyone else
     * that the host doesn't allow sharing.
     */
    fun noSharePermissionTip(roomControl: FcrBaseRoomControl<*>?): Int =
        if (roomControl?.userControl?.localUser?.role == AgoraRteRole.COHOST) R.string.fmt_screenshare_cohost_can_not_share_remind
        else R.string.fmt_settings_tips_sharingprohibited

    /**
     * Any one of three grants is enough: BOARD_START, STREAM_ALLOW_START_SCREEN_SHARING, or
     * permission to start freeze-screen annotation. A missing privilege control makes each of them
     * false.
     */
    fun isCurrentUserCanShare(roomControl: FcrBaseRoomControl<*>?): Boolean {
        val allowBoard = roomControl?.privilegeControl
            ?.getLocalUserPermissionInfo(FcrPermissionAction.BOARD_START)
            ?.enable ?: false
        val allowScreen = roomControl?.privilegeControl
            ?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_ALLOW_START_SCREEN_SHARING)
            ?.enable ?: false
        val allowFreeze = isPermissionStartFreezeScreenAnnotation(roomControl)
        return allowBoard || allowScreen || allowFreeze
    }

    /**
     * The stop tip is shown before the request is sent, so it appears even when the request later
     * fails, in which case a second failure toast follows. The callback's result value is ignored.
     */
    fun inactiveBoard(roomControl: FcrBaseRoomControl<*>?) {
        FcrToast.normal(R.string.fmt_whiteboard_tips_stop_share)
        roomControl?.sharingControl?.boardControl?.inactive(object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                LogX.i("inactiveBoard onSuccess")
            }

            override fun onFailure(error: AgoraRteError) {
                FcrToast.normal(R.string.fmt_whiteboard_tips_stop_share_failed)
                LogX.i("inactiveBoard onSuccess")
            }
        })
    }

    /**
     * Handles a tap on the share entry. Example: another user is sharing their screen and the
     * local user has STREAM_STOP_SCREEN_SHARING, so the state is OPEN_OTHER_CAN_CLOSE. If the user
     * also holds a share permission and owns no active board, the share panel opens. Without any
     * share permission, a guide bubble anchored to targetView is shown instead.
     */
    fun onSharePermissionViewClickV2(
        targetView: View,
        uiProvider: IUIProvider,
        fragmentManager: FragmentManager,
        coreEngine: FcrCoreEngine,
    ) {
        // The same roomId is bound to the fragment, used to look up the room control and passed to
        // the view-model factory, so all of them refer to one room.
        val roomId = uiProvider.roomInfo?.roomId ?: ""
        // The state is taken from uiProvider.roomControl, while the branches below fetch the room
        // control again from FcrRoomControlManager by roomId.
        val currentScreenShareState = getCurrentScreenShareState(uiProvider.roomControl)
        when (currentScreenShareState) {
            // The local user already owns the share, either a screen share with host permission or
            // the freeze, so the panel opens with no further permission check.
            FcrScreenShareState.OPEN_SELF_HOST_PERMISSION, FcrScreenShareState.FREEZE_SELF -> {
                FcrFragmentHelper.show(
                    fragmentManager.beginTransaction(),
                    R.id.fragment_container,
                    FcrFragmentHelper.bindRoomId(FcrShareFragment(), roomId))
            }
            /**
             * 有权限关闭
             */
            FcrScreenShareState.OPEN_OTHER_CAN_CLOSE, FcrScreenShareState.FREEZE_OTHER_CAN_CLOSE -> {
                // Looked up by roomId rather than taken from uiProvider, and used for every
                // permission check in this branch.
                val roomControl = FcrRoomControlManager.getRoomControl(roomId)
                val hasPermission = isCurrentUserCanShare(roomControl)
                
                // There are three outcomes, and the order matters. Owning an active board wins
                // over everything and stops it. Otherwise, lacking any share permission shows the
                // guide. Otherwise the panel opens.
                if (!hasPermission || isCurrentUserCanNotShowSharePanel(roomControl)) {
                    if (isCurrentUserCanNotShowSharePanel(roomControl)){
                        FcrMainRoomSharePermissionUtils.inactiveBoard(roomControl)
                    } else {
                        // Declared without a value and assigned exactly once on every path below,
                        // which Kotlin's definite-assignment check requires before it is used.
                        val guideContent: View
                        var direction = FcrDirection.BOTTOM
                        // A tablet outside an INFINITY room always gets the vertical layout placed
                        // above the target. Otherwise, portrait gets the vertical layout above it,
                        // and landscape gets the horizontal layout below it, keeping the BOTTOM
                        // default.
                        if (FcrDeviceUtils.isTablet(uiProvider.activityPage) && uiProvider.roomInfo?.roomType != FcrRoomType.INFINITY) {
                            guideContent = LayoutInflater.from(uiProvider.activityPage).inflate(R.layout.fcr_share_no_permission_v, null)
                            direction = FcrDirection.TOP
                        } else {
                            if (FcrDeviceUtils.isPortrait(uiProvider.activityPage)) {
                                guideContent = LayoutInflater.from(uiProvider.activityPage).inflate(R.layout.fcr_share_no_permission_v, null)
                                direction = FcrDirection.TOP
                            } else {
                                guideContent = LayoutInflater.from(uiProvider.activityPage).inflate(R.layout.fcr_share_no_permission_h, null)
                            }
                        }
                        // The bubble has no dimmed background and closes on a touch outside it or
                        // a tap on its own content.
                        guideContent.findViewById<TextView>(R.id.fcr_cohost_can_not_share_remind_textview)
                            .setText(noSharePermissionTip(roomControl))
                        FcrGuideOverlay.Builder().setTargetView(targetView)
                            .setGuideContent(guideContent)
                            .setDirection(direction)
                            .setDismissOnTouchOutside(true)
                            .setOverlayBackgroundEnabled(false)
                            .build().apply {
                                // Set inside apply so that dismiss() resolves to the overlay just
                                // built.
                                guideContent.setOnClickListener { dismiss() }
                            }.show()
                    }
                } else {
                    FcrFragmentHelper.show(
                        fragmentManager.beginTransaction(),
                        R.id.fragment_container,
                        FcrFragmentHelper.bindRoomId(FcrShareFragment(), roomId))
                }
            }

            /**
             * 没权限关闭
             */
            FcrScreenShareState.OPEN_OTHER_CAN_NOT_CLOSE, FcrScreenShareState.FREEZE_OTHER_CAN_NOT_CLOSE,FcrScreenShareState.CLOSE -> {
                // Same decision as the can-close branch. CLOSE also lands here, so when nothing is
                // being shared, the share permission alone chooses between the panel and the
                // guide.
                val roomControl = FcrRoomControlManager.getRoomControl(roomId)
                val hasPermission = isCurrentUserCanShare(roomControl)

                if (!hasPermission || isCurrentUserCanNotShowSharePanel(roomControl)) {
                    if (isCurrentUserCanNotShowSharePanel(roomControl)) {
                        FcrMainRoomSharePermissionUtils.inactiveBoard(roomControl)
                    } else {
                        val guideContent: View
                        var direction = FcrDirection.BOTTOM
                        if (FcrDeviceUtils.isTablet(uiProvider.activityPage) && uiProvider.roomInfo?.roomType != FcrRoomType.INFINITY) {
                            guideContent = LayoutInflater.from(uiProvider.activityPage).inflate(R.layout.fcr_share_no_permission_v, null)
                            direction = FcrDirection.TOP
                        } else {
                            if (FcrDeviceUtils.isPortrait(uiProvider.activityPage)) {
                                guideContent = LayoutInflater.from(uiProvider.activityPage).inflate(R.layout.fcr_share_no_permission_v, null)
                                direction = FcrDirection.TOP
                            } else {
                                guideContent = LayoutInflater.from(uiProvider.activityPage).inflate(R.layout.fcr_share_no_permission_h, null)
                            }
                        }
                        guideContent.findViewById<TextView>(R.id.fcr_cohost_can_not_share_remind_textview)
                            .setText(noSharePermissionTip(roomControl))
                        FcrGuideOverlay.Builder().setTargetView(targetView)
                            .setGuideContent(guideContent)
                            .setDirection(direction)
                            .setDismissOnTouchOutside(true)
                            .setOverlayBackgroundEnabled(false)
                            .build().apply {
                                guideContent.setOnClickListener { dismiss() }
                            }.show()
                    }
                } else {
                    FcrFragmentHelper.show(
                        fragmentManager.beginTransaction(),
                        R.id.fragment_container,
                        FcrFragmentHelper.bindRoomId(FcrShareFragment(), roomId))
                }
            }

            // The local user is sharing their screen without both board-write and screen-start
            // permission, so the tap stops that share rather than opening anything.
            // ViewModelProvider returns the instance already held by this store owner, and the
            // factory is used only when none exists yet.
            FcrScreenShareState.OPEN_SELF_NO_HOST_PERMISSION -> {
                ViewModelProvider(
                    uiProvider.viewModelStoreOwner,
                    FcrScreenShareViewModelFactory(coreEngine, roomId)
                ).get(FcrScreenShareViewModel::class.java).stopLocalScreenShare()
            }
        }
    }

    /**
     * True only when the SHARING security payload has a "board" entry whose "write" value equals
     * the Int 1. The equality uses equals, so a Long 1 or Double 1.0 does not match.
     */
    fun isEditBoardEnabled(roomControl: FcrBaseRoomControl<*>?): Boolean {
        roomControl?.privilegeControl?.let { privilegeControl ->
            privilegeControl.getSecurityInfo(FcrSecurityAction.SHARING)?.info?.payload?.let { map ->
                map["board"]?.let { board ->
                    return (board as Map<*, *>)["write"] == 1
                }
            }
        }

        return false
    }

    /**
     * Precedence is screen stream first, then freeze, then CLOSE. The first SCREEN stream found
     * decides and returns from the function through the non-local return inside forEach. For
     * example, another user's screen stream plus an active freeze gives OPEN_OTHER_*, never
     * FREEZE_*.
     */
    fun getCurrentScreenShareState(roomControl: FcrBaseRoomControl<*>?): FcrScreenShareState {
        roomControl?.streamControl?.streamList?.forEach { stream ->
            if (stream.videoSourceType == AgoraRteVideoSourceType.SCREEN) {
                return if (stream.owner.userId == roomControl.userControl?.localUser?.userId) {
                    // The user's own screen counts as host-permitted only when both
                    // BOARD_ALLOW_WRITE and STREAM_ALLOW_START_SCREEN_SHARING are enabled, as
                    // checked in isShareScreenBoardVisibility.
                    if (isShareScreenBoardVisibility(roomControl)) {
                        FcrScreenShareState.OPEN_SELF_HOST_PERMISSION
                    } else {
                        FcrScreenShareState.OPEN_SELF_NO_HOST_PERMISSION
                    }
                } else {
                    // Closing another user's screen share depends only on
                    // STREAM_STOP_SCREEN_SHARING, and a missing flag means it cannot be closed.
                    val allowClose = roomControl.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_STOP_SCREEN_SHARING)?.enable ?: false
                    if (allowClose) {
                        FcrScreenShareState.OPEN_OTHER_CAN_CLOSE
                    } else {
                        FcrScreenShareState.OPEN_OTHER_CAN_NOT_CLOSE
                    }
                }
            }
        }

        // Once this comparison against a non-null constant is true, roomControl is smart-cast to
        // non-null, which is why the lines below use plain dots on it.
        if (roomControl?.sharingControl?.freezeScreenAnnotationState == FcrFreezeScreenAnnotationState.start) {
            if (roomControl.sharingControl?.freezeScreenAnnotationControl?.ownerId == roomControl.userControl?.localUser?.userId) {
                return FcrScreenShareState.FREEZE_SELF
            }

            // Either ANNOTATION_CLOSE or BOARD_CLOSE is enough to close someone else's freeze.
            val allowClose = roomControl.privilegeControl
                ?.getLocalUserPermissionInfo(FcrPermissionAction.ANNOTATION_CLOSE)?.enable == true ||
                    roomControl.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.BOARD_CLOSE)?.enable == true
            return if (allowClose) {
                FcrScreenShareState.FREEZE_OTHER_CAN_CLOSE
            } else {
                FcrScreenShareState.FREEZE_OTHER_CAN_NOT_CLOSE
            }
        }

        return FcrScreenShareState.CLOSE
    }

    /**
     * Reads BOARD_ALLOW_WRITE alone, while isShareScreenBoardVisibility also requires the
     * screen-sharing flag.
     */
    fun isBoardVisibility(roomControl: FcrBaseRoomControl<*>?): Boolean {
        return roomControl?.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.BOARD_ALLOW_WRITE)?.enable ?: false
    }
    /**
     * Both flags must be exactly true. A null anywhere in the chain gives false.
     */
    fun isShareScreenBoardVisibility(roomControl: FcrBaseRoomControl<*>?): Boolean {
        val isAllowStart = roomControl?.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.BOARD_ALLOW_WRITE)?.enable == true
                && roomControl.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_ALLOW_START_SCREEN_SHARING)?.enable == true
        return isAllowStart
    }

    /**
     * Checks STREAM_START_SCREEN_SHARING, which is a different action from the
     * STREAM_ALLOW_START_SCREEN_SHARING used by isCurrentUserCanShare.
     */
    fun isPermissionStartScreenShare(roomControl: FcrBaseRoomControl<*>?): Boolean {
        return roomControl?.privilegeControl?.getLocalUserPermissionInfo(
            FcrPermissionAction.STREAM_START_SCREEN_SHARING)?.enable ?: false
    }
    
    /**
     * Reads boardControl.activity, not the boardActiveInfo.isActive used in
     * isCurrentUserCanNotShowSharePanel.
     */
    fun currentBoardActive(roomControl: FcrBaseRoomControl<*>?): Boolean = roomControl?.sharingControl?.boardControl?.activity ?: false
    /**
     * The stream check does not filter by owner, so the local user's own screen share counts too.
     * It gives the same result as anyScreenShareOrBoardShare: any one of screen, board or freeze
     * yields true.
     */
    fun currentShareScreenOrBoardOn(roomControl: FcrBaseRoomControl<*>?): Boolean {

        val hasOtherScreenShareStream = run {
            // A missing stream list counts as no share.
            roomControl?.streamControl?.streamList?.any {
                FcrVideoStream.isScreenSharing(it)
            } ?: false
        }
        
        val hasOtherBoard = currentBoardActive(roomControl)
        val hasFreeze = roomControl?.sharingControl?.freezeScreenAnnotationState ==
                FcrFreezeScreenAnnotationState.start
        return hasOtherScreenShareStream || hasOtherBoard || hasFreeze
    }

    /**
     * 全局是否正在共享（包含自己）—— 屏幕 / 白板 / 冻屏 任一成立返回 true。
     */
    fun anyScreenShareOrBoardShare(roomControl: FcrBaseRoomControl<*>?): Boolean {
        // Screen-share detection is delegated to FcrVideoStream.isScreenSharing rather than a
        // videoSourceType comparison.
        val isScreenShare = roomControl?.streamControl?.streamList?.any {
            FcrVideoStream.isScreenSharing(it)
        } ?: false
        val isBoard = currentBoardActive(roomControl)
        val isFreeze = roomControl?.sharingControl?.freezeScreenAnnotationState ==
                FcrFreezeScreenAnnotationState.start
        return isScreenShare || isBoard || isFreeze
    }

    /** 冻屏批注是否处于开启态 */
    fun isFreezeScreenAnnotationActive(roomControl: FcrBaseRoomControl<*>?): Boolean {
        // False whenever any link in the chain is null.
        return roomControl?.sharingControl?.freezeScreenAnnotationState ==
                FcrFreezeScreenAnnotationState.start
    }

    /** 当前开启冻屏批注的是否为自己 */
    fun isFreezeScreenAnnotationMine(roomControl: FcrBaseRoomControl<*>?): Boolean {
        val ownerId = roomControl?.sharingControl?.freezeScreenAnnotationControl?.ownerId
        // A null or empty owner id never counts as the local user's, even when the local user id
        // is also missing.
        return !ownerId.isNullOrEmpty() && ownerId == roomControl?.userControl?.localUser?.userId
    }

    /** 获取冻屏批注持有人 */
    fun getFreezeScreenAnnotationOwner(roomControl: FcrBaseRoomControl<*>?): AgoraBaseUserInfo? {
        // Null when no freeze owner is set or when that id is not in the users map.
        val ownerId = roomControl?.sharingControl?.freezeScreenAnnotationControl?.ownerId ?: return null
        return roomControl.userControl?.users?.get(ownerId)
    }

    /** 当前 active 白板的作者是否为自己 */
    fun isBoardOwnedByLocalUser(roomControl: FcrBaseRoomControl<*>?): Boolean {
        // Reads boardControl.ownerId, which is a different field from the
        // boardActiveInfo.ownerUserId compared in isCurrentUserCanNotShowSharePanel.
        val ownerId = roomControl?.sharingControl?.boardControl?.ownerId
        return !ownerId.isNullOrEmpty() && ownerId == roomControl?.userControl?.localUser?.userId
    }

    /** 当前 active 白板的作者名，未知时返回空串 */
    fun getBoardOwnerName(roomControl: FcrBaseRoomControl<*>?): String {
        val ownerId = roomControl?.sharingControl?.boardControl?.ownerId ?: return ""
        // An empty string also results when the owner is not in the users map or has no name.
        return roomControl?.userControl?.users?.get(ownerId)?.userName.orEmpty()
    }

    fun isPermissionStartFreezeScreenAnnotation(roomControl: FcrBaseRoomControl<*>?): Boolean {
        // The ability check comes first, so without FRAME_ANNOTATION support even a host is
        // refused.
        if (roomControl?.abilityControl?.isAbilitySupported(FcrAbility.FRAME_ANNOTATION) != true) {
            return false
        }
        val role = roomControl.userControl?.localUser?.role
        // HOST and COHOST are always allowed. Other roles need the FRAME_ANNOTATION security
        // setting to be enabled.
        return if (role == AgoraRteRole.HOST || role == AgoraRteRole.COHOST) {
            true
        } else {
            roomControl.privilegeControl?.getSecurityInfo(FcrSecurityAction.FRAME_ANNOTATION)?.enable == true
        }
    }

    /**
     * 解析冻屏批注接收方对应的摄像头流 [AgoraRteStreamInfo]
     * （videoSourceType == CAMERA 且摄像头视频已开启）。
     *
     * @return 目标用户的摄像头流；无该流 / 摄像头已关 / userId 为空白 / roomControl 为空时返回 null。
     */
    fun resolveTargetFreezeStream(
        roomControl: FcrBaseRoomControl<*>?,
        userId: String?,
    ): AgoraRteStreamInfo? {
        // A blank userId is rejected as well as a null one, before any stream lookup.
        if (roomControl == null || userId.isNullOrBlank()) return null
        return roomControl.streamControl?.getStreamsByUserId(userId)
            ?.firstOrNull {
                it.videoSourceType == AgoraRteVideoSourceType.CAMERA &&
                    it.isCameraVideoEnable()
            }
    }

    /**
     * Both must hold: payload "board" must be a map whose "start" equals 1, and payload "screen"
     * must itself equal 1, as a plain value rather than a map.
     */
    fun isSecurityEnableScreenAndBoardShare(roomControl: FcrBaseRoomControl<*>?): Boolean {
        val isEnableBoard = (roomControl?.privilegeControl?.getSecurityInfo(FcrSecurityAction.SHARING)?.info?.payload?.get("board") as? Map<*, *>)?.get("start") == 1
        val isEnableScreen = (roomControl?.privilegeControl?.getSecurityInfo(FcrSecurityAction.SHARING)?.info?.payload?.get("screen")) == 1
        return isEnableBoard && isEnableScreen
    }

    /**
     * Returns payload[payload][key] from the given security action. It gives null when the outer
     * entry is absent or not a map, and turns any exception thrown by the lookup into null.
     */
    fun getPayload(
        roomControl: FcrBaseRoomControl<*>?,
        action: FcrSecurityAction,
        payload: String,
        key: String
    ): Any? {
        return try {
            (roomControl?.privilegeControl?.getSecurityInfo(action)?.info?.payload?.get(payload) as? Map<*, *>)?.get(key)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Reads a top-level payload value from an already-fetched FcrSecurity, and any exception
     * becomes null.
     */
    fun getPayloadValue(security: FcrSecurity?, payload: String): Any? {
        return try {
            security?.payload?.get(payload)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same two-level lookup as getPayload, but on a FcrSecurity the caller already holds instead
     * of querying the room control.
     */
    fun getKeyValue(security: FcrSecurity?, payload: String, key:String): Any? {
        return try {
            (security?.payload?.get(payload) as? Map<*, *>)?.get(key)
        } catch (e: Exception) {
            null
        }
    }


}
