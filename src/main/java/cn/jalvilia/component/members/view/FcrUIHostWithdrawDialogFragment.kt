/*
 * Shows a dialog that lets the local user give up the host role, naming the current host and
 * offering to stay on at a lower role. The caller passes the user controller through setParams
 * before the view is built, and onViewCreated reads it once to fill the text and wire both
 * buttons. The first button asks the controller to revoke host, and the dialog closes only when
 * that call succeeds. The top background image is shown only in portrait, checked at view creation
 * and again on every configuration change.
 */
package cn.jalvilia.component.members.view

import android.content.res.Configuration
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrHostWithdrawDialogBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.utils.FcrSpanPlus
import io.agora.agoracore.core2.control.api.FcrUserControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class FcrUIHostWithdrawDialogFragment : DialogFragment() {

    /**
     * Inflated in onCreateView; onViewCreated and onConfigurationChanged both read it.
     */
    private lateinit var binding: FcrHostWithdrawDialogBinding
    /**
     * Set by setParams. If it is still null when the view is created, the dialog dismisses itself
     * straight away.
     */
    private var userControl: FcrUserControl? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Theme_Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FcrHostWithdrawDialogBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    fun setParams(userControl: FcrUserControl) {
        this.userControl = userControl
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.apply {
            ivTopBg.isVisible = FcrDeviceUtils.isPortrait(requireContext())
            if (userControl == null) {
                dismiss()
                return
            }

            // When the local user is unknown, the user is treated as a participant, so the stay
            // button gets the attendee label.
            val role = userControl?.localUser?.role ?: AgoraRteRole.PARTICIPANT

            // The first user in the list with the HOST role is taken; when none is found the info
            // text keeps its layout default.
            val hostUser = userControl?.userList?.firstOrNull { it.role == AgoraRteRole.HOST }
            if (hostUser != null) {
                val content = String.format(
                    requireContext().getString(R.string.fmt_hostkey_window_content_reclaim_host),
                    hostUser.userName
                )
                // The formatted text is expected to begin with the host's name. Its first
                // userName.length characters are cut off and replaced by the name in highlight
                // colour plus a space. For example, a 3-letter name means the text is kept from
                // index 3 onward.
                tvInfo.text = FcrSpanPlus()
                    .append(
                        hostUser.userName + " ", ForegroundColorSpan(
                            ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_icontext7)
                        )
                    )
                    .append(content.substring(hostUser.userName.length, content.length))
            }

            // Only a co-host gets the "remain co-host" label; every other role gets the "remain
            // attendee" label.
            if (role == AgoraRteRole.COHOST) {
                tvSecondConfirm.text = context?.getString(R.string.fmt_hostkey_window_button_remain_cohost)
            } else {
                tvSecondConfirm.text = context?.getString(R.string.fmt_hostkey_window_button_remain_attendees)
            }

            tvFirstConfirm.setOnClickListener {
                // Closes only on success. On failure the dialog stays open and a toast shows the
                // error message, or an empty string when there is none.
                userControl?.revokeHost(object : FcrCallback<Any> {
                    override fun onSuccess(res: Any?) {
                        dismiss()
                    }

                    override fun onFailure(error: AgoraRteError) {
                        FcrToast.alarm(error.message ?: "")
                    }

                })
            }

            tvSecondConfirm.setOnClickListener {
                dismiss()
            }
        }
    }

    /**
     * Recomputes the portrait check on rotation so the background image follows the new
     * orientation.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        binding.apply {
            ivTopBg.isVisible = FcrDeviceUtils.isPortrait(requireContext())
        }
    }
}
