/*
 * Dialog callback that stamps the answer time, drops the dialog reference and saves the
 * accept-request setting. It then asks the presenter to show transcription.
 */
package cn.jalvilia.component.members.presenter

import android.os.SystemClock

import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.ui.foundation.component.dialog.FcrUICheckBoxDialog

class TranscribeShowHandler constructor(
    private val presenter: FcrMembersSettingActionPresenter,
    private val dialog: FcrUICheckBoxDialog
) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        // elapsedRealtime is monotonic, so wall-clock changes do not shift this stamp.
        presenter.lastResponseTranscriptionTimeStamp = SystemClock.elapsedRealtime()
        presenter.applyTranscribeDialog = null
        // 赋当前值反
        FcrSettingManager.isAcceptRequest = !dialog.isCheck
        presenter.showTranscription()
    }
}
