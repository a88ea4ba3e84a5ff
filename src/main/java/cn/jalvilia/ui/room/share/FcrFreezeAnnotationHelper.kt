/*
 * Starts a freeze-screen annotation on a camera stream after resolving any clash with an ongoing
 * screen share, freeze or whiteboard. startByUserId finds the user's stream and hands off to
 * startByStreamId. That method checks the stream and reads the current share state. It then starts
 * at once, stops the current share first, or asks the user through a cancel/continue dialog. Every
 * path ends in doStart. Failures before that point reach the caller's callback, while declining a
 * dialog runs only onCancel.
 */
package cn.jalvilia.ui.room.share

import android.content.Context
import cn.jalvilia.log.LogX
import cn.jalvilia.stream.FcrVideoStream
import cn.jalvilia.stream.isCameraVideoEnable
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialogBuilder
import io.agora.agoracore.core2.bean.FcrFreezeScreenCreateConfig
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrSharingControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

object FcrFreezeAnnotationHelper {

    private const val TAG = "FcrFreezeAnnotationHelper"

    /**
     * Use this entry point when only a user id is known; startByStreamId then repeats the
     * stream-level checks.
     */
    fun startByUserId(
        context: Context,
        roomControl: FcrBaseRoomControl<*>?,
        targetUserId: String,
        onCancel: (() -> Unit)? = null,
        callback: FcrCallback<Any>? = null,
    ) {
        val targetStream =
            FcrMainRoomSharePermissionUtils.resolveTargetFreezeStream(roomControl, targetUserId)
        // When the user has no usable freeze stream, the caller gets the enable-camera message,
        // the same text startByStreamId uses for an unusable stream.
        if (targetStream == null) {
            callback?.onFailure(
                AgoraRteError(
                    0,
                    context.getString(R.string.fmt_freeze_toast_enable_camera)
                )
            )
            return
        }
        startByStreamId(context, roomControl, targetStream.streamId, onCancel, callback)
    }

    fun startByStreamId(
        context: Context,
        roomControl: FcrBaseRoomControl<*>?,
        streamId: String,
        onCancel: (() -> Unit)? = null,
        callback: FcrCallback<Any>? = null,
    ) {
        // Without a sharing control nothing can be started or stopped, so the caller gets a
        // failure before any dialog appears.
        val sharingControl = roomControl?.sharingControl
        if (sharingControl == null) {
            callback?.onFailure(AgoraRteError(0, "sharingControl is null"))
            return
        }
        val targetStream = roomControl?.streamControl?.getStreamByStreamId(streamId)
        // Only an existing camera-source stream with camera video enabled can be frozen; for
        // example, a screen-share stream or a camera that is turned off fails here.
        if (targetStream == null ||
            targetStream.videoSourceType != AgoraRteVideoSourceType.CAMERA ||
            !targetStream.isCameraVideoEnable()
        ) {
            callback?.onFailure(
                AgoraRteError(
                    0,
                    context.getString(R.string.fmt_freeze_toast_enable_camera)
                )
            )
            return
        }

        // 根据当前共享状态决定是直接开始、先停止再开始，还是先弹窗确认
        when (FcrMainRoomSharePermissionUtils.getCurrentScreenShareState(roomControl)) {
            // In the OPEN_SELF states the freeze starts directly, with no stop and no
            // confirmation.
            FcrScreenShareState.OPEN_SELF_HOST_PERMISSION, FcrScreenShareState.OPEN_SELF_NO_HOST_PERMISSION -> {
                doStart(sharingControl, streamId, callback)
            }

            FcrScreenShareState.OPEN_OTHER_CAN_CLOSE, FcrScreenShareState.OPEN_OTHER_CAN_NOT_CLOSE -> {
                // Takes the other sharer's name from the owner of the first screen-sharing stream,
                // and falls back to a generic label when there is no such stream or no user name.
                val shareOwner = roomControl?.streamControl?.streamList
                    ?.firstOrNull { FcrVideoStream.isScreenSharing(it) }
                    ?.owner
                    ?.userName ?: context.getString(R.string.fmt_screenshare_opposite_side)
                confirm(
                    context,
                    R.string.fmt_screenshare_clash_screen_share_remind_title,
                    context.getString(
                        R.string.fmt_freeze_window_sharing_enable_freeze,
                        shareOwner
                    ),
                    onCancel = onCancel,
                ) {
                    doStart(sharingControl, streamId, callback)
                }
            }

            // Replacing the user's own freeze needs no prompt, but the old freeze is stopped
            // before the new one starts.
            FcrScreenShareState.FREEZE_SELF -> {
                stopThenStart(sharingControl, streamId, callback)
            }

            FcrScreenShareState.FREEZE_OTHER_CAN_CLOSE, FcrScreenShareState.FREEZE_OTHER_CAN_NOT_CLOSE -> {
                // Another user's freeze is replaced only after the local user confirms; cancelling
                // leaves it running and calls onCancel.
                confirm(
                    context,
                    R.string.fmt_freeze_user_switch_freeze,
                    context.getString(R.string.fmt_freeze_window_freeze_active_create_new),
                    onCancel = onCancel,
                ) {
                    stopThenStart(sharingControl, streamId, callback)
                }
            }

            else -> {
                // When the whiteboard is active, a board the local user owns is stopped without
                // asking, while someone else's board needs confirmation first.
                if (FcrMainRoomSharePermissionUtils.currentBoardActive(roomControl)) {
                    if (FcrMainRoomSharePermissionUtils.isBoardOwnedByLocalUser(roomControl)) {
                        sharingControl.stop(object : FcrCallback<Any> {
                            override fun onSuccess(res: Any?) {
                                doStart(sharingControl, streamId, callback)
                            }

                            override fun onFailure(error: AgoraRteError) {
                                callback?.onFailure(error)
                            }
                        })
                    } else {
                        val ownerName =
                            FcrMainRoomSharePermissionUtils.getBoardOwnerName(roomControl)
                        confirm(
                            context,
                            R.string.fmt_screenshare_clash_board_remind_title,
                            context.getString(
                                R.string.fmt_freeze_window_whiteboard_use_enable_freeze,
                                ownerName
                            ),
                            onCancel = onCancel,
                        ) {
                            sharingControl.stop(object : FcrCallback<Any> {
                                override fun onSuccess(res: Any?) {
                                    doStart(sharingControl, streamId, callback)
                                }

                                override fun onFailure(error: AgoraRteError) {
                                    callback?.onFailure(error)
                                }
                            })
                        }
                    }
                    // Returns here so the unconditional doStart below runs only when no board is
                    // active.
                    return
                }
                doStart(sharingControl, streamId, callback)
            }
        }
    }

    /**
     * Starts only after a successful stop; if stopping fails, the error goes to callback and no
     * freeze is started.
     */
    private fun stopThenStart(
        sharingControl: FcrSharingControl,
        streamId: String,
        callback: FcrCallback<Any>?,
    ) {
        sharingControl.stop(object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                doStart(sharingControl, streamId, callback)
            }

            override fun onFailure(error: AgoraRteError) {
                callback?.onFailure(error)
            }
        })
    }

    /**
     * Final step of every path: logs, shows a starting toast, then passes callback on to
     * startFreezeScreenAnnotation.
     */
    private fun doStart(
        sharingControl: FcrSharingControl,
        streamId: String,
        callback: FcrCallback<Any>?,
    ) {
        LogX.i(TAG, "start freeze screen annotation streamId=$streamId")
        FcrToast.normal(R.string.fmt_freeze_toast_starting)
        sharingControl.startFreezeScreenAnnotation(FcrFreezeScreenCreateConfig(streamId), callback)
    }

    /**
     * Shows a two-button dialog: the first button cancels and runs onCancel, the second continues
     * and runs onConfirm; neither button touches the caller's callback.
     */
    private fun confirm(
        context: Context,
        titleRes: Int,
        message: String,
        onCancel: (() -> Unit)? = null,
        onConfirm: () -> Unit,
    ) {
        FcrUIDialogBuilder(context)
            .title(context.getString(titleRes))
            .message(message)
            .firstButtonText(context.getString(R.string.fmt_popup_button_cancel))
            .secondButtonText(context.getString(R.string.fmt_actionbar_button_continue))
            .firstButtonClick { onCancel?.invoke() }
            .secondButtonClick { onConfirm() }
            .build()
            .show()
    }
}
