/*
 * A bottom sheet where a host picks who may send chat in one room, in one of three modes: main
 * room, webinar guest or webinar audience. On setup it titles and relabels its rows for the mode
 * and reads the current chat type from the room control. It then keeps that value fresh, either by
 * collecting the chat controller's participant chat-type flow or, in audience mode, through a
 * privilege observer. Tapping a row sends a request through FcrSecurityChatUtils, and on success
 * the check mark moves and the sheet closes. Dismissal removes the observer and cancels the
 * coroutine scope, so no callback touches the views afterwards.
 */
package cn.jalvilia.component.more.security.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.component.more.security.config.ChatPermissionCheckedOption
import cn.jalvilia.component.more.security.config.ChatPermissionMode
import cn.jalvilia.component.more.security.config.FcrSecurityChatUtils
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrChatPermissionDialogBinding
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class FcrUIChatPermissionSettingDialog(
    context: Context,
    private val roomId: String,
    private val mode: ChatPermissionMode = ChatPermissionMode.MAIN_ROOM,
) : FcrCommonBottomSheetDialog(context) {

    companion object {
        private const val TAG = "FcrUIChatPermissionSettingDialog"
    }

    /**
     * SupervisorJob stops one failed child from cancelling the rest, and Main.immediate runs view
     * updates on the UI thread without re-dispatching when already there. The scope is cancelled
     * on dismiss and is never recreated, so later launches in it do not run.
     */
    private val mainCoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Assigned in getView, and read by setupView and updateTypeView, so getView must run before
     * either of them.
     */
    private lateinit var binding : FcrChatPermissionDialogBinding

    /**
     * PROHIBITED is only a placeholder until setupView reads the real value.
     * selectChatPrivilegeType compares against it to skip requests that would change nothing.
     */
    private var currentChatPrivilegeType: FcrChatType = FcrChatType.PROHIBITED

    /**
     * Set only in WEBINAR_AUDIENCE mode and kept so the dismiss listener can remove this same
     * instance.
     */
    private var audienceChatPrivilegeObserver: FcrPrivilegeObserver? = null

    override fun getView(): View {
        binding = FcrChatPermissionDialogBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView() {
        setupView()
    }

    private fun setupView(){
        // Both cleanups matter: without them the flow collector or the observer would keep
        // updating views of a closed dialog.
        setOnDismissListener {
            LogX.d(TAG, "dismiss")
            audienceChatPrivilegeObserver?.let {
                FcrRoomControlManager.getRoomControl(roomId)
                    ?.privilegeControl
                    ?.removeObserver(it)
                audienceChatPrivilegeObserver = null
            }
            mainCoroutineScope.cancel()
        }
        val dialogUiConfig = FcrSecurityChatUtils.getDialogUiConfig(mode)
        binding.tvChatScopeTitle.setText(dialogUiConfig.titleResId)
        binding.rlSecurityChatGuestPublicPrivate.visibility = if (dialogUiConfig.showGuestPublicPrivateRow) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.rlSecurityChatWithHosts.visibility = if (dialogUiConfig.showHostsRow) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // All modes reuse the same rows and only change their labels; in MAIN_ROOM only the "with
        // all" row gets new text, and the others keep the layout's text.
        when (mode) {
            ChatPermissionMode.MAIN_ROOM -> {
                binding.tvSecurityChatWithAll.setText(R.string.fmt_chat_options_Freechat)
            }

            ChatPermissionMode.WEBINAR_GUEST -> {
                binding.tvSecurityChatGuestPublicPrivate.setText(R.string.fmt_webinar_presenter_chat_permissions_everyone)
                binding.tvSecurityChatWithAll.setText(R.string.fmt_webinar_presenter_chat_permission_group_only)
                binding.tvSecurityChatWithHosts.setText(R.string.fmt_webinar_presenter_chat_permission_host_only)
                binding.tvSecurityChatWithNone.setText(R.string.fmt_webinar_presenter_chat_permission_disabled)
            }

            ChatPermissionMode.WEBINAR_AUDIENCE -> {
                binding.tvSecurityChatWithAll.setText(R.string.fmt_webinar_attendee_chat_permissions_everyone)
                binding.tvSecurityChatWithHosts.setText(R.string.fmt_webinar_attendee_chat_permissions_host_only)
                binding.tvSecurityChatWithNone.setText(R.string.fmt_webinar_attendee_chat_permissions_disabled)
            }
        }

        val roomControl = FcrRoomControlManager.getRoomControl(roomId)

        // Read synchronously so the check mark is right before any flow emission or security event
        // arrives.
        currentChatPrivilegeType = FcrSecurityChatUtils.getFcrChatType(roomControl, FcrSecurityChatUtils.getSecurityAction(mode))

        if (FcrSecurityChatUtils.needsChatTypeStateFlow(mode)) {
            FcrChatManager.getInstance().getChatRoomController(roomId)
                ?.participantChatTypeStateFlow
                ?.onEach { chatPrivilegeType ->
                    currentChatPrivilegeType = chatPrivilegeType
                    updateTypeView()
                }?.launchIn(mainCoroutineScope)
        } else if (mode == ChatPermissionMode.WEBINAR_AUDIENCE) {
            audienceChatPrivilegeObserver = object : FcrPrivilegeObserver {
                override fun onLocalUserPermissionInfoAdded(roomId: String, event: FcrPermissionInfoAddedEvent) {
                }

                override fun onLocalUserPermissionInfoDeleted(roomId: String, event: FcrPermissionInfoDeletedEvent) {
                }

                override fun onSecurityInfoUpdated(
                    roomId: String,
                    event: FcrSecurityInfoUpdatedEvent
                ) {
                    // Only changes to the audience chat action affect this sheet; all other
                    // security updates are ignored.
                    if (event.securityInfo.info.action != FcrSecurityAction.SEND_CHAT_AUDIENCE) {
                        return
                    }
                    // Hops onto the main scope so the field and the views change on the main
                    // thread. Once the scope is cancelled by dismissal, this launch does nothing.
                    mainCoroutineScope.launch {
                        // Re-reads the state from the room control rather than from the event,
                        // matching how the initial value was read.
                        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
                        currentChatPrivilegeType = FcrSecurityChatUtils.getFcrChatType(roomControl, FcrSecurityAction.SEND_CHAT_AUDIENCE)
                        updateTypeView()
                    }
                }
            }
            // If the room control is null the observer is never registered, and the dismiss
            // listener's removal then does nothing.
            FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl
                ?.addObserver(audienceChatPrivilegeObserver!!)
        }

        // Draws the initial check mark; later flow emissions or observer events redraw it.
        updateTypeView()

        // Only guest mode reacts to this row; in other modes the tap is ignored.
        binding.rlSecurityChatGuestPublicPrivate.setOnClickListener {
            if (mode == ChatPermissionMode.WEBINAR_GUEST) {
                selectChatPrivilegeType(FcrChatType.ALL)
            }
        }

        // The same row means different types: for example a guest-mode tap on the "group only"
        // label requests PUBLIC_SCREEN, while main room and audience request ALL.
        binding.rlSecurityChatWithAll.setOnClickListener {
            when (mode) {
                ChatPermissionMode.MAIN_ROOM,
                ChatPermissionMode.WEBINAR_AUDIENCE -> selectChatPrivilegeType(FcrChatType.ALL)

                ChatPermissionMode.WEBINAR_GUEST -> selectChatPrivilegeType(FcrChatType.PUBLIC_SCREEN)
            }
        }

        binding.rlSecurityChatWithHosts.setOnClickListener {
            selectChatPrivilegeType(FcrChatType.PRIVATE_HOST_CO_HOST)
        }

        binding.rlSecurityChatWithNone.setOnClickListener {
            selectChatPrivilegeType(FcrChatType.PROHIBITED)
        }

        binding.tvSecurityCancel.setOnClickListener {
            dismiss()
        }
    }

    private fun selectChatPrivilegeType(type: FcrChatType) {
        // Tapping the already-checked option sends no request and leaves the sheet open.
        if (type == currentChatPrivilegeType) return
        // On failure no callback is passed, so the check mark and current type stay as they were.
        FcrSecurityChatUtils.requestAllowSendChat(
            roomId = roomId,
            mode = mode,
            type = type,
            onSuccess = {
                // Only touch the views while the dialog is still on screen
                val isShowing = runCatching { bottomSheetDialog.isShowing }.getOrDefault(false)
                if (isShowing) {
                    // The local type is set here instead of waiting for the flow or observer, so
                    // the sheet shows the new choice at once.
                    currentChatPrivilegeType = type
                    updateTypeView()
                    dismiss()
                }
            }
        )
    }

    /**
     * Every mark is cleared first so exactly one shows. getCheckedOption maps mode and type to a
     * row; MAIN_OR_AUDIENCE_ALL and GUEST_PUBLIC_SCREEN both light the "with all" row, matching
     * its click mapping.
     */
    private fun updateTypeView() {
        binding.ivSecurityChatGuestPublicPrivate.visibility = View.GONE
        binding.ivSecurityChatWithAll.visibility = View.GONE
        binding.ivSecurityChatWithHosts.visibility = View.GONE
        binding.ivSecurityChatWithNone.visibility = View.GONE

        when (FcrSecurityChatUtils.getCheckedOption(mode, currentChatPrivilegeType)) {
            ChatPermissionCheckedOption.GUEST_ALL -> {
                binding.ivSecurityChatGuestPublicPrivate.visibility = View.VISIBLE
            }

            ChatPermissionCheckedOption.MAIN_OR_AUDIENCE_ALL,
            ChatPermissionCheckedOption.GUEST_PUBLIC_SCREEN -> {
                binding.ivSecurityChatWithAll.visibility = View.VISIBLE
            }

            ChatPermissionCheckedOption.HOSTS -> {
                binding.ivSecurityChatWithHosts.visibility = View.VISIBLE
            }

            ChatPermissionCheckedOption.NONE -> {
                binding.ivSecurityChatWithNone.visibility = View.VISIBLE
            }
        }
    }
}
