/*
 * Builds the share panel, where the local user starts or stops whiteboard and screen sharing and
 * sets what participants may share or edit. Clicks pass through permission and state checks, then
 * open confirmation dialogs for conflicts, then call the room's sharing, board and privilege
 * controls. Those calls finish asynchronously. Observers on the board, stream, user and privilege
 * controls all feed one debounced refresh, which redraws the buttons and the permission section
 * from current room state. initView must run first, because it registers the observers and fills
 * the cached screen-share stream; release undoes both. A view tag stops repeat taps while calls
 * are in flight, and a weak reference holds the board button until the board reports active or
 * inactive.
 */
package cn.jalvilia.ui.room.share

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.core.view.isVisible

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.log.LogX
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMainRoomSharePermissionBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialog
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialogBuilder
import cn.jalvilia.utils.setTintColor
import cn.jalvilia.video.window.share.FcrScreenShareViewModel

import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.board.bean.FcrBoardLogType
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalAudioStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalVideoStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteRemoteAudioStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteRemoteVideoStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.agoracore.rte2.pub.bean.AgoraSize
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

import java.lang.ref.WeakReference

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A view component hosted in a layout; every room lookup goes through the provider handed to
 * initView, so no method here may run before it.
 */
internal class FcrMainRoomSharePermissionComponent : FcrBaseComponent {
    companion object {
        private const val TAG = "FcrMainRoomSharePermissionComponent"
        /**
         * Any burst of room events that arrives within this window leads to one redraw. For
         * example, a stream-added event and a user-updated event 30 ms apart cancel each other's
         * job, and a single refresh runs 100 ms after the second one.
         */
        private const val UI_UPDATE_DEBOUNCE_MS = 100L
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    /**
     * Passing true attaches the inflated layout as a child of this view when the component is
     * constructed.
     */
    internal val binding =
        FcrMainRoomSharePermissionBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Called after most completed actions to dismiss the panel; until the host sets a listener, it
     * does nothing.
     */
    internal var onCloseClick: () -> Unit = {}
    fun setOnCloseClickListener(listener : () -> Unit){
        this.onCloseClick = listener
    }

    /**
     * Both view models are lazy, so they are built on first use; by then the component has
     * normally been initialised through initView.
     */
    private val screenShareViewModel by lazy(ScreenShareViewModelInitializer(this))
    private val whiteboardViewModel by lazy(WhiteboardViewModelInitializer(this))

    /**
     * Invoked at the end of every refresh so the host can re-measure after visibility changes;
     * release resets it to a no-op.
     */
    var relayoutCallback: () -> Unit = {}
    /**
     * Holds a localized label for the host or cohost who last changed the security settings, or an
     * empty string for any other role.
     */
    private var operatorUserRole: String = ""
    /**
     * Holds the pending debounced refresh; each scheduling and release cancel it.
     */
    private var updateUIJob: Job? = null
    /**
     * Holds the first screen-sharing stream in the room's stream list, or null when there is none.
     * It is refreshed on init and on every stream add or remove, and getScreenRole and the owner
     * lookups read it.
     */
    private var cachedScreenShareStream: AgoraRteStreamInfo? = null
    /**
     * Holds the board button whose clicks are blocked while a board start is pending. The
     * reference is weak so the panel does not keep a detached view alive.
     */
    private var pendingBoardOpenViewRef: WeakReference<View>? = null

    /**
     * Board activation and deactivation finish any pending board open and schedule a redraw; the
     * other callbacks only delegate to the defaults.
     */
    private val boardRoomObserver = object : FcrWhiteboardObserver {
        override fun onActive(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            super.onActive(ownerId, operatorUser)
            val localUserId = provider.roomControl?.userControl?.localUser?.userId
            // Only activation under the local user's own id counts as success, so the panel closes
            // only when the user opened the board themselves.
            val isOwner = ownerId == localUserId
            resolvePendingBoardOpen(isOwner)
            scheduleUIUpdate()
        }

        override fun onInactive(reason: FcrBoardInactiveReason, operatorUser: AgoraBaseUserInfo?) {
            super.onInactive(reason, operatorUser)
            // Deactivation re-enables the pending button but keeps the panel open.
            resolvePendingBoardOpen(false)
            scheduleUIUpdate()
        }

        override fun onBackgroundColorUpdated(color: String, operatorUser: AgoraBaseUserInfo?) {
            super.onBackgroundColorUpdated(color, operatorUser)
        }

        override fun onBoardError(code: Int, message: String) {
            super.onBoardError(code, message)
        }

        override fun onBoardLog(
            log: String,
            extra: String?,
            type: FcrBoardLogType
        ) {
            super.onBoardLog(log, extra, type)
        }

        override fun onConnectionStateUpdated(state: AgoraRteConnectionState) {
            super.onConnectionStateUpdated(state)
        }
    }

    /**
     * Keeps the cached screen-share stream in step with the room's stream list and redraws when it
     * changes.
     */
    private val screenObserver = object : FcrStreamObserver {
        override fun onStreamsAdded(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach {
                val stream = it.modifiedStream
                // Only added streams that are screen shares cause a refresh; camera streams are
                // ignored.
                if (FcrVideoStream.isScreenSharing(stream)) {
                    LogX.i(TAG, "onStreamAdded: screenSharing")
                    updateScreenShareCache()
                    scheduleUIUpdate()
                }
            }
        }

        // Every removed stream re-reads the cache, whatever its type, so removing the share clears
        // the cache. The debounce folds the per-stream calls into one redraw.
        override fun onStreamsRemoved(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach {
                val stream = it.modifiedStream
                LogX.i(TAG, "onStreamRemoved:${stream.videoSourceType}")
                updateScreenShareCache()
                scheduleUIUpdate()
            }
        }

        override fun onFirstRemoteVideoFrameRendered(
            roomId: String,
            streamId: String,
            size: AgoraSize
        ) {
            super.onFirstRemoteVideoFrameRendered(roomId, streamId, size)
        }

        override fun onLocalAudioStatsUpdated(
            roomId: String,
            streamId: String,
            audioStats: AgoraRteLocalAudioStats
        ) {
            super.onLocalAudioStatsUpdated(roomId, streamId, audioStats)
        }

        override fun onLocalVideoStatsUpdated(
            roomId: String,
            streamId: String,
            videoStats: AgoraRteLocalVideoStats
        ) {
            super.onLocalVideoStatsUpdated(roomId, streamId, videoStats)
        }

        override fun onRemoteAudioStatsUpdated(
            roomId: String,
            streamId: String,
            audioStats: AgoraRteRemoteAudioStats
        ) {
            super.onRemoteAudioStatsUpdated(roomId, streamId, audioStats)
        }

        override fun onRemoteVideoStatsUpdated(
            roomId: String,
            streamId: String,
            videoStats: AgoraRteRemoteVideoStats
        ) {
            super.onRemoteVideoStatsUpdated(roomId, streamId, videoStats)
        }

        override fun onStreamVolumeIndicationUpdated(
            roomId: String,
            streamId: String,
            volume: Int
        ) {
            super.onStreamVolumeIndicationUpdated(roomId, streamId, volume)
        }

        override fun onStreamsUpdated(roomId: String, event: List<AgoraRteStreamEvent>) {
            super.onStreamsUpdated(roomId, event)
        }

        override fun onVideoStreamSizeChanged(streamId: String, width: Int, height: Int) {
            super.onVideoStreamSizeChanged(streamId, width, height)
        }
    }

    /**
     * Only changes to the local user lead to a redraw, since the permission checks read that
     * user's state.
     */
    private val userControlObserver = object : FcrUserObserver {
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            super.onUserInfoUpdated(roomId, event)
            val localUser = provider.roomControl?.userControl?.localUser
            event.modifiedUser.forEach {
                if (localUser?.userId == it.userId) {
                    scheduleUIUpdate()
                }
            }
        }
    }

    private val privilegeControlObserver = object : FcrPrivilegeObserver {
        override fun onSecurityInfoUpdated(
            roomId: String,
            event: FcrSecurityInfoUpdatedEvent
        ) {
            super.onSecurityInfoUpdated(roomId, event)
            LogX.i(TAG, "onSecurityInfoUpdated: $event")
            // Operators whose role is neither host nor cohost, or who are unknown, leave an empty
            // label.
            operatorUserRole = when (event.operatorUser?.role) {
                AgoraRteRole.HOST -> resources.getString(R.string.fmt_role_host)
                AgoraRteRole.COHOST -> resources.getString(R.string.fmt_role_cohost)
                else -> ""
            }
            scheduleUIUpdate()
        }

        override fun onLocalUserPermissionInfoAdded(
            roomId: String,
            event: FcrPermissionInfoAddedEvent
        ) {
            super.onLocalUserPermissionInfoAdded(roomId, event)
        }

        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent
        ) {
            super.onLocalUserPermissionInfoDeleted(roomId, event)
        }

        override fun onRemoteUserPermissionAdded(
            roomId: String,
            userId: String,
            type: FcrRemotePermissionType
        ) {
            super.onRemoteUserPermissionAdded(roomId, userId, type)
        }

        override fun onRemoteUserPermissionDeleted(
            roomId: String,
            userId: String,
            type: FcrRemotePermissionType
        ) {
            super.onRemoteUserPermissionDeleted(roomId, userId, type)
        }

    }
    /**
     * The order matters. Observers are registered before the first draw, so no event is missed.
     * The cache is filled before updateShareBoardView, because the screen button reads it through
     * getScreenRole. Both checkboxes then take their initial state from the room settings.
     */
    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        initObserver()
        initViewClickListener()
        updateScreenShareCache()
        updateShareBoardView()
        binding.allowScreenBoardShareBox.isChecked =
            FcrMainRoomSharePermissionUtils.isSecurityEnableScreenAndBoardShare(provider.roomControl)
        binding.allowParticipantWhiteBoardLabelBox.isChecked = isEditBoardEnabled()
    }

    private fun initObserver() {
        provider.roomControl?.sharingControl?.boardControl?.addObserver(boardRoomObserver)
        provider.roomControl?.streamControl?.addObserver(screenObserver)
        provider.roomControl?.userControl?.addObserver(userControlObserver)
        provider.roomControl?.privilegeControl?.addObserver(privilegeControlObserver)
    }
    /**
     * Cancelling the job stops a redraw from running after release. Resolving with false
     * re-enables a pending board button without calling the close listener.
     */
    override fun release() {
        super.release()
        updateUIJob?.cancel()
        resolvePendingBoardOpen(false)
        provider.roomControl?.sharingControl?.boardControl?.removeObserver(boardRoomObserver)
        provider.roomControl?.streamControl?.removeObserver(screenObserver)
        provider.roomControl?.userControl?.removeObserver(userControlObserver)
        provider.roomControl?.privilegeControl?.removeObserver(privilegeControlObserver)
        relayoutCallback = {}
    }
    /**
     * Each control routes to a handler. The two permission rows listen on their text views, and
     * the handlers flip the matching checkbox.
     */
    private fun initViewClickListener() {
        binding.closeArea.setOnClickListener {
            onCloseClick.invoke()
        }
        binding.shareWhiteBoardLabelSetting.setOnClickListener { view ->
            handleBoardShareClick(view)
        }
        binding.screenShareBtn.setOnClickListener {
            handleScreenShareClick()
        }
        binding.allowScreenBoardShareTextview.setOnClickListener {
            handleAllowShareToggle(it)
        }
        binding.allowParticipantWhiteBoardLabelEditTextview.setOnClickListener {
            handleAllowEditBoardToggle(it)
        }
        binding.stopOthersScreenShare.setOnClickListener {
            stopOthersScreenShare()
        }
    }

    /**
     * An active board takes priority: it is closed or reported as occupied. Otherwise, any open
     * screen share, the user's own or someone else's, needs confirmation before the board starts.
     * Freeze and closed states go straight to shareBoardAction, which deals with an active freeze
     * itself.
     */
    private fun handleBoardShareClick(view: View) {
        if (FcrMainRoomSharePermissionUtils.currentBoardActive(provider.roomControl)) {
            handleActiveBoardClick(view)
            return
        }

        when (FcrMainRoomSharePermissionUtils.getCurrentScreenShareState(provider.roomControl)) {
            FcrScreenShareState.OPEN_SELF_HOST_PERMISSION ,
            FcrScreenShareState.OPEN_SELF_NO_HOST_PERMISSION,
            FcrScreenShareState.OPEN_OTHER_CAN_CLOSE,
            FcrScreenShareState.OPEN_OTHER_CAN_NOT_CLOSE -> {
                showBoardScreenConflictDialog { shareBoardAction(view) }
            }
            else -> {
                shareBoardAction(view)
            }
        }
    }

    /**
     * Users who cannot close the board, because it belongs to someone else and they lack the
     * disallow permission, get an informational dialog.
     */
    private fun handleActiveBoardClick(view: View) {
        if (currentBoardCanClose()) {
            closeWhiteBoard(view)
        } else {
            showBoardOccupiedDialog()
        }
    }

    /**
     * Checks run in a fixed order: permission to share, then a conflicting active board, then the
     * current screen-share state. A user without permission gets a toast and the panel closes. If
     * the user is already sharing, the tap stops the share; if someone else is sharing, confirming
     * starts the user's share anyway.
     */
    private fun handleScreenShareClick() {
        if (!FcrMainRoomSharePermissionUtils.isPermissionStartScreenShare(provider.roomControl)) {
            FcrToast.alarm(FcrMainRoomSharePermissionUtils.noSharePermissionTip(provider.roomControl))
            onCloseClick()
            return
        }
        // Confirming here calls shareScreenAction directly, without re-checking the screen-share
        // state below.
        if(FcrMainRoomSharePermissionUtils.currentBoardActive(provider.roomControl)){
            showScreenBoardConflictDialog { shareScreenAction()}
            return
        }
        when (FcrMainRoomSharePermissionUtils.getCurrentScreenShareState(provider.roomControl)) {
            FcrScreenShareState.OPEN_SELF_HOST_PERMISSION,
            FcrScreenShareState.OPEN_SELF_NO_HOST_PERMISSION -> screenShareViewModel.stopLocalScreenShare()
            FcrScreenShareState.OPEN_OTHER_CAN_CLOSE,
            FcrScreenShareState.OPEN_OTHER_CAN_NOT_CLOSE -> {
                val userName = getScreenShareOwnerInfo().first
                showScreenOccupiedDialog(userName) {shareScreenAction() }
            }
            FcrScreenShareState.CLOSE -> {
                // shareScreenAction already closes the panel.
                shareScreenAction()
            }
            FcrScreenShareState.FREEZE_SELF ,
            FcrScreenShareState.FREEZE_OTHER_CAN_CLOSE ,
            FcrScreenShareState.FREEZE_OTHER_CAN_NOT_CLOSE -> {
                // When a frozen screen annotation is active, confirming first stops the current
                // sharing and starts the screen share only if that succeeds. An unknown freeze
                // owner is shown under a generic opposite-side label.
                val freezeOwner = FcrMainRoomSharePermissionUtils.getFreezeScreenAnnotationOwner(provider.roomControl)
                val ownerName = freezeOwner?.userName ?: context.getString(R.string.fmt_screenshare_opposite_side)
                val title = resources.getString(R.string.fmt_freeze_window_title_freeze_active)
                val message = resources.getString(R.string.fmt_freeze_window_freeze_active_enable_sharing, ownerName)
                showConflictDialog(title, message) {
                    provider.roomControl?.sharingControl?.stop(object : FcrCallback<Any> {
                        override fun onSuccess(res: Any?) {
                            shareScreenAction()
                        }

                        override fun onFailure(error: AgoraRteError) {
                            LogX.e(TAG, "Failed to stop freeze screen annotation before screen share: ${error.message}")
                            FcrToast.normal("${error.message}")
                        }
                    })
                }
            }
            else -> Unit
        }
    }
    /**
     * The requested value is the opposite of the checkbox. The checkbox changes only in the
     * success callback, so a failed call leaves it as it was and shows a toast with the error.
     * Click protection blocks repeat taps until either callback re-enables the text view.
     */
    private fun handleAllowShareToggle(view: View) {
        withClickProtection(view) {
            val value = !binding.allowScreenBoardShareBox.isChecked
            provider.roomControl?.privilegeControl?.allowShare(
                value,
                arrayOf(FcrTargetUserType.PARTICIPANT),
                object : FcrCallback<Any> {
                    override fun onSuccess(res: Any?) {
                        binding.allowScreenBoardShareBox.isChecked = value
                        updateShareBoardView()
                        enableClick(view)
                    }

                    override fun onFailure(error: AgoraRteError) {
                        enableClick(view)
                        val message = resources.getString(R.string.fmt_screenshare_modify_gallery_toast_fail,"${error.message}")
                        FcrToast.normal(message)
                    }
                }
            )
        }
    }

    /**
     * Works like handleAllowShareToggle, but for participants' whiteboard writing permission and
     * its own checkbox and failure message.
     */
    private fun handleAllowEditBoardToggle(view: View) {
        withClickProtection(view) {
            val value = !binding.allowParticipantWhiteBoardLabelBox.isChecked
            provider.roomControl?.privilegeControl?.allowWriteBoard(
                value,
                arrayOf(FcrTargetUserType.PARTICIPANT),
                object : FcrCallback<Any> {
                    override fun onSuccess(res: Any?) {
                        binding.allowParticipantWhiteBoardLabelBox.isChecked = value
                        updateShareBoardView()
                        enableClick(view)
                    }

                    override fun onFailure(error: AgoraRteError) {
                        enableClick(view)
                        val message = resources.getString(R.string.fmt_screenshare_modify_board_toast_fail,"${error.message}")
                        FcrToast.normal(message)
                    }
                }
            )
        }
    }

    /**
     * Asks the view model to stop the room's current screen share. The panel redraws through the
     * stream-removed callback rather than from this result.
     */
    private fun stopOthersScreenShare() {
        screenShareViewModel.stopRoomScreenShare(StopOthersScreenShareCallback())
    }

    /**
     * The owner comes from getScreenShareOwnerInfo, and isMySelf compares owner and local ids. If
     * no share stream is found, the id is empty and the other-user wording is used with an empty
     * name.
     */
    private fun showBoardScreenConflictDialog(onConfirm: () -> Unit) {
        val (userName, userId) = getScreenShareOwnerInfo()
        val localUserId = provider.roomControl?.userControl?.localUser?.userId
        val isMySelf = (userId == localUserId)

        val title = if (isMySelf) {
            resources.getString(R.string.fmt_settings_tips_sharing)
        } else {
            resources.getString(R.string.fmt_screenshare_clash_screen_share_remind_title)
        }
        val message = if (isMySelf) {
            resources.getString(R.string.fmt_share_tips_willstopsharingscreen)
        } else {
            String.format(resources.getString(R.string.fmt_screenshare_clash_screen_share_remind_content), userName)
        }

        showConflictDialog(title, message, onConfirm)
    }

    /**
     * Works like showBoardScreenConflictDialog, but for an active board when the user asks to
     * share the screen. An unknown owner falls back to a generic label and an empty id.
     */
    private fun showScreenBoardConflictDialog(onConfirm: () -> Unit) {
        val (userName, userId) = getBoardOwnerInfo()
        val localUserId = provider.roomControl?.userControl?.localUser?.userId
        val isMySelf = (userId == localUserId)

        val title = if (isMySelf) {
            resources.getString(R.string.fmt_modules_labels_sharing) + resources.getString(R.string.fmt_uimanager_labels_whiteboard)
        } else {
            resources.getString(R.string.fmt_screenshare_clash_screen_share_remind_title)
        }

        val message = if (isMySelf) {
            resources.getString(R.string.fmt_screenshare_whiteboard_tips_stop_continue)
        } else {
            String.format(resources.getString(R.string.fmt_screenshare_clash_screen_share_remind_content_stop_board), userName)
        }

        showConflictDialog(title, message, onConfirm)
    }

    /**
     * Used when someone else is sharing the screen; the dialog names the current sharer.
     */
    private fun showScreenOccupiedDialog(userName: String, onConfirm: () -> Unit) {
        val message = String.format(
            resources.getString(R.string.fmt_screenshare_clash_screen_share_remind_content),
            userName
        )
        val title = resources.getString(R.string.fmt_screenshare_clash_screen_share_remind_title)
        showConflictDialog(title, message, onConfirm)
    }

    /**
     * Shows a one-button notice with no action attached; the panel stays open.
     */
    private fun showBoardOccupiedDialog(){
        val dialog = FcrUIDialog(context)
        dialog.setSingleBtnMode(true)
        dialog.setTitle(resources.getString(R.string.fmt_screenshare_clash_board_remind_title))
        dialog.setMessage(resources.getString(R.string.fmt_screenshare_clash_board_remind_content))
        dialog.setSecondButtonText(resources.getString(R.string.fmt_screenshare_whiteboard_button_gotit))
        dialog.show()
    }

    /**
     * The cancel button only dismisses the dialog; the second button runs onConfirm.
     */
    private fun showConflictDialog(
        title: String,
        message: String,
        onConfirm: () -> Unit
    ) {
        FcrUIDialogBuilder(context)
            .title(title)
            .message(message)
            .firstButtonText(resources.getString(R.string.fmt_popup_button_cancel))
            .secondButtonText(resources.getString(R.string.fmt_screenshare_continue_share))
            .secondButtonClick { onConfirm() }
            .build()
            .show()
    }

    /**
     * Starts screen capture through the view model, runs the optional completion, then dismisses
     * the panel.
     */
    internal fun shareScreenAction(complete : (()->Unit)? = null) {
        screenShareViewModel.startScreenShare(context)
        complete?.invoke()
        onCloseClick.invoke()
    }

    /**
     * A frozen screen annotation must be stopped before a board can open. The user's own freeze is
     * stopped without asking; another user's freeze is stopped only after confirmation. In both
     * cases the board opens only if stopping succeeds. Returning afterwards keeps the normal
     * open/close path from also running.
     */
    private fun shareBoardAction(view: View) {
        if (FcrMainRoomSharePermissionUtils.isFreezeScreenAnnotationActive(provider.roomControl)) {
            when (FcrMainRoomSharePermissionUtils.getCurrentScreenShareState(provider.roomControl)) {
                FcrScreenShareState.FREEZE_SELF -> {
                    provider.roomControl?.sharingControl?.stop(object : FcrCallback<Any> {
                        override fun onSuccess(res: Any?) {
                            openAndActiveBoard(view)
                        }

                        override fun onFailure(error: AgoraRteError) {
                            LogX.e(TAG, "Failed to stop freeze screen annotation before board: ${error.message}")
                            FcrToast.normal(R.string.fmt_whiteboard_tips_share_failed)
                        }
                    })
                }
                FcrScreenShareState.FREEZE_OTHER_CAN_CLOSE,
                FcrScreenShareState.FREEZE_OTHER_CAN_NOT_CLOSE -> {
                    val freezeOwner = FcrMainRoomSharePermissionUtils.getFreezeScreenAnnotationOwner(provider.roomControl)
                    val ownerName = freezeOwner?.userName ?: context.getString(R.string.fmt_screenshare_opposite_side)
                    val title = resources.getString(R.string.fmt_freeze_window_title_freeze_active)
                    val message = resources.getString(R.string.fmt_freeze_window_freeze_active_open_whiteboard, ownerName)
                    showConflictDialog(title, message) {
                        provider.roomControl?.sharingControl?.stop(object : FcrCallback<Any> {
                            override fun onSuccess(res: Any?) {
                                openAndActiveBoard(view)
                            }

                            override fun onFailure(error: AgoraRteError) {
                                LogX.e(TAG, "Failed to stop freeze screen annotation before board: ${error.message}")
                                FcrToast.normal(R.string.fmt_whiteboard_tips_share_failed)
                            }
                        })
                    }
                }
                else -> Unit
            }
            return
        }

        // The board is checked again here, so confirming a conflict dialog while the board became
        // active closes it or shows it as occupied.
        if (!FcrMainRoomSharePermissionUtils.currentBoardActive(provider.roomControl)) {
            openAndActiveBoard(view)
        } else if (currentBoardCanClose()) {
            closeWhiteBoard(view)
        } else {
            showBoardOccupiedDialog()
        }
    }

    /**
     * A user without BOARD_START permission gets a toast and the panel closes. Otherwise the
     * board's activity flag chooses the path. A false flag starts the board and leaves the button
     * blocked until the board observer reports the outcome. Because the success callback does
     * nothing, a start that succeeds under the local user's ownership closes the panel only
     * through onActive.
     */
    internal fun openAndActiveBoard(view: View) {
        if (!isPermissionStartBoard()) {
            FcrToast.alarm(FcrMainRoomSharePermissionUtils.noSharePermissionTip(provider.roomControl))
            onCloseClick.invoke()
            return
        }
        withClickProtection(view) {
            val isBoardActive = provider.roomControl?.sharingControl?.boardControl?.activity
            
            // The flag is a nullable Boolean because any control along the chain may be missing;
            // null re-enables the button and changes nothing else.
            when (isBoardActive) {
                true -> {
                    // 白板已开启，提示分享失败
                    FcrToast.normal(R.string.fmt_whiteboard_tips_share_failed)
                    enableClick(it)
                }
                false -> {
                    // 白板未开启，开启并开始分享
                    FcrToast.normal(R.string.fmt_whiteboard_tips_start_share)
                    // The button is tracked before the start call, so an onActive that arrives
                    // before the callback still finds it.
                    trackPendingBoardOpen(it)
                    whiteboardViewModel.startWhiteboard(object : FcrCallback<Any> {
                        override fun onSuccess(res: Any?) {
                            // 开启成功，resolvePendingBoardOpen() 会处理重置 UI 和关闭弹窗
                        }

                        override fun onFailure(error: AgoraRteError) {
                            // 开启失败，重置 UI 状态
                            resolvePendingBoardOpen(false)
                        }
                    } )
                }
                null -> { 
                    LogX.w(TAG, "Whiteboard activity state is null")
                    enableClick(it)
                }
            }
        }
    }

    /**
     * Stops the current sharing through the sharing control. The button is re-enabled on either
     * outcome, but the panel closes only on success.
     */
    private fun closeWhiteBoard(view: View) {
        withClickProtection(view) {
            FcrToast.normal(R.string.fmt_whiteboard_tips_stop_share)
            provider.roomControl?.sharingControl?.stop(object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    enableClick(it)
                    onCloseClick.invoke()
                }

                override fun onFailure(error: AgoraRteError) {
                    enableClick(it)
                }
            })
        }
    }
    /**
     * Starting a board needs the BOARD_START permission on the local user.
     */
    private fun isPermissionStartBoard() : Boolean{
        return checkPermission(FcrPermissionAction.BOARD_START)
    }

    private  fun isEditBoardEnabled() : Boolean{
        return FcrMainRoomSharePermissionUtils.isEditBoardEnabled(provider.roomControl)
    }

    /**
     * With BOARD_DISALLOW_START permission, any active board can be closed; without it, only the
     * user's own. For example, an active board owned by another user, with no disallow permission,
     * returns false and leads to the occupied dialog.
     */
    private fun currentBoardCanClose() : Boolean {
        val hasDisallowPermission = checkPermission(FcrPermissionAction.BOARD_DISALLOW_START)
        val isBoardActive = FcrMainRoomSharePermissionUtils.currentBoardActive(provider.roomControl)
        if (hasDisallowPermission) {
            return isBoardActive
        }
        return isBoardActive && currentBoardIsMine()
    }

    /**
     * If both the owner id and the local id are null they compare equal and this returns true;
     * currentBoardCanClose also requires an active board.
     */
    private fun currentBoardIsMine() : Boolean {
        val boardOwnId = provider.roomControl?.sharingControl?.boardControl?.ownerId
        val localUserId = provider.roomControl?.userControl?.localUser?.userId
        return boardOwnId == localUserId
    }

    /**
     * Decides whether the stop-others button appears. It returns true only when three things hold:
     * the screen permission section is visible, the local user has STREAM_STOP_SCREEN_SHARING
     * enabled, and that permission's target roles include the cached sharer's role. With no cached
     * stream, or a sharer not found, the role is null and the result is false.
     */
    private fun screenIsStopped() : Boolean {
        val visibility = FcrMainRoomSharePermissionUtils.isShareScreenBoardVisibility(provider.roomControl)
        val screenPermissionInfo =  provider.roomControl?.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_STOP_SCREEN_SHARING)
        val role = getScreenRole() ?: return false
        if(visibility && screenPermissionInfo?.enable == true) {
            val targetRoles = screenPermissionInfo.info?.targetRoles
            return targetRoles?.contains(
                FcrTargetUserType.getTargetUserType(role.value)
            ) == true
        }
        return false
    }
    /**
     * A missing control or permission entry counts as not granted.
     */
    private fun checkPermission(action: FcrPermissionAction) : Boolean{
        return provider.roomControl?.privilegeControl?.getLocalUserPermissionInfo(action)
            ?.enable ?: false
    }

    /**
     * Replacing the previous job means only the last event in a burst redraws, one debounce
     * interval after it arrives.
     */
    private fun scheduleUIUpdate() {
        updateUIJob?.cancel()
        updateUIJob = mainCoroutineScope.launch {
            delay(UI_UPDATE_DEBOUNCE_MS)
            updateShareBoardView()
        }
    }

    /**
     * The buttons are redrawn first, then the permission section, and only then is
     * relayoutCallback invoked, so the host measures after visibility has changed.
     */
    private fun updateShareBoardView(){
        updateBoardShareButton()
        updateScreenShareButton()
        updateParticipantPermissionSection()
        relayoutCallback.invoke()
        // 停止他人共享按钮始终隐藏
        binding.stopOthersScreenShare.visibility = View.GONE
    }

    /**
     * While the local user may close the active board, the button shows red stop styling;
     * otherwise it shows brand-coloured share styling.
     */
    private fun updateBoardShareButton() {
        if (currentBoardCanClose()) {
            binding.sharePanelSettingTextview.text = resources.getString(R.string.fmt_screenshare_button_chosewhiteboard)
            binding.sharingWhiteBoardImage.setImageResource(R.mipmap.fcr_recording_stop)
            binding.sharingWhiteBoardImage.setTintColor(R.color.fcr_ui_scene_ramp_red6)
        } else {
            binding.sharePanelSettingTextview.text = resources.getString(R.string.fmt_screenshare_button_sharewhiteboard)
            binding.sharingWhiteBoardImage.setImageResource(R.mipmap.fcr_sharing_whiteboard)
            binding.sharingWhiteBoardImage.setTintColor(R.color.fcr_ui_scene_ramp_brand6)
        }
    }

    /**
     * The screen button shows red stop styling only while the local user is sharing. When someone
     * else is sharing and the local user may close it, stop-others visibility follows
     * screenIsStopped. All other states, including freeze, show the green share styling with
     * stop-others hidden.
     */
    private fun updateScreenShareButton() {
        when (FcrMainRoomSharePermissionUtils.getCurrentScreenShareState(provider.roomControl)) {
            FcrScreenShareState.OPEN_SELF_HOST_PERMISSION,
            FcrScreenShareState.OPEN_SELF_NO_HOST_PERMISSION -> {
                binding.shareScreenSettingTextview.text = resources.getString(R.string.fmt_screenshare_stop_share_screen)
                binding.screenShareImage.setImageResource(R.mipmap.fcr_recording_stop)
                binding.screenShareImage.setTintColor(R.color.fcr_ui_scene_ramp_red6)
                binding.stopOthersScreenShare.visibility = View.GONE
            }
            FcrScreenShareState.OPEN_OTHER_CAN_CLOSE -> {
                binding.stopOthersScreenShare.visibility = if(screenIsStopped()) View.VISIBLE  else View.GONE
                // The label names the current sharer, and the view model receives the localized
                // word for "others" as a fallback.
                if(binding.stopOthersScreenShare.visibility == View.VISIBLE) {
                    val userName = context.getString(R.string.fmt_actionbar_screenshare_labels_others)
                    binding.stopOthersScreenShare.text = context.getString(R.string.fmt_screenshare_button_disableshare,screenShareViewModel.getShareOwnerUsername(userName))

                }
                binding.shareScreenSettingTextview.text = resources.getString(R.string.fmt_screenshare_label_screenshare)
                binding.screenShareImage.setImageResource(R.mipmap.fcr_mobile_sharescreen2)
                binding.screenShareImage.setTintColor(R.color.fcr_ui_scene_ramp_green6)
            }
            FcrScreenShareState.OPEN_OTHER_CAN_NOT_CLOSE,
            FcrScreenShareState.CLOSE -> {
                binding.stopOthersScreenShare.visibility = View.GONE
                binding.shareScreenSettingTextview.text = resources.getString(R.string.fmt_screenshare_label_screenshare)
                binding.screenShareImage.setImageResource(R.mipmap.fcr_mobile_sharescreen2)
                binding.screenShareImage.setTintColor(R.color.fcr_ui_scene_ramp_green6)
            }
            FcrScreenShareState.FREEZE_SELF,
            FcrScreenShareState.FREEZE_OTHER_CAN_CLOSE,
            FcrScreenShareState.FREEZE_OTHER_CAN_NOT_CLOSE -> {
                binding.shareScreenSettingTextview.text = resources.getString(R.string.fmt_screenshare_label_screenshare)
                binding.screenShareImage.setImageResource(R.mipmap.fcr_mobile_sharescreen2)
                binding.screenShareImage.setTintColor(R.color.fcr_ui_scene_ramp_green6)
                binding.stopOthersScreenShare.visibility = View.GONE
            }
            else -> Unit
        }
    }

    /**
     * Each participant-permission row appears only if its room setting makes it visible. The
     * header and panel divider appear when at least one row does, and the divider between the rows
     * only when both do.
     */
    private fun updateParticipantPermissionSection() {
        val isBoardVisible = FcrMainRoomSharePermissionUtils.isBoardVisibility(provider.roomControl) 
        val isScreenVisible = FcrMainRoomSharePermissionUtils.isShareScreenBoardVisibility(provider.roomControl)

        if (isBoardVisible && isScreenVisible) {
            binding.participantPermissionSettingTextview.visibility = View.VISIBLE
            binding.sharePanelDivider.visibility = View.VISIBLE
            binding.permissionCardDivider.visibility = View.VISIBLE
            showBoardPermissionUI()
            showScreenPermissionUI()
        } else if (isBoardVisible) {
            binding.participantPermissionSettingTextview.visibility = View.VISIBLE
            binding.sharePanelDivider.visibility = View.VISIBLE
            binding.permissionCardDivider.visibility = View.GONE
            showBoardPermissionUI()
            hideScreenPermissionUI()
        } else if (isScreenVisible) {
            binding.participantPermissionSettingTextview.visibility = View.VISIBLE
            binding.sharePanelDivider.visibility = View.VISIBLE
            binding.permissionCardDivider.visibility = View.GONE
            hideBoardPermissionUI()
            showScreenPermissionUI()
        } else {
            binding.participantPermissionSettingTextview.visibility = View.GONE
            binding.sharePanelDivider.visibility = View.GONE
            binding.permissionCardDivider.visibility = View.GONE
            hideBoardPermissionUI()
            hideScreenPermissionUI()
        }
    }

    /**
     * The checkbox is reloaded from the room on every redraw, so changes made by other hosts
     * appear here.
     */
    private fun showBoardPermissionUI() {
        binding.allowParticipantWhiteBoardLabelEditTextview.isVisible = true
        binding.allowParticipantWhiteBoardLabelBox.isVisible = true
        binding.allowParticipantWhiteBoardLabelBox.isChecked = isEditBoardEnabled()
    }

    private fun hideBoardPermissionUI() {
        binding.allowParticipantWhiteBoardLabelEditTextview.isVisible = false
        binding.allowParticipantWhiteBoardLabelBox.isVisible = false
    }

    /**
     * Like showBoardPermissionUI, this reloads the screen-and-board share checkbox from the room
     * security settings on every redraw.
     */
    private fun showScreenPermissionUI() {
        binding.allowScreenBoardShareTextview.isVisible = true
        binding.allowScreenBoardShareBox.isVisible = true
        binding.allowScreenBoardShareBox.isChecked = FcrMainRoomSharePermissionUtils.isSecurityEnableScreenAndBoardShare(provider.roomControl)
    }

    private fun hideScreenPermissionUI() {
        binding.allowScreenBoardShareTextview.isVisible = false
        binding.allowScreenBoardShareBox.isVisible = false
    }

    /**
     * The cached stream comes first; the live list is only searched if the cache is null. With no
     * share anywhere, it returns an empty name and an empty id.
     */
    private fun getScreenShareOwnerInfo(): Pair<String, String> {
        // 优先使用缓存的屏幕共享流，否则从流列表中查找
        val stream = cachedScreenShareStream ?: provider.roomControl?.streamControl?.streamList
            ?.find { FcrVideoStream.isScreenSharing(it) }

        return stream?.let {
            it.owner.userName to it.owner.userId
        } ?: ("" to "")
    }

    /**
     * Looks up the board owner's name in the room's user map. A null owner id or a user not in the
     * map gives the generic opposite-side label with an empty id.
     */
    private fun getBoardOwnerInfo(): Pair<String, String> {
        val ownerId = provider.roomControl?.sharingControl?.boardControl?.ownerId
        return if (ownerId != null) {
            provider.roomControl?.userControl?.users?.get(ownerId)?.let {
                return@let it.userName to it.userId
            } ?: (context.getString(R.string.fmt_screenshare_opposite_side) to "")
        } else {
            (context.getString(R.string.fmt_screenshare_opposite_side) to "")
        }
    }

    /**
     * Takes the role from the cached stream's owner; returns null when nothing is cached or the
     * user is not known to the room.
     */
    private fun getScreenRole() : AgoraRteRole? {
        val userId = cachedScreenShareStream?.owner?.userId ?: return null
        return provider.roomControl?.userControl?.getUser(userId)?.role
    }

    /**
     * firstOrNull means only one share is tracked, and a missing stream control or list leaves the
     * cache null.
     */
    private fun updateScreenShareCache() {
        cachedScreenShareStream = provider.roomControl?.streamControl?.streamList
            ?.firstOrNull { FcrVideoStream.isScreenSharing(it) }
    }

    /**
     * Replaces any earlier pending view, so only the latest board start is tracked.
     */
    private fun trackPendingBoardOpen(view: View) {
        pendingBoardOpenViewRef = WeakReference(view)
    }

    /**
     * Does nothing when no view is pending or it has been collected. Clearing the reference means
     * only the first outcome acts. For example, after onActive for the local owner re-enables the
     * button and closes the panel, a later onInactive finds nothing to do.
     */
    internal fun resolvePendingBoardOpen(closePanel: Boolean) {
        val pendingView = pendingBoardOpenViewRef?.get() ?: return
        enableClick(pendingView)
        pendingBoardOpenViewRef = null
        if (closePanel) {
            onCloseClick.invoke()
        }
    }

    /**
     * A tag of false marks an action in flight; any other value, including an unset tag, lets the
     * tap through. The first tap sets the tag to false, and taps before enableClick are ignored.
     * Every action path must end in enableClick, or the view stays blocked.
     */
    private inline fun withClickProtection(view: View, action: (View) -> Unit) {
        if (view.getTag(R.id.fcr_view_tag_1) != false) {
            disableClick(view)
            action(view)
        }
    }

    /**
     * Marks the view as busy, so withClickProtection skips further taps.
     */
    private fun disableClick(view: View) {
        view.setTag(R.id.fcr_view_tag_1, false)
    }

    /**
     * Clears the busy mark, so the next tap runs its action.
     */
    internal fun enableClick(view: View) {
        view.setTag(R.id.fcr_view_tag_1, true)
    }
}
