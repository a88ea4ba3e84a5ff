/*
 * A chat settings panel: it inflates its layout and sends the bubble switch, bubble style and
 * participant chat rows to the chat room controller for roomId. It also mirrors that controller's
 * state back into those views. The init block wires click and check listeners, but roomId is only
 * filled in by initView, which also subscribes to three state flows on mainCoroutineScope. A tap
 * changes a view, its listener calls the controller, and the controller's flow emission then
 * drives setChatBubbleInfo or setChatPrivilegeView, which set the final checked and visible
 * states.
 */
package cn.jalvilia.chat.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import cn.jalvilia.chat.component.floating.FcrChatFloatingBubbleData
import cn.jalvilia.chat.component.floating.FcrChatFloatingMsgType
import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.databinding.FcrChatSettingComponentBinding
import io.agora.agoracore.core2.bean.FcrTargetUserType
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FcrChatSettingComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyle: Int = 0
) : FcrBaseComponent(context, attrs, defStyle) {

    companion object {
        private const val TAG = "FcrChatSettingComponent"
    }

    private var binding: FcrChatSettingComponentBinding? = null
    private var roomId: String = ""

    init {
        binding = FcrChatSettingComponentBinding.inflate(LayoutInflater.from(context), this, true)
        // Tapping anywhere on the row flips the switch, and the flip then fires the checked
        // listener below.
        binding?.clChatBubbleSwitch?.setOnClickListener {
            binding?.swChatBubble?.let { it.isChecked = !it.isChecked }
        }
        // This also fires when setChatBubbleInfo changes the switch, so flow-driven changes are
        // passed back to the controller. Nothing is sent when no controller exists for roomId.
        binding?.swChatBubble?.setOnCheckedChangeListener { _, isChecked ->
            FcrChatManager.getInstance()
                .getChatRoomController(roomId)
                ?.setBubbleEnable(isChecked)
        }
        // The row can only check its box and never uncheck it, so it acts like a radio option. The
        // other box is cleared later, when the controller's flow emits and setChatBubbleInfo runs.
        binding?.clChatBubbleBig?.setOnClickListener {
            binding?.cbChatBubbleBig?.let { big ->
                if (!big.isChecked) {
                    big.isChecked = !big.isChecked
                }
            }
        }
        // Only the change to checked sends a type. Unchecking sends nothing, so there is no second
        // call when the other option is picked.
        binding?.cbChatBubbleBig?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                FcrChatManager.getInstance()
                    .getChatRoomController(roomId)
                    ?.setBubbleType(FcrChatFloatingMsgType.NOTIFICATION)
            }
        }
        binding?.clChatBubbleSmall?.setOnClickListener {
            binding?.cbChatBubbleSmall?.let { small ->
                if (!small.isChecked) {
                    small.isChecked = !small.isChecked
                }
            }
        }
        binding?.cbChatBubbleSmall?.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                FcrChatManager.getInstance()
                    .getChatRoomController(roomId)
                    ?.setBubbleType(FcrChatFloatingMsgType.TOAST)
            }
        }
        // Does nothing while onCloseClickListener is null.
        binding?.flWindowClose?.setOnClickListener {
            onCloseClickListener?.invoke(it)
        }
        // The request is sent only when the participant type currently in the flow is not already
        // ALL, so tapping the selected option repeats nothing.
        binding?.clChatOpen?.setOnClickListener {
            FcrChatManager.getInstance()
                .getChatRoomController(roomId)
                ?.let { control ->
                    if(control.participantChatTypeStateFlow.value != FcrChatType.ALL){
                        control.setChatPermission(true, FcrChatType.ALL, FcrTargetUserType.PARTICIPANT)
                    }
                }
        }
        // Same guard as the open row, but for PROHIBITED.
        binding?.clChatLimit?.setOnClickListener {
            FcrChatManager.getInstance()
                .getChatRoomController(roomId)
                ?.let { control ->
                    if(control.participantChatTypeStateFlow.value != FcrChatType.PROHIBITED){
                        control.setChatPermission(true, FcrChatType.PROHIBITED, FcrTargetUserType.PARTICIPANT)
                    }
                }
        }
    }

    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        // roomId falls back to an empty string when the provider has no room control or room info.
        roomId = provider.roomControl?.roomInfo?.roomId ?: ""
        FcrChatManager.getInstance()
            .getChatRoomController(roomId)
            ?.participantChatTypeStateFlow
            ?.onEach(::setChatPrivilegeView)
            ?.launchIn(mainCoroutineScope)

        // The chat-with section is shown only while privilegeManagerStateFlow emits true.
        FcrChatManager.getInstance()
            .getChatRoomController(roomId)
            ?.privilegeManagerStateFlow
            ?.onEach { show ->
                binding?.clChatWith?.isVisible = show
            }
            ?.launchIn(mainCoroutineScope)

        FcrChatManager.getInstance()
            .getChatRoomController(roomId)
            ?.fcrChatFloatingBubbleDataStateFlow
            ?.onEach(::setChatBubbleInfo)
            ?.launchIn(mainCoroutineScope)
    }

    /**
     * When the bubble is disabled, the style rows and their divider lines are hidden. The type
     * then checks exactly one box: TOAST checks small and clears big, and NOTIFICATION does the
     * reverse.
     */
    private fun setChatBubbleInfo(data: FcrChatFloatingBubbleData) {
        binding?.swChatBubble?.isChecked = data.enable
        binding?.clChatBubbleBig?.isVisible = data.enable
        binding?.clChatBubbleSmall?.isVisible = data.enable
        binding?.vChatBubbleBigLine?.isVisible = data.enable
        binding?.vChatBubbleSmallLine?.isVisible = data.enable
        binding?.cbChatBubbleSmall?.isChecked = data.type == FcrChatFloatingMsgType.TOAST
        binding?.cbChatBubbleBig?.isChecked = data.type == FcrChatFloatingMsgType.NOTIFICATION
    }

    /**
     * Only PROHIBITED and ALL change the boxes, and each leaves exactly one of the four checked.
     * Any other type leaves the current checks as they are.
     */
    private fun setChatPrivilegeView(type: FcrChatType) {
        when (type) {
            FcrChatType.PROHIBITED -> {
                binding?.cbChatLimit?.isChecked = true
                binding?.cbChatOpen?.isChecked = false
                binding?.cbChatPublic?.isChecked = false
                binding?.cbChatJoint?.isChecked = false
            }
            FcrChatType.ALL -> {
                binding?.cbChatLimit?.isChecked = false
                binding?.cbChatOpen?.isChecked = true
                binding?.cbChatPublic?.isChecked = false
                binding?.cbChatJoint?.isChecked = false
            }
            else -> {
            }
        }
    }

    /**
     * Called with the clicked close view. The owner of the panel sets it to dismiss or hide the
     * panel.
     */
    var onCloseClickListener: ((View) -> Unit)? = null
}
