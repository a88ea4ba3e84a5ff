/*
 * Bottom sheet that asks a member to accept or refuse a video request carried in a session, with
 * the sender's role named in its title. The role comes from the session body, and the choice is
 * reported through onComplete together with the current session. Accepting also closes the sheet.
 * Refusing only reports the choice, so closing the sheet is up to the caller. updateSession swaps
 * in a new session without rebuilding the dialog.
 */
package cn.jalvilia.component.members.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import cn.jalvilia.common.FcrBaseBottomSheetDialog
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMembersApplyVideoDialogBinding
import io.agora.agoracore.core2.bean.FcrSession
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

class FcrUIMemberApplyVideoDialog(
    context: Context,
    private var session: FcrSession,
    private val onComplete: ((accept: Boolean, session: FcrSession) -> Unit)? = null
) : FcrBaseBottomSheetDialog(context) {

    private lateinit var binding: FcrMembersApplyVideoDialogBinding

    /**
     * Touching outside the sheet does not close it, so the user must press one of the buttons.
     */
    override fun isCanTouchClose(): Boolean = false

    override fun getView(): View {
        binding = FcrMembersApplyVideoDialogBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView() {
        setupView()
    }

    /**
     * Replaces the session only when its id differs. The title is not redrawn, but the click
     * handlers read the field when clicked, so they report the newer session.
     */
    fun updateSession(s: FcrSession) {
        if (session.sessionId != s.sessionId) {
            session = s
        }
    }

    private fun setupView() {
        // Defaults to the host label, so any role other than co-host is shown as host.
        var role = context.getString(R.string.fmt_role_host)
        // The role is a number (a Double from parsed JSON), for example 1.0 becomes 1 after toInt. A missing
        // sender or role gives 0.
        val userRole =
            ((session.body?.get("sender") as? Map<*, *>)?.get("userRole") as? Number) ?: 0
        if (AgoraRteRole.getRole(userRole.toInt()) == AgoraRteRole.HOST) {
            role = context.getString(R.string.fmt_role_host)
        } else if (AgoraRteRole.getRole(userRole.toInt()) == AgoraRteRole.COHOST) {
            role = context.getString(R.string.fmt_role_cohost)
        }
        binding.tvMemberApplyVideoTitle.text =
            context.getString(R.string.fmt_attendies_tips_apply_video_title, role)
        // The layout's cancel word serves the make-host dialog too; a request is declined.
        binding.tvMembersVideoDialogCancel.setText(R.string.fmt_actionbar_button_refuse)
        // The callback runs before dismiss, so it sees the session while the sheet is still open.
        binding.tvMembersVideoDialogSubmit.setOnClickListener {
            onComplete?.invoke(true, session)
            dismiss()
        }
        binding.tvMembersVideoDialogCancel.setOnClickListener {
            onComplete?.invoke(false, session)
        }
    }
}
