/*
 * Shows the toast saying the microphone was closed, each time it is invoked.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast

internal val FcrMemberActionDialogMuteLocalAudioToast: () -> Unit = {
    FcrToast.normal(R.string.fmt_toolbar_tips_microphone_close)
}
