/*
 * Provides the webinar chat settings panel: it asks the room's chat controller to change chat
 * permission for participants and for the audience, and it switches the floating chat bubble and
 * its style. initView must run first, because it reads roomId from the provider and starts
 * collecting the controller's state flows. Every click handler reuses that roomId. Checkbox marks
 * for chat range are set only from those flows, not from taps, so a new choice appears once the
 * controller emits it. A separate in-flight flag for each user group keeps at most one permission
 * request pending per group.
 */
package cn.jalvilia.chat.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cn.jalvilia.chat.component.floating.FcrChatFloatingBubbleData
import cn.jalvilia.chat.component.floating.FcrChatFloatingMsgType
import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.databinding.FcrWebinarChatSettingComponentBinding
import io.agora.agoracore.core2.bean.FcrTargetUserType
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FcrWebinarChatSettingComponent @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int = 0
) : FcrBaseComponent(context, attrs, defStyleAttr) {

    private var binding: FcrWebinarChatSettingComponentBinding? = null
    private var roomId = ""
    /**
     * Holds the last value emitted by participantChatTypeStateFlow. Before the first emission it
     * is PROHIBITED, so a tap on the forbid option at that point is ignored by
     * requestParticipantChatType.
     */
    private var currentParticipantChatType: FcrChatType = FcrChatType.PROHIBITED
    private var currentAudienceChatType: FcrChatType = FcrChatType.PROHIBITED

    // Prevent sending another permission request until the pending one finishes
    private var participantRequestInFlight = false
    private var audienceRequestInFlight = false

    init {
        binding = FcrWebinarChatSettingComponentBinding.inflate(LayoutInflater.from(context), this, true)
        binding?.apply {
            flWindowClose.setOnClickListener {
                onCloseClickListener?.invoke(it)
            }

            // A tap only requests the change. cbParticipantPublicAndPrivate is ticked later, when
            // participantChatTypeStateFlow emits ALL.
            clParticipantPublicAndPrivate.setOnClickListener {
                requestParticipantChatType(FcrChatType.ALL)
            }
            clParticipantPublicScreen.setOnClickListener {
                requestParticipantChatType(FcrChatType.PUBLIC_SCREEN)
            }
            clParticipantPrivateHostCohost.setOnClickListener {
                requestParticipantChatType(FcrChatType.PRIVATE_HOST_CO_HOST)
            }
            clParticipantForbidChat.setOnClickListener {
                requestParticipantChatType(FcrChatType.PROHIBITED)
            }
            // The audience has three choices and no public-screen option.
            clAudiencePublicAndPrivateChat.setOnClickListener {
                requestAudienceChatType(FcrChatType.ALL)
            }

            clAudiencePrivateHostCohost.setOnClickListener {
                requestAudienceChatType(FcrChatType.PRIVATE_HOST_CO_HOST)
            }

            clAudienceForbidChat.setOnClickListener {
                requestAudienceChatType(FcrChatType.PROHIBITED)
            }

            clChatBubbleSwitch.setOnClickListener {
                // Flipping the switch here reaches the controller through the switch's
                // checked-change listener below.
                swChatBubble.isChecked = !swChatBubble.isChecked
            }
            // Android calls this listener on programmatic changes too, so when setChatBubbleInfo
            // writes a different enable value, setBubbleEnable is also called.
            swChatBubble.setOnCheckedChangeListener { _, isChecked ->
                FcrChatManager.getInstance().getChatRoomController(roomId)
                    ?.setBubbleEnable(isChecked)
            }
            clChatBubbleBig.setOnClickListener {
                // This only checks the box and never unchecks it, so tapping the row that is
                // already selected does nothing. The other style box is cleared only when
                // setChatBubbleInfo runs again.
                if (cbChatBubbleBig.isChecked.not()) {
                    cbChatBubbleBig.isChecked = true
                }
            }
            // Unchecking sends nothing. Only a newly checked box sends NOTIFICATION.
            cbChatBubbleBig.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) FcrChatManager.getInstance().getChatRoomController(roomId)
                    ?.setBubbleType(FcrChatFloatingMsgType.NOTIFICATION)
            }
            clChatBubbleSmall.setOnClickListener {
                if (cbChatBubbleSmall.isChecked.not()) {
                    cbChatBubbleSmall.isChecked = true
                }
            }
            cbChatBubbleSmall.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked) FcrChatManager.getInstance().getChatRoomController(roomId)
                    ?.setBubbleType(FcrChatFloatingMsgType.TOAST)
            }
        }
    }

    var onCloseClickListener: ((View) -> Unit)? = null

    /**
     * When the bubble is disabled, this hides both style rows and their separators. A type other
     * than TOAST or NOTIFICATION leaves both boxes unchecked.
     */
    private fun setChatBubbleInfo(data: FcrChatFloatingBubbleData) {
        binding?.apply {
            swChatBubble.isChecked = data.enable
            clChatBubbleBig.visibility = if (data.enable) VISIBLE else GONE
            clChatBubbleSmall.visibility = if (data.enable) VISIBLE else GONE
            vChatBubbleBigLine.visibility = if (data.enable) VISIBLE else GONE
            vChatBubbleSmallLine.visibility = if (data.enable) VISIBLE else GONE
            cbChatBubbleSmall.isChecked = data.type == FcrChatFloatingMsgType.TOAST
            cbChatBubbleBig.isChecked = data.type == FcrChatFloatingMsgType.NOTIFICATION
        }
    }

    override fun initView(provider: IUIProvider) {
        super.initView(provider)

        mainCoroutineScope.apply {
            // This must be set before the flows below are looked up, since each lookup and every
            // later click uses it.
            roomId = provider.roomControl?.roomInfo?.roomId ?: ""

            FcrChatManager.getInstance().getChatRoomController(roomId)?.participantChatTypeStateFlow
                ?.onEach {
                    currentParticipantChatType = it
                    updateParticipantChatRangeView(it)
                }
                ?.launchIn(this)

            FcrChatManager.getInstance().getChatRoomController(roomId)?.audienceChatTypeStateFlow
                ?.onEach {
                    currentAudienceChatType = it
                    updateAudienceChatRangeView(it)
                }
                ?.launchIn(this)
            FcrChatManager.getInstance().getChatRoomController(roomId)?.privilegeManagerStateFlow
                ?.onEach {
                    // A true privilege value shows both chat-range sections, and false hides them,
                    // so users without the privilege never see the permission rows.
                    binding?.clParticipantChatRange?.visibility = if (it) View.VISIBLE else View.GONE
                    binding?.clAudienceChatRange?.visibility = if (it) View.VISIBLE else View.GONE
                }
                ?.launchIn(this)
            FcrChatManager.getInstance().getChatRoomController(roomId)?.fcrChatFloatingBubbleDataStateFlow
                ?.onEach {
                    setChatBubbleInfo(it)
                }
                ?.launchIn(this)
        }
    }

    private fun requestParticipantChatType(type: FcrChatType) {
        // Example: the current type is ALL and the user taps PUBLIC_SCREEN, so the flag becomes
        // true and the request is sent. Further participant taps return here until success or
        // failure clears the flag. A tap on ALL returns at once.
        if (participantRequestInFlight || type == currentParticipantChatType) return
        // If no controller exists for roomId, the flag stays false and the tap has no effect.
        FcrChatManager.getInstance().getChatRoomController(roomId)?.also { controller ->
            participantRequestInFlight = true
            // enable is false only for PROHIBITED. Both callbacks clear the flag, so a failed
            // request does not lock the options. currentParticipantChatType is not changed here
            // and waits for the flow.
            controller.setChatPermission(
                isEnabled = type != FcrChatType.PROHIBITED,
                type = type,
                targetUserType = FcrTargetUserType.PARTICIPANT,
                onComplete = {
                    participantRequestInFlight = false
                },
                onFailure = {
                    participantRequestInFlight = false
                }
            )
        }
    }

    private fun requestAudienceChatType(type: FcrChatType) {
        // This mirrors the participant path with its own flag, so a pending audience request never
        // blocks participant changes, and the reverse also holds.
        if (audienceRequestInFlight || type == currentAudienceChatType) return
        FcrChatManager.getInstance().getChatRoomController(roomId)?.also { controller ->
            audienceRequestInFlight = true
            controller.setChatPermission(
                isEnabled = type != FcrChatType.PROHIBITED,
                type = type,
                targetUserType = FcrTargetUserType.AUDIENCE,
                onComplete = {
                    audienceRequestInFlight = false
                },
                onFailure = {
                    audienceRequestInFlight = false
                }
            )
        }
    }

    /**
     * Exactly one box is ticked for each of the four types, which makes the checkboxes act like
     * radio buttons.
     */
    private fun updateParticipantChatRangeView(type: FcrChatType) {
        binding?.apply {
            cbParticipantPublicAndPrivate.isChecked = type == FcrChatType.ALL
            cbParticipantPublicScreen.isChecked = type == FcrChatType.PUBLIC_SCREEN
            cbParticipantPrivateHostCohost.isChecked = type == FcrChatType.PRIVATE_HOST_CO_HOST
            cbParticipantForbidChat.isChecked = type == FcrChatType.PROHIBITED
        }
    }

    /**
     * The audience has no public-screen box, so a PUBLIC_SCREEN value leaves all three boxes
     * unticked.
     */
    private fun updateAudienceChatRangeView(type: FcrChatType) {
        binding?.apply {
            cbAudiencePublicAndPrivateChat.isChecked = type == FcrChatType.ALL
            cbAudiencePrivateHostCohost.isChecked = type == FcrChatType.PRIVATE_HOST_CO_HOST
            cbAudienceForbidChat.isChecked = type == FcrChatType.PROHIBITED
        }
    }
}
