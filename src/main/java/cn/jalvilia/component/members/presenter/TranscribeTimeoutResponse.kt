/*
 * Reply callback for a transcription request that timed out. It stamps the answer time, saves the
 * accept-request setting and sends a reject message, then dismisses and clears the dialog.
 */
package cn.jalvilia.component.members.presenter

import android.os.SystemClock

import cn.jalvilia.component.more.manager.FcrSettingManager

import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo

class TranscribeTimeoutResponse constructor(
    private val presenter: FcrMembersSettingActionPresenter,
    private val userInfo: AgoraBaseUserInfo
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        presenter.lastResponseTranscriptionTimeStamp = SystemClock.elapsedRealtime()
        // With no dialog left, the checkbox counts as unchecked, so the setting becomes true.
        FcrSettingManager.isAcceptRequest = !(presenter.applyTranscribeDialog?.isCheck ?: false)
        presenter.sendRejectMessage(userInfo, presenter.transcribeSession!!)
        presenter.applyTranscribeDialog?.dismiss()
        presenter.applyTranscribeDialog = null
    }
}
