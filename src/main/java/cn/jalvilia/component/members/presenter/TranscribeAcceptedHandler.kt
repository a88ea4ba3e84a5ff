/*
 * Dialog callback that records the answer time, forgets the dialog, and stores the inverse of its
 * checkbox as the accept-request setting. It then sends a reject message for the current
 * transcription session.
 */
package cn.jalvilia.component.members.presenter

import android.os.SystemClock

import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.ui.foundation.component.dialog.FcrUICheckBoxDialog

import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo

class TranscribeAcceptedHandler constructor(
    private val presenter: FcrMembersSettingActionPresenter,
    private val dialog: FcrUICheckBoxDialog,
    private val userInfo: AgoraBaseUserInfo
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        presenter.lastResponseTranscriptionTimeStamp = SystemClock.elapsedRealtime()
        presenter.applyTranscribeDialog = null
        FcrSettingManager.isAcceptRequest = !dialog.isCheck
        // transcribeSession must be set before this runs, or the non-null assertion throws.
        presenter.sendRejectMessage(userInfo, presenter.transcribeSession!!)
    }
}
