/*
 * Watches one room's screen-sharing activity and turns it into local feedback: toasts when someone
 * starts or ends a share, a dialog when another user stops the local user's share, and stopping
 * the local share when sharing is forbidden or the permission is withdrawn. Every handler looks up
 * the room control through FcrRoomControlManager by roomId each time instead of caching it, so
 * once that lookup yields null the handlers do nothing. init() attaches the stream and sharing
 * observers and release() detaches the same two, so they belong together. Whether a stream is
 * "mine" is always decided by comparing its owner's userId with the room's local user id.
 */
package cn.jalvilia.ui.room.share

import android.content.Context

import cn.jalvilia.log.LogX
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialogBuilder
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.video.window.share.FcrScreenShareViewModel

import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.core2.control.FcrSharingObserver
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo

/**
 * Bound to one room id for its whole life; the context supplies strings and hosts the toasts and
 * dialogs, and screenShareViewModel is the only way this class stops the local share.
 */
class FcrScreenSharePresenter(
    private val context: Context,
    private val screenShareViewModel: FcrScreenShareViewModel,
    private val roomId: String
) {

    companion object {
        const val TAG = "FcrScreenSharePresenter"
    }

    /**
     * Reacts only to the end state; every other sharing state falls into the empty else branch.
     */
    private val sharingObserver = object : FcrSharingObserver {
        override fun onScreenSharingUpdated(
            stream: AgoraRteStreamInfo,
            state: FcrScreenSharingState,
            operatorUser: AgoraBaseUserInfo?
        ) {
            when(state){
                FcrScreenSharingState.end -> {
                    // If the ended share is the local user's, a toast is shown and any open
                    // annotation is wiped and closed; for anyone else's share only an info toast
                    // appears.
                    if(isScreenSharingMine(stream.owner.userId)){
                        // 停止屏幕分享，提示后停止标注
                        FcrToast.normal(context.getString(R.string.fmt_screenshare_whiteboard_tips_stopped))
                        val annotationControl = FcrRoomControlManager.getRoomControl(roomId)
                            ?.sharingControl?.annotationControl
                        // close() runs only when a main window exists, so with no main window the
                        // annotation control is left as it is.
                        annotationControl?.mainWindow?.let {
                            // clean annotation before closing
                            it.clean()
                            annotationControl.close()
                        }
                    }else{
                        FcrToast.info(context.getString(R.string.fmt_screenshare_toast_annotation_controls_screen_sharing_disabled))
                    }

                }
                else -> {}

            }
        }
    }

    /**
     * Gives the start toast for screen-share streams that appear and routes every removed
     * screen-share stream to shareStoppedDialog.
     */
    private val screenObserver = object : FcrStreamObserver {
        override fun onStreamsAdded(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach { streamEvent ->
                if (FcrVideoStream.isScreenSharing(streamEvent.modifiedStream)) {
                    LogX.i(TAG, "onStreamAdded: screenSharing")
                    val localUserId = FcrRoomControlManager.getRoomControl(roomId)
                        ?.userControl?.localUser?.userId
                    // If the room control or local user can't be resolved, localUserId is null, so
                    // this check passes and the toast is shown even for the local user's own
                    // stream.
                    if (localUserId != streamEvent.modifiedStream.owner.userId ) {
                        val content = "${streamEvent.modifiedStream.owner.userName} " + context.getString(
                            R.string.fmt_screenshare_start
                        )
                        FcrToast.normal(content)
                    }
                }
            }
        }

        override fun onStreamsRemoved(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach { streamEvent ->
                if (FcrVideoStream.isScreenSharing(streamEvent.modifiedStream)) {
                    // The operator, possibly null, is passed on; shareStoppedDialog alone decides
                    // from the operator and the owner whether anything is shown.
                    shareStoppedDialog(streamEvent.operatorUser, streamEvent.modifiedStream)
                }
            }
        }
    }

    /**
     * Holds the logic that stops the local share when a security rule or a permission is removed.
     */
    private val privilegeObserver = object : FcrPrivilegeObserver {

        override fun onSecurityInfoUpdated(
            roomId: String,
            event: FcrSecurityInfoUpdatedEvent
        ) {
            super.onSecurityInfoUpdated(roomId, event)
            LogX.i("FcrScreenSharePresenter", "onSecurityInfoUpdated: $event")
            val roomControl = FcrRoomControlManager.getRoomControl(roomId)

            val localUser = roomControl?.userControl?.localUser

            event.securityInfo.let { info ->
                if (!info.enable) {
                    // Acts only on a disabled SHARING rule, only for a local user who is neither
                    // HOST nor COHOST, and only while the local user owns a screen-share stream;
                    // hosts and cohosts keep sharing.
                    if (info.info.action == FcrSecurityAction.SHARING
                        && localUser?.role != AgoraRteRole.HOST
                        && localUser?.role != AgoraRteRole.COHOST
                        && anySelfScreenShareStream()
                    ) {
                        val securityInfo = info.info
                        val payload = securityInfo.payload
                        if (payload != null) {
                            // A zero "screen" entry is matched whether it is stored as Int or
                            // Double; a null payload, a missing key or any other value leaves the
                            // share running.
                            if (payload["screen"] == 0 || payload["screen"] == 0.0) {
                                LogX.i(
                                    "FcrScreenSharePresenter",
                                    "STREAM_START_SCREEN_SHARING: del    " + event.operatorUser?.role
                                )
                                // The share is stopped before the dialog is built, so the dialog
                                // only informs and its button triggers nothing further here.
                                screenShareViewModel.stopLocalScreenShare()
                                val title = context.resources.getString(
                                    R.string.fmt_screenshare_whiteboard_tips_stoppedboard
                                )
                                val message = context.getString(R.string.fmt_settings_tips_sharingprohibited)
                                val secondButtonText = context.resources.getString(
                                    R.string.fmt_screenshare_whiteboard_button_gotit
                                )
                                FcrUIDialogBuilder(context)
                                    .title(title)
                                    .message(message)
                                    .singleBtnMode(true)
                                    .secondButtonText(secondButtonText)
                                    .build()
                                    .show()
                            }
                        }
                    }
                }
            }
        }

        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent
        ) {
            super.onLocalUserPermissionInfoDeleted(roomId, event)
            // The return inside forEach leaves the whole method, so checkAndStopScreenSharing runs
            // at most once per event even when several deleted entries match.
            event.permissionInfo.forEach {info ->
                if (info.info?.action == FcrPermissionAction.STREAM_START_SCREEN_SHARING) {
                    checkAndStopScreenSharing(event.operatorUser)
                    return
                }
            }
        }

        // The first screen-share stream owned by the local user is examined; screen-share streams
        // of other users are skipped.
        private fun checkAndStopScreenSharing(operatorUser: AgoraBaseUserInfo?) {
            // A deletion with no operator never stops the share.
            operatorUser ?: return
            val streamList = FcrRoomControlManager.getRoomControl(roomId)
                ?.streamControl?.streamList ?: return
            val info = streamList.firstOrNull {
                return@firstOrNull FcrVideoStream.isScreenSharing(it) && isScreenSharingMine(it)
            }
            info ?: return
            if (isScreenSharingMine(info)) {
                screenShareViewModel.stopLocalScreenShare()
                shareStoppedDialog(operatorUser, info)
            }
        }
    }


    /**
     * Re-checks the sharing permission whenever the local user's own info changes; updates that
     * touch only other users are ignored.
     */
    private val userControlObserver = object : FcrUserObserver {
        override fun onUserInfoUpdated(
            roomId: String,
            event: AgoraUserUpdatedEvent
        ) {
            val roomControl = FcrRoomControlManager.getRoomControl(roomId)
            roomControl ?: return
            val localUser = roomControl.userControl?.localUser
            localUser ?: return

            event.modifiedUser.forEach {
                if(localUser.userId == it.userId){
                    // Permission is judged from the whole room control by
                    // FcrMainRoomSharePermissionUtils, not from the event's contents.
                    if(!FcrMainRoomSharePermissionUtils.isPermissionStartScreenShare(roomControl)){
                        LogX.i("FcrScreenSharePresenter", "onUserInfoUpdated : event: $event")
                        val streamList = roomControl.streamControl?.streamList

                        // 先确定有自流
                        streamList?.forEach {
                            // Each screen-share stream owned by the local user triggers its own
                            // stop and dialog, so two such streams would give two dialogs.
                            if(FcrVideoStream.isScreenSharing(it)){
                                // 权限被消除，需要停止屏幕分享
                                if(it.owner.userId == FcrRoomControlManager.getRoomControl(roomId)
                                        ?.userControl?.localUser?.userId){
                                    // 需要停止
                                    LogX.i("FcrScreenSharePresenter", "需要停止")
                                    screenShareViewModel.stopLocalScreenShare()
                                    val title = context.resources.getString(
                                        R.string.fmt_screenshare_whiteboard_tips_stoppedboard
                                    )
                                    val message = context.getString(R.string.fmt_settings_tips_sharingprohibited)
                                    val secondButtonText = context.resources.getString(
                                        R.string.fmt_screenshare_whiteboard_button_gotit
                                    )
                                    FcrUIDialogBuilder(context)
                                        .title(title)
                                        .message(message)
                                        .singleBtnMode(true)
                                        .secondButtonText(secondButtonText)
                                        .build()
                                        .show()
                                }
                            }
                        }
                    }
                }
            }


        }


    }


    /**
     * If the room control is not yet registered with FcrRoomControlManager, the calls do nothing
     * and no observer is attached.
     */
    fun init() {

        FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.addObserver(screenObserver)
        FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.addObserver(sharingObserver)
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.addObserver(privilegeObserver)
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.addObserver(userControlObserver)
    }

    /**
     * Must run with the same roomId as init() so the same room control gets the observers removed.
     */
    fun release() {
        FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.removeObserver(screenObserver)
        FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.removeObserver(sharingObserver)
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.removeObserver(privilegeObserver)
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.removeObserver(userControlObserver)

    }

    private fun isScreenSharingMine(stream: AgoraRteStreamInfo): Boolean {
        return isScreenSharingMine(stream.owner.userId);
    }

    /**
     * Returns false when the local user can't be resolved, because a stream owner's userId never
     * equals null.
     */
    private fun isScreenSharingMine(userId: String): Boolean {
        return userId == FcrRoomControlManager.getRoomControl(roomId)
            ?.userControl?.localUser?.userId
    }

    /**
     * notSelfRoleUser is the operator who removed the stream; a dialog is shown only when that
     * operator is not the local user and the stream is the local user's. Example: host "Ann"
     * removes the local user's share, so the HOST branch formats the message with "Ann".
     */
    private fun shareStoppedDialog(
        notSelfRoleUser: AgoraBaseUserInfo?,
        stream: AgoraRteStreamInfo
    ) {
        // 自己操作屏幕分享的，不弹提示
        // 不是自己的流被移除，不弹窗口提示
        if (notSelfRoleUser?.userId != FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId && isScreenSharingMine(
                stream
            )
        ) {
            // A null operator passes the first check (null differs from the local id), then the
            // elvis return below leaves without a dialog; a null role does the same.
            LogX.i(TAG, "role: ${notSelfRoleUser?.role}")
            val message = when (notSelfRoleUser?.role ?: return) {
                AgoraRteRole.HOST -> {
                    context.getString(
                        R.string.fmt_whiteboard_dialog_share_stopped_message_host,
                        notSelfRoleUser.userName
                    )
                }
                AgoraRteRole.COHOST -> {
                    context.getString(
                        R.string.fmt_whiteboard_dialog_share_stopped_message_cohost,
                        notSelfRoleUser.userName
                    )
                }
                // Participants get their name put before the message text, while HOST and COHOST
                // strings take the name as a format argument.
                AgoraRteRole.PARTICIPANT -> {
                    "${notSelfRoleUser.userName} " + context.getString(R.string.fmt_screenshare_stop_your_share)
                }
                // UNKONW has no name, so the message starts with a bare space.
                AgoraRteRole.UNKONW -> {
                    " " + context.getString(R.string.fmt_screenshare_stop_your_share)
                }
                else -> {
                    ""
                }
            }
            message?.let {
                // Any role outside the listed ones yields an empty message, which is only logged,
                // never shown.
                if (message.isNotEmpty()) {
                    val title = context.resources.getString(
                        R.string.fmt_screenshare_whiteboard_tips_stoppedboard
                    )
                    val secondButtonText = context.resources.getString(
                        R.string.fmt_screenshare_whiteboard_button_gotit
                    )
                    FcrUIDialogBuilder(context)
                        .title(title)
                        .message(message)
                        .singleBtnMode(true)
                        .secondButtonText(secondButtonText)
                        .build()
                        .show()
                } else {
                    LogX.i(TAG, "未处理 " + " 操作角色为: ${notSelfRoleUser.role}")
                }
            }


        } else {
            LogX.i(
                TAG,
                "自己操作的屏幕分享，不弹提示；不是自己的流被移除，不弹窗口提示"
            )
        }

    }

    /**
     * Returns false when the room control or stream list can't be resolved, which blocks the
     * security-driven stop in onSecurityInfoUpdated.
     */
    private fun anySelfScreenShareStream(): Boolean {
        val roomControl = FcrRoomControlManager.getRoomControl(roomId) ?: return false
        val streamList = roomControl.streamControl?.streamList ?: return false
        return streamList.any {
            FcrVideoStream.isScreenSharing(it) &&
                    it.owner.userId == FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId
        }
    }

}
