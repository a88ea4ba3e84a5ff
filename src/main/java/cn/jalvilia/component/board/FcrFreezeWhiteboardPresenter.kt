/*
 * Keeps the whiteboard view model in step with the room's freeze-screen annotation board, opening
 * the board when a freeze starts and closing it when the freeze ends. init fetches the view model
 * and registers a sharing observer for freeze start and end. It also registers a board observer
 * for connection changes, and it catches a freeze that was already running. Every path ends in
 * syncFreezeBoardUiState, which pushes one opened flag to the view model. The local freeze owner
 * is switched into annotation edit mode once the board is attached. The isOpeningFreezeBoard flag
 * stops open from being requested twice.
 */
package cn.jalvilia.component.board

import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner

import cn.jalvilia.component.helper.FcrViewModelUtil
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.bean.FcrFreezeScreenAnnotationState
import io.agora.agoracore.core2.control.FcrSharingObserver
import io.agora.agoracore.core2.control.board.FcrFreezeScreenAnnotationControl
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.board.bean.FcrBoardToolType
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Handles lifecycle coordination between FCR freeze screen annotation state and the freeze board mode.
 *
 * Responsibilities:
 * - Observe [FcrSharingControl.addObserver] callbacks for freeze screen annotation start/end, and board
 *   connection state for the freeze board instance.
 * - Attach (open) the board content when freeze begins, and detach (close) it when freeze ends.
 */
class FcrFreezeWhiteboardPresenter(
    private val context: Context,
    private val roomId: String
) {
    companion object {
        private const val TAG = "FcrFreezeWhiteboardPresenter"
    }

    /**
     * Assigned in init before either observer is registered, so the observer callbacks always find
     * it set.
     */
    private lateinit var whiteboardViewModel: FcrWhiteboardViewModel
    /**
     * True only while an open request is pending; every connect, disconnect, success, failure or
     * close path resets it.
     */
    private var isOpeningFreezeBoard = false

    private val boardObserver = object : FcrWhiteboardObserver {
        override fun onConnectionStateUpdated(state: AgoraRteConnectionState) {
            when (state) {
                AgoraRteConnectionState.CONNECTED -> {
                    isOpeningFreezeBoard = false
                    syncFreezeBoardUiState()
                    // A pending edit request is applied only once the board reports CONNECTED.
                    if (whiteboardViewModel.pendingFreezeEdit) {
                        whiteboardViewModel.setFreezeScreenAnnotationEditMode(true)
                    }
                }
                AgoraRteConnectionState.DISCONNECTED -> {
                    isOpeningFreezeBoard = false
                    // Forces the closed state without checking the main window, because a
                    // disconnected board never counts as attached.
                    syncFreezeBoardUiState(false)
                }
                else -> { }
            }
        }
    }

    private val sharingObserver = object : FcrSharingObserver {
        override fun onFreezeScreenAnnotationStarted(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            LogX.i(TAG, "onFreezeScreenAnnotationStarted ownerId=$ownerId operator=$operatorUser")
            // Returns true when the board is already connected with content, so only the owner's
            // edit mode needs setting; otherwise an open is attempted.
            val opened = syncFreezeBoardUiState()
            if (opened) {
                if (isLocalFreezeOwner() && whiteboardViewModel.freezeScreenAnnotationEditMode.value != true) {
                    whiteboardViewModel.setFreezeScreenAnnotationEditMode(true)
                }
            } else if (shouldAttachFreezeBoard()) {
                handleFreezeBoardActive(true)
            }
            val userName = operatorUser?.userName.orEmpty()
            // The toast shows only when someone else froze the screen and their name is known.
            if (ownerId != localUserId() && userName.isNotEmpty()) {
                FcrToast.normal(context.getString(R.string.fmt_freeze_window_label_someone_freezing, userName))
            }
        }

        override fun onFreezeScreenAnnotationEnded(reason: FcrBoardInactiveReason, operatorUser: AgoraBaseUserInfo?) {
            LogX.i(TAG, "onFreezeScreenAnnotationEnded reason=$reason operator=$operatorUser")
            handleFreezeBoardActive(false)
            whiteboardViewModel.presetFreezeEditMode(false)
            FcrToast.normal(R.string.fmt_freeze_toast_freeze_stopped)
        }
    }

    fun init(owner: ViewModelStoreOwner, lifecycleOwner: LifecycleOwner) {
        whiteboardViewModel = FcrViewModelUtil.getWhiteboardViewModel(owner, roomId)
        whiteboardViewModel.freezeScreenAnnotationEditMode.observe(lifecycleOwner) {
            // When edit mode turns off, the main window's tool is reset to NONE.
            if (!it) {
                getFreezeScreenAnnotationControl()?.mainWindow?.toolType = FcrBoardToolType.NONE
            }
        }

        // Without room control this returns early, but the view model and its LiveData observer
        // are already set up.
        val sharingControl = FcrRoomControlManager.getRoomControl(roomId)?.sharingControl ?: return
        sharingControl.addObserver(sharingObserver)
        getFreezeScreenAnnotationControl()?.addObserver(boardObserver)

        // Covers a freeze that started before this presenter was created, since the observer would
        // never see that start event.
        if (sharingControl.freezeScreenAnnotationState == FcrFreezeScreenAnnotationState.start ) {
            syncFreezeBoardUiState()
            if (shouldAttachFreezeBoard()) {
                handleFreezeBoardActive(true)
            }
        }
    }

    fun release() {
        // Undoes both registrations from init, while the LiveData observer is left to
        // lifecycleOwner.
        val sharingControl = FcrRoomControlManager.getRoomControl(roomId)?.sharingControl ?: return
        sharingControl.removeObserver(sharingObserver)
        getFreezeScreenAnnotationControl()?.removeObserver(boardObserver)
    }

    private fun handleFreezeBoardActive(active: Boolean) {
        val freezeControl = getFreezeScreenAnnotationControl() ?: return
        if (active) {
            // Drops repeated activations while an open call is still in flight.
            if (isOpeningFreezeBoard) {
                return
            }
            // Refreshes the UI and skips open when the board is already attached.
            if (syncFreezeBoardUiState()) {
                return
            }
            // Set before open so re-entrant start events return early until a callback clears it.
            isOpeningFreezeBoard = true
            freezeControl.open(null, object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    LogX.i(TAG, "handleFreezeBoardActive open success")
                    isOpeningFreezeBoard = false
                    // Ignores a late success when the freeze has already ended.
                    val sharingControl = FcrRoomControlManager.getRoomControl(roomId)?.sharingControl
                    if (sharingControl?.freezeScreenAnnotationState != FcrFreezeScreenAnnotationState.start) {
                        return
                    }
                    // Marks the UI opened directly rather than re-reading the connection state.
                    syncFreezeBoardUiState(true)
                    if (isLocalFreezeOwner()) {
                        whiteboardViewModel.setFreezeScreenAnnotationEditMode(true)
                    }
                }

                override fun onFailure(error: AgoraRteError) {
                    LogX.e(TAG, "handleFreezeBoardActive open failed:${error.code},${error.message}")
                    isOpeningFreezeBoard = false
                    syncFreezeBoardUiState(false)
                }
            })
        } else {
            // Cleared first so a later start is not blocked by an open that close abandoned.
            isOpeningFreezeBoard = false
            freezeControl.close()
            syncFreezeBoardUiState(false)
        }
    }

    private fun shouldAttachFreezeBoard(): Boolean {
        // True only when no open is pending and the board is not yet attached.
        return !isOpeningFreezeBoard && !hasAttachedFreezeBoard()
    }

    private fun getFreezeScreenAnnotationControl(): FcrFreezeScreenAnnotationControl? {
        val sharingControl = FcrRoomControlManager.getRoomControl(roomId)?.sharingControl ?: return null
        return sharingControl.freezeScreenAnnotationControl
    }

    private fun hasAttachedFreezeBoard(): Boolean {
        // The board counts as attached only when it is CONNECTED and its main window has a content
        // view.
        val freezeControl = getFreezeScreenAnnotationControl() ?: return false
        return freezeControl.connectionState == AgoraRteConnectionState.CONNECTED &&
            freezeControl.mainWindow?.contentView != null
    }

    private fun syncFreezeBoardUiState(attachedOverride: Boolean? = null): Boolean {
        // A non-null override wins, so syncFreezeBoardUiState(false) reports closed even if the
        // board still looks attached.
        val opened = attachedOverride ?: hasAttachedFreezeBoard()
        whiteboardViewModel.isFreezeWhiteBoardOpened = opened
        whiteboardViewModel.changeBoardOpenCloseState(opened)
        whiteboardViewModel.setFreezeBoardOpen(opened)
        return opened
    }

    private fun isLocalFreezeOwner(): Boolean {
        val localUserId = localUserId()
        val ownerId = getFreezeScreenAnnotationControl()?.ownerId
        // A null or empty local id never counts as the owner, so two missing ids cannot match.
        return !localUserId.isNullOrEmpty() && localUserId == ownerId
    }

    private fun localUserId(): String? {
        return FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId
    }
}
