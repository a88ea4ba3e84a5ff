/*
 * A bottom sheet that switches a room's chat permission between everyone may chat and no one may
 * chat. It collects the room controller's chat type flow to keep a checkmark on the current
 * choice. Tapping the other row sends the new permission through the controller, and the sheet
 * closes once that call reports back. The coroutine scope used for collecting is cancelled on
 * dismiss, so collection stops when the sheet closes.
 */
package cn.jalvilia.component.more

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.ui.databinding.FcrSecurityChatOptionDialogBinding
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.core.common.log.LogX
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FcrUIMoreSecurityChatSettingDialog(context: Context, private val roomId: String)
    : FcrCommonBottomSheetDialog(context) {
    companion object {
        private const val TAG = "FcrUIMoreSecurityChatSettingDialog"
    }

    /**
     * Main.immediate runs flow updates on the main thread, which updateTypeView needs because it
     * changes views.
     */
    private val mainCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    private lateinit var binding: FcrSecurityChatOptionDialogBinding

    /**
     * Starts as PROHIBITED, so the "none" row is checked until the flow emits. It also decides
     * which taps are ignored.
     */
    private var currentChatPrivilegeType = FcrChatType.PROHIBITED

    override fun getView(): View {
        binding = FcrSecurityChatOptionDialogBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView() {
        setupView()
    }

    private fun setupView() {
        this.setOnDismissListener {
            LogX.d(TAG,"dismiss")
            mainCoroutineScope.cancel()
        }

        // Keep the selection in sync with the room's chat permission
        val chatRoomController = FcrChatManager.getInstance().getChatRoomController(roomId)
        // If no controller exists for roomId, nothing is collected and the sheet keeps its initial
        // state.
        chatRoomController?.participantChatTypeStateFlow?.onEach {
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
        // Tapping the row that is already selected sends no request.
        if (type == currentChatPrivilegeType) {
            return
        }

        val chatRoomController = FcrChatManager.getInstance().getChatRoomController(roomId)
        // The local state, the checkmarks and the dismiss change only inside this callback. If the
        // controller is null, the sheet stays open.
        chatRoomController?.setChatPermission(isEnable, type, FcrTargetUserType.PARTICIPANT, onComplete = {
            currentChatPrivilegeType = type
            updateTypeView()

            this@FcrUIMoreSecurityChatSettingDialog.dismiss()
        })
    }

    private fun updateTypeView() {
        // Any other chat type leaves both checkmarks as they were.
        when(currentChatPrivilegeType) {
            FcrChatType.ALL -> {
                binding.ivSecurityChatWithAll.visibility = View.VISIBLE
                binding.ivSecurityChatWithNone.visibility = View.GONE
            }
            FcrChatType.PROHIBITED -> {
                binding.ivSecurityChatWithAll.visibility = View.GONE
                binding.ivSecurityChatWithNone.visibility = View.VISIBLE
            }
            else -> {}
        }
    }
}
