/*
 * A bottom-sheet dialog that switches participant chat in one room between all allowed and
 * prohibited. It copies the room controller's participant chat-type flow into
 * currentChatPrivilegeType and shows a check mark on the matching row. A tap asks the controller
 * for the new permission; on its callback the dialog updates the marks and closes. Flow collection
 * runs in a main-thread scope that is cancelled on dismiss.
 */
package cn.jalvilia.component.more

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible

import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.databinding.FcrChatPermissionDialogBinding
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog

import io.agora.agoracore.core2.bean.FcrTargetUserType

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 聊天权限设置对话框
 */
class FcrUIChatPermissionSettingDialog(
    context: Context,
    private val roomId: String,
) : FcrCommonBottomSheetDialog(context) {

    companion object {
        private const val TAG = "FcrUIChatPermissionSettingDialog"
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the scope, and Main.immediate runs
     * collection on the UI thread, where the views are touched.
     */
    private val mainCoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // ui
    private lateinit var binding: FcrChatPermissionDialogBinding

    // 聊天权限
    private var currentChatPrivilegeType = FcrChatType.PROHIBITED

    /**
     * binding must be set here before updateTypeView reads it.
     */
    override fun getView(): View {
        binding = FcrChatPermissionDialogBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView() {
        setupView()
    }

    private fun setupView() {
        setOnDismissListener {
            LogX.d(TAG, "dismiss")
            // A cancelled scope cannot launch again, so showing this same instance again would not
            // restart observation.
            mainCoroutineScope.cancel()
        }

        // observe
        FcrChatManager.getInstance().getChatRoomController(roomId)?.participantChatTypeStateFlow?.onEach {
            currentChatPrivilegeType = it
            updateTypeView()
        }?.launchIn(mainCoroutineScope)

        binding.rlSecurityChatWithNone.setOnClickListener {
            selectChatPrivilegeType(false, FcrChatType.PROHIBITED)
        }
        binding.rlSecurityChatWithAll.setOnClickListener {
            selectChatPrivilegeType(true, FcrChatType.ALL)
        }
        binding.tvSecurityCancel.setOnClickListener {
            dismiss()
        }
        updateTypeView()
    }

    private fun selectChatPrivilegeType(isEnable: Boolean, type: FcrChatType) {
        // Tapping the type that is already selected sends no request.
        if (type == currentChatPrivilegeType) return
        FcrChatManager.getInstance().getChatRoomController(roomId)?.setChatPermission(isEnable, type, FcrTargetUserType.PARTICIPANT, onComplete = {
            // State and marks change only inside the callback, so the dialog stays open until the
            // controller calls back.
            currentChatPrivilegeType = type
            updateTypeView()
            dismiss()
        })
    }

    private fun updateTypeView() {
        // Types other than ALL and PROHIBITED leave both marks unchanged.
        when (currentChatPrivilegeType) {
            FcrChatType.ALL -> {
                binding.ivSecurityChatWithAll.isVisible = true
                binding.ivSecurityChatWithNone.isVisible = false
            }
            FcrChatType.PROHIBITED -> {
                binding.ivSecurityChatWithAll.isVisible = false
                binding.ivSecurityChatWithNone.isVisible = true
            }
            else -> {}
        }
    }
}
