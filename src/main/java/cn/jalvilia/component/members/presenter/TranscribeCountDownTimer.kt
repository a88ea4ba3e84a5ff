/*
 * Ten-second countdown for a transcription request dialog, ticking every second. Each tick lowers
 * a shared counter and shows it on the refuse button. On expiry, it refuses the room session
 * through the presenter, with TranscribeTimeoutResponse doing the cleanup.
 */
package cn.jalvilia.component.members.presenter

import android.os.CountDownTimer

import cn.jalvilia.ui.R

import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo

import kotlin.jvm.internal.Ref

class TranscribeCountDownTimer constructor(
    private val time: Ref.IntRef,
    private val presenter: FcrMembersSettingActionPresenter,
    private val userInfo: AgoraBaseUserInfo
) : CountDownTimer(10000L, 1000L) {
    override fun onTick(millisUntilFinished: Long) {
        // The counter is a shared Ref, so its owner sees the same count; for example, a counter
        // starting at 10 reads "9s" after the first tick.
        time.element--
        presenter.applyTranscribeDialog?.setFirstButtonText(presenter.context.getString(R.string.fmt_actionbar_button_refuse) + " " + time.element + "s")
    }

    override fun onFinish() {
        // 处理超时，在 end 进行设置
        presenter.responseRoomSession(
            presenter.transcribeSession!!,
            false,
            TranscribeTimeoutResponse(
                presenter = presenter,
                userInfo = userInfo
            )
        )
    }
}
