/*
 * Bottom sheet that asks a member to accept or refuse an audio request carried in a session. The
 * dialog's title names the sender's role, read from the session body. Both buttons report the
 * choice and the current session through onComplete, and neither button dismisses the dialog here.
 * updateSession lets the caller replace the session without rebuilding the dialog.
 */
package cn.jalvilia.component.members.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import cn.jalvilia.common.FcrBaseBottomSheetDialog
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMembersApplyAudioDialogBinding
import io.agora.agoracore.core2.bean.FcrSession
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

class FcrUIMemberApplyAudioDialog(
    context: Context,
    private var session: FcrSession,
    private val onComplete: ((accept: Boolean, session: FcrSession) -> Unit)? = null
) : FcrBaseBottomSheetDialog(context) {

    private lateinit var binding: FcrMembersApplyAudioDialogBinding

    /**
     * Touching outside the sheet does not close it, so the user must press one of the buttons.
     */
    override fun isCanTouchClose(): Boolean = false

    override fun getView(): View {
        binding = FcrMembersApplyAudioDialogBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView() {
        setupView()
    }

    /**
     * Replaces the session only when its id differs. The title keeps the earlier sender's role,
     * but the button callbacks read the field when clicked, so they pass the newer session.
     */
    fun updateSession(s: FcrSession) {
        if (session.sessionId != s.sessionId) {
            session = s
        }
    }

    private fun setupView() {

        // Starts as the host label, so any role other than co-host is shown as host.
        var role = context.getString(R.string.fmt_role_host)
        // The sender's role arrives as a number (a Double from JSON), for example 2.0
        // becomes 2. A missing sender or role falls back to 0.
        val userRole =
            ((session.body?.get("sender") as? Map<*, *>)?.get("userRole") as? Number) ?: 0
        if (AgoraRteRole.getRole(userRole.toInt()) == AgoraRteRole.HOST) {
            role = context.getString(R.string.fmt_role_host)
        } else if (AgoraRteRole.getRole(userRole.toInt()) == AgoraRteRole.COHOST) {
            role = context.getString(R.string.fmt_role_cohost)
        }
        binding.tvMemberApplyAudioTitle.text =
            context.getString(R.string.fmt_attendies_tips_apply_audio_title, role)
        binding.tvMembersMuteDialogSubmit.setOnClickListener {
            onComplete?.invoke(true, session)
        }
        binding.tvMembersMuteDialogCancel.setOnClickListener {
            onComplete?.invoke(false, session)
        }
    }
}
