/*
 * Shows confirmation dialogs that start or stop the room's live stream, passes the user's choice
 * to the room control, and reports the outcome with a toast. Both flows take the same path. A
 * two-button dialog is built, the first button only dismisses it, and the second button calls the
 * room control asynchronously. The optional listener runs only after the control reports success,
 * never on failure or when the user declines.
 */
package cn.jalvilia.scene.provider

import android.content.Context
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialogBuilder
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

object FcrUILiveProvider {
    fun startLive(
        context: Context,
        roomProvider: IUIProvider,
        onClickSecondListener: (() -> Unit)? = null
    ) {
        FcrUIDialogBuilder(context)
            .title(context.resources.getString(R.string.fmt_livestream_window_label_start_live_now))
            .singleBtnMode(false)
            .firstButtonText(context.resources.getString(R.string.fmt_livestream_window_button_not_now))
            .secondButtonText(context.resources.getString(R.string.fmt_livestream_window_button_start_now))
            .secondButtonClick {
                // Starting needs the room's stream configuration; when the room control or its
                // config is absent, the failure toast is shown and no request is sent.
                val config = roomProvider.baseRoomControl?.liveStreamingConfig
                if (config == null) {
                    FcrToast.normal(R.string.fmt_additional_tips_startstreamingfailed)
                    return@secondButtonClick
                }
                roomProvider.baseRoomControl?.startLiveStreaming(
                    config, object : FcrCallback<Void> {
                        override fun onSuccess(res: Void?) {
                            FcrToast.normal(R.string.fmt_livestream_toast_live_now)
                            // The listener runs after the success toast, so callers can refresh
                            // their live-state UI only once streaming has actually begun.
                            onClickSecondListener?.invoke()
                        }

                        override fun onFailure(error: AgoraRteError) {
                            FcrToast.normal(R.string.fmt_additional_tips_startstreamingfailed)
                        }
                    })
            }.build().show()
    }

    /**
     * 停止直播
     */
    fun stopLive(
        context: Context,
        roomProvider: IUIProvider,
        onClickSecondListener: (() -> Unit)? = null
    ) {
        FcrUIDialogBuilder(context)
            .title(context.resources.getString(R.string.fmt_popup_copywrite_stopstreamingnow))
            .singleBtnMode(false)
            .firstButtonText(context.resources.getString(R.string.fmt_livestream_window_button_keep))
            .secondButtonText(context.resources.getString(R.string.fmt_livestream_window_button_end_stream))
            .secondButtonClick {
                // If the room control is null, the safe call skips the request entirely, so
                // neither toast appears and the listener does not run.
                roomProvider.baseRoomControl?.stopLiveStreaming(object : FcrCallback<Void?> {
                    override fun onSuccess(res: Void?) {
                        FcrToast.normal(R.string.fmt_broadcast_livestream_stopped)
                        onClickSecondListener?.invoke()
                    }

                    override fun onFailure(error: AgoraRteError) {
                        FcrToast.normal(R.string.fmt_additional_tips_stoplivefailed)
                    }
                })
            }
            .build()
            .show()
    }
}
