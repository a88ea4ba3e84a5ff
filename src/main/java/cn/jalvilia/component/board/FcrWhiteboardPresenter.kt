/*
 * Keeps the room's whiteboard sharing state in step with the whiteboard view model and with the
 * toasts and dialogs the user sees. After init, three observers listen on the room's sharing,
 * board and privilege controls. Sharing start and end events go through startBoardSharing, which
 * opens or closes the board and updates the view model's open state and preset edit mode. When
 * sharing ends, the end reason, the operator and the recorded board owner decide between a toast
 * and a stop dialog. init must run before any callback, because the view model is lateinit, and
 * release undoes its registrations.
 */
package cn.jalvilia.component.board

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import cn.jalvilia.component.helper.FcrViewModelUtil
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialog
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialogBuilder
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.core2.control.FcrSharingObserver
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.board.bean.FcrBoardLogType
import io.agora.agoracore.core2.control.board.bean.FcrBoardToolType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Every action looks the room control up again by roomId, so if the manager has no control for
 * this room, each call quietly does nothing.
 */
class FcrWhiteboardPresenter(val context: Context, val roomId: String) {

    companion object {
        const val TAG = "FcrWhiteboardPresenter"
    }

    private var lifecycleOwner:LifecycleOwner?=null
    /**
     * Holds the id of the user who owns the current board, and is empty when there is none; init
     * or the start event sets it, and the end event clears it after the stop message has been
     * chosen.
     */
    private var boardRoomOwnerId=""
    private lateinit var whiteboardViewModel: FcrWhiteboardViewModel
    /**
     * Color.parseColor throws on text it cannot parse, so runCatching falls back to the white
     * resource colour; for example "#FF0000" gives red, while a malformed value gives white.
     */
    private fun fromRGBString(rgb: String) = runCatching { Color.parseColor(rgb) }.getOrElse {
        ContextCompat.getColor(context, R.color.fcr_whiteboard_bg_white)
    }

    fun init(owner: ViewModelStoreOwner, lifecycleOwner: LifecycleOwner){
        // Assigned before any observer is registered, because every callback below reads this view
        // model.
        whiteboardViewModel=FcrViewModelUtil.getWhiteboardViewModel(owner, roomId)
        FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.addObserver(boardRoomSharingObserver)
        FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.boardControl?.addObserver(boardRoomObserver)
        // Bound to the lifecycle owner, so whenever edit mode turns off the main window's tool is
        // reset to NONE; the privilege observer's write-permission handling relies on this path.
        whiteboardViewModel.boardEditMode.observe(lifecycleOwner) {
            if (!it) FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.boardControl?.mainWindow?.setToolType(
                FcrBoardToolType.NONE)
        }
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.addObserver(privilegeObserver)
        // If the board is already active when init runs, it is reopened locally and the owner id
        // is taken from the board control, so later end events can tell whether the local user
        // owned it.
        if (isBoardActive()) {
            startBoardSharing(true)
            boardRoomOwnerId = FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.boardControl?.ownerId?:""
            whiteboardViewModel.changeBoardOpenCloseState(true)
        }
    }

    private fun isBoardActive() = FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.boardControl?.activity?:false

    /**
     * For true, the start request is asynchronous, and the open state becomes true only in
     * onSuccess and false in onFailure; for false, the board is closed and the state set to false
     * at once.
     */
    private fun startBoardSharing(active: Boolean){

        if (active) {
            FcrToast.normal(R.string.fmt_whiteboard_tips_start_share)

            FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.startWhiteboard(object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    LogX.i(TAG,"白板监听器触发open onSuccess")
                    whiteboardViewModel.changeBoardOpenCloseState(true)
                }
                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                    whiteboardViewModel.changeBoardOpenCloseState(false)
                    FcrToast.normal(R.string.fmt_whiteboard_tips_share_failed)
                    LogX.i(TAG,"白板监听器触发open onFailure error:$error")
                }
            })
        } else {
            FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.boardControl?.close()
            whiteboardViewModel.changeBoardOpenCloseState(false)
        }

        // This runs right after the start request, before its callback arrives; edit mode is
        // restored only if pendingEdit is set, and closing always presets it off.
        if (active){
            if (whiteboardViewModel.pendingEdit){
                whiteboardViewModel.presetEditMode(true)
            }
        }else{
            whiteboardViewModel.presetEditMode(false)
        }
    }

    /**
     * Called after the board has already been closed locally, so it only chooses what to tell the
     * user; reasons not listed produce nothing.
     */
    private fun checkAndShowBoardShareStopped(reason: FcrBoardInactiveReason, operatorUser: AgoraBaseUserInfo?) {
        LogX.i(TAG, "checkAndShowBoardShareStopped  reason:$reason  operatorUser:$operatorUser")
        when (reason) {
            FcrBoardInactiveReason.CLOSE -> {
                // A toast is shown when the local user closed the board or does not own it; a
                // dialog appears only when another user closed the local user's board. Example:
                // owner "u1", local "u1", operator "u2" with role HOST gives the host dialog. A
                // null local id never equals the owner id, so it gets a toast.
                if (operatorUser?.userId == localUserId()|| boardRoomOwnerId != localUserId()) {
                    FcrToast.normal(R.string.fmt_screenshare_whiteboard_tips_stopped)
                } else {
                    val dialog = FcrWhiteboardStoppedDialog(context)
                    val message = when (operatorUser?.role) {
                        AgoraRteRole.HOST ->{
                            String.format(dialog.context.getString(R.string.fmt_whiteboard_dialog_share_stopped_message_host), operatorUser.userName)
                        }
                        AgoraRteRole.COHOST ->{
                            String.format(dialog.context.getString(R.string.fmt_whiteboard_dialog_share_stopped_message_cohost), operatorUser.userName)
                        }
                        else -> {
                            (operatorUser?.userName?:"")+" " + dialog.context.getString(R.string.fmt_screenshare_stop_your_share)
                        }
                    }

                    dialog.setMessage(message)
                    // Show only while the view model scope is still alive
                    whiteboardViewModel.viewModelScope.launch {
                        if (isActive) {
                            dialog.show()
                        }
                    }
                }
            }

            // A timeout always gives the plain toast, whoever owned the board.
            FcrBoardInactiveReason.TIMEOUT -> {
                FcrToast.normal(R.string.fmt_screenshare_whiteboard_tips_stopped)
            }

            // A seize gives the plain toast unless the local user owns the board and someone else
            // took it; only then does the operator's role choose the dialog text.
            FcrBoardInactiveReason.SEIZE -> {
                if (localUserId() != boardRoomOwnerId ) {
                    LogX.d(TAG,"白板不是自己发起的，不弹出提示框")
                    FcrToast.normal(R.string.fmt_screenshare_whiteboard_tips_stopped)
                }else if(localUserId() == operatorUser?.userId){
                    //白板发起者，自己抢占，不弹出提示框
                    LogX.d(TAG,"自己抢占，不弹出提示框")
                    FcrToast.normal(R.string.fmt_screenshare_whiteboard_tips_stopped)
                }else {
                    when (operatorUser?.role) {
                        AgoraRteRole.HOST -> {
                            val message = context.getString(
                                R.string.fmt_whiteboard_dialog_share_stopped_message_host,
                                operatorUser.userName
                            )
                            showStopDialog(message)
                        }

                        AgoraRteRole.COHOST -> {
                            val message = context.getString(
                                R.string.fmt_whiteboard_dialog_share_stopped_message_cohost,
                                operatorUser.userName
                            )
                            showStopDialog(message)
                        }

                        AgoraRteRole.PARTICIPANT -> {
                            val message = operatorUser.userName + " "+ context.getString(R.string.fmt_screenshare_stop_your_share)
                            showStopDialog(message)
                        }

                        else -> LogX.i("未处理 $operatorUser")
                    }
                }
            }

            // Only the owner gets the sharing-prohibited dialog; everyone else sees the plain
            // toast.
            FcrBoardInactiveReason.PERMISSION_RECLAIMED -> {
                LogX.i("权限被收回")
                if (localUserId() == boardRoomOwnerId ) {
                    LogX.d(TAG,"白板是自己发起的，")
                    val prohibited = context.getString(R.string.fmt_settings_tips_sharingprohibited)
                    showStopDialog(prohibited)
                }else{
                    FcrToast.normal(R.string.fmt_screenshare_whiteboard_tips_stopped)
                }
            }
            else -> {}

        }
    }

    /**
     * Builds a single-button stop dialog with the shared title and "got it" text and shows it at
     * once, unlike the CLOSE branch, which posts its dialog through the view model scope.
     */
    private fun showStopDialog(message: String) {
        val dialog = FcrUIDialog(context)
        dialog.setSingleBtnMode(true)
        dialog.setTitle(dialog.context.getString(R.string.fmt_screenshare_whiteboard_tips_stoppedboard))
        dialog.setMessage(message)
        dialog.setSecondButtonText( dialog.context.getString(R.string.fmt_screenshare_whiteboard_button_gotit))
        dialog.show()
    }

    /**
     * Removes the three observers added in init, then releases the board control; the
     * lifecycle-bound edit-mode observation is not removed here and ends with the lifecycle owner.
     */
    fun release(){
        lifecycleOwner=null
        FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.boardControl?.removeObserver(boardRoomObserver)
        FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.removeObserver(boardRoomSharingObserver)
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.removeObserver(privilegeObserver)
        FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.boardControl?.release()
    }

    /**
     * Handles connection, background and error events from the board itself; its active and
     * inactive callbacks only delegate to the defaults, because start and end are handled by the
     * sharing observer.
     */
    private val boardRoomObserver: FcrWhiteboardObserver = object : FcrWhiteboardObserver {

        override fun onConnectionStateUpdated(state: AgoraRteConnectionState) {
            super.onConnectionStateUpdated(state)

            // On each reconnect the background colour is applied again, and the tool is reset to
            // NONE only when edit mode is explicitly false, not when it is still null.
            if (state == AgoraRteConnectionState.CONNECTED) {
                val boardControl = FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.boardControl
                if (null!=boardControl){
                    boardControl.mainWindow?.setBackgroundColor(fromRGBString(boardControl.backgroundColor))
                    if (whiteboardViewModel.boardEditMode.value==false){
                        boardControl.mainWindow?.setToolType(FcrBoardToolType.NONE)
                    }
                }

            }
        }

        override fun onBackgroundColorUpdated(color: String, operatorUser: AgoraBaseUserInfo?) {
            super.onBackgroundColorUpdated(color, operatorUser)
            FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.boardControl?.mainWindow?.setBackgroundColor(fromRGBString(color))
        }

        // The error code is ignored. Retry runs the whole start path again, including the start
        // toast and the edit-mode preset, and Cancel only dismisses the dialog.
        override fun onBoardError(code: Int, message: String) {
            FcrUIDialogBuilder(context)
                .title(context.getString(R.string.fcr_board))
                .message(message)
                .secondButtonText(context.getString(R.string.fcr_button_retry))
                .secondButtonClick {
                    startBoardSharing(true)
                }.firstButtonText(context.getString(R.string.fmt_popup_button_cancel))
                .firstButtonClick {

                }.build()
                .show()

        }

        override fun onActive(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            super.onActive(ownerId, operatorUser)
        }

        override fun onBoardLog(log: String, extra: String?, type: FcrBoardLogType) {
            super.onBoardLog(log, extra, type)
        }

        override fun onInactive(reason: FcrBoardInactiveReason, operatorUser: AgoraBaseUserInfo?) {
            super.onInactive(reason, operatorUser)
        }
    }
    private val boardRoomSharingObserver: FcrSharingObserver = object : FcrSharingObserver {

        override fun onWhiteboardEnded(reason: FcrBoardInactiveReason, operatorUser: AgoraBaseUserInfo?) {
            LogX.i(TAG,"boardRoomSharingObserver onWhiteboardEnded reason:$reason  operatorUser:$operatorUser")
            // Order matters: the board is closed first, the message is chosen while
            // boardRoomOwnerId still holds the old owner, and only then are the owner id and the
            // open flag cleared.
            startBoardSharing(false)
            checkAndShowBoardShareStopped(reason, operatorUser)
            boardRoomOwnerId=""
            whiteboardViewModel.isWhiteBoardOpened=false
        }

        override fun onWhiteboardStarted(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            LogX.i(TAG,"boardRoomSharingObserver onWhiteboardStarted ownerId:$ownerId  operatorUser:$operatorUser")

            // Skips a second start request when the view model already marks the board open;
            // onWhiteboardEnded resets that flag, so the next start goes through.
            if (!whiteboardViewModel.isWhiteBoardOpened) {
                startBoardSharing(true)
            }
            boardRoomOwnerId=ownerId
            // Only starts by a remote owner produce a toast, and a null operator gives an empty
            // name before the message.
            if (localUserId()!=boardRoomOwnerId) {
                FcrToast.normal((operatorUser?.userName?:"")+" "+context.getString(R.string.fmt_screenshare_start) )
            }

        }

        override fun onScreenSharingUpdated(
            stream: AgoraRteStreamInfo,
            state: FcrScreenSharingState,
            operator: AgoraBaseUserInfo?
        ) {
            super.onScreenSharingUpdated(stream, state, operator)

        }

        override fun onFreezeScreenAnnotationEnded(reason: FcrBoardInactiveReason, operatorUser: AgoraBaseUserInfo?) {
            super.onFreezeScreenAnnotationEnded(reason, operatorUser)
        }

        override fun onFreezeScreenAnnotationStarted(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            super.onFreezeScreenAnnotationStarted(ownerId, operatorUser)
        }
    }

    /**
     * Null when the room control, user control or local user is missing, so it never matches a
     * non-empty owner or operator id.
     */
    private fun localUserId() = FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId
    private val privilegeObserver: FcrPrivilegeObserver =
        object : FcrPrivilegeObserver {
            override fun onLocalUserPermissionInfoAdded(roomId: String, event: FcrPermissionInfoAddedEvent) {
                super.onLocalUserPermissionInfoAdded(roomId, event)
            }

            override fun onLocalUserPermissionInfoDeleted(roomId: String, event: FcrPermissionInfoDeletedEvent) {
                // If any deleted permission carries the BOARD_WRITE action, edit mode is turned
                // off, and the observer set up in init then resets the tool to NONE.
                event.permissionInfo.find { it.info?.action == FcrPermissionAction.BOARD_WRITE }?.let {
                    whiteboardViewModel.setBoardEditMode(false)
                }
            }

            override fun onRemoteUserPermissionAdded(roomId: String, userId: String, type: FcrRemotePermissionType) {
                super.onRemoteUserPermissionAdded(roomId, userId, type)
            }

            override fun onRemoteUserPermissionDeleted(
                roomId: String,
                userId: String,
                type: FcrRemotePermissionType
            ) {
                super.onRemoteUserPermissionDeleted(roomId, userId, type)
            }

            override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
                super.onSecurityInfoUpdated(roomId, event)
            }
        }
}
