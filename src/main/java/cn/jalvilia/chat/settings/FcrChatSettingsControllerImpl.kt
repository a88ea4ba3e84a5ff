/*
 * Holds the floating chat bubble settings as a state flow that starts enabled with toast type.
 * Each setter publishes a new value built from the current one.
 */
package cn.jalvilia.chat.settings

import cn.jalvilia.chat.component.floating.FcrChatFloatingBubbleData
import cn.jalvilia.chat.component.floating.FcrChatFloatingMsgType
import cn.jalvilia.chat.settings.interfaces.FcrChatSettingsController
import kotlinx.coroutines.flow.MutableStateFlow

class FcrChatSettingsControllerImpl : FcrChatSettingsController {
    private val TAG = "FcrChatSettingsController"

    override val fcrChatFloatingBubbleDataStateFlow: MutableStateFlow<FcrChatFloatingBubbleData> =
        MutableStateFlow(
            FcrChatFloatingBubbleData(
                enable = true,
                type = FcrChatFloatingMsgType.TOAST,
            )
        )

    override fun setBubbleType(type: FcrChatFloatingMsgType) {
        // A modified copy is assigned instead of mutating the held object, so collectors receive a
        // new value. StateFlow skips a value equal to the current one.
        fcrChatFloatingBubbleDataStateFlow.value = fcrChatFloatingBubbleDataStateFlow.value.copy().apply {
            this.type = type
        }
    }

    override fun setBubbleEnable(enable: Boolean) {
        // Same copy-then-assign pattern; only the enabled flag changes and the type is kept.
        fcrChatFloatingBubbleDataStateFlow.value = fcrChatFloatingBubbleDataStateFlow.value.copy().apply {
            this.enable = enable
        }
    }

    override fun releaseChatSettingsController() {
        //no-op
    }

}
