/*
 * Builds and runs a bottom-sheet menu of actions the local user can take on one room member.
 * addActionGroup is called once per group; it wraps rows from createActionView in a rounded card
 * and appends the card to binding.llActions. A tap on an enabled row goes to handleAction, which
 * first decides whether to close the sheet and then sends the action to its handler. The audio
 * handlers mute the member through FcrUIMediaCtrlUtil, open the local device through
 * FcrUIDeviceProvider, or send the member an openMic peer-session request through coreEngine. All
 * of them share roomId, member, coreEngine and the local-user fields set when the dialog is built.
 */
package cn.jalvilia.component.members.view

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.members.FcrUIMediaCtrlUtil
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.utils.FcrMemberPermissionCheckerUtils
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMemberActionDialogBinding
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.utils.setTintColor
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrPeerSessionParams
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

class FcrMemberActionDialog(
    context: Context,
    private val roomId: String,
    var member: FcrUIMemberData,
    private val coreEngine: FcrCoreEngine
) : FcrCommonBottomSheetDialog(context) {

    /**
     * addActionGroup writes into binding.llActions, so binding must be inflated before any group
     * is added; otherwise the lateinit access throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: FcrMemberActionDialogBinding

    /**
     * This is resolved once, when the dialog is built, through getRoomControl(). It is null when
     * there is no room control or no user control.
     */
    private val localUser: AgoraBaseUserInfo? = getRoomControl()?.userControl?.localUser

    /**
     * This is evaluated once from the member passed to the constructor. It decides whether mute
     * and unmute act on the user's own devices or go through a permission check or a request to
     * the member. When localUser is null, the member's userId is compared against null.
     */
    private val isLocalUser: Boolean = localUser?.userId == member.userInfo.userId

    /**
     * The checker is scoped to the same room and engine as the dialog; in this code only muteAudio
     * uses it, for members other than the local user.
     */
    private val permissionChecker = FcrMemberPermissionCheckerUtils(context, roomId, coreEngine)

    /**
     * This is the command name that audioRequestOpen puts in the peer session it sends to the
     * member.
     */
    private val kPeerSessionOpenMic: String = "openMic"

    /**
     * 30 * 1000 = 30000, which audioRequestOpen passes as the peer session's duration.
     */
    private val kSessionDuration: Int = 30 * 1000

    /**
     * handleAction reads this for PIN_VIDEO: while it is null, pinning closes the sheet; once it
     * holds a user id, the sheet stays open.
     */
    private var roomFocusUserId: String? = null

    /**
     * Each call adds a separate card with a 10dp top margin, so the groups stack as distinct
     * blocks. An empty list still adds an empty card.
     */
    private fun addActionGroup(actions: List<MemberAction>) {
        // Create a card group wrapper
        val groupCard = CardView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = context.resources.getDimensionPixelSize(R.dimen.dp_10)
            }
            radius = context.resources.getDimension(R.dimen.fcr_cornerradius_m)
            setCardBackgroundColor(context.getColor(R.color.fcr_mobile_ui_scene_color_popup_block1))
            cardElevation = 0f
        }

        // Container for all actions in this group
        val groupLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }

        // Add each action button in the group
        actions.forEachIndexed { index, action ->
            val actionView = createActionView(action)
            groupLayout.addView(actionView)

            // Add divider between actions in the group
            if (index < actions.size - 1) {
                val divider = View(context).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        context.resources.getDimensionPixelSize(R.dimen.fcr_separate_line)
                    ).apply {
                        // The divider is inset by 20dp at the start, the same as the title's start
                        // margin, so the line begins under the text rather than at the card edge.
                        marginStart = context.resources.getDimensionPixelSize(R.dimen.dp_20)
                    }
                    setBackgroundColor(context.getColor(R.color.fcr_ui_scene_line1))
                }
                groupLayout.addView(divider)
            }
        }

        groupCard.addView(groupLayout)
        binding.llActions.addView(groupCard)
    }

    /**
     * Builds one row 50dp tall, with the title at the start and a 32dp icon at the end. isDisabled
     * is computed once from member when the row is built, so a later change to member does not
     * refresh an existing row.
     */
    private fun createActionView(action: MemberAction): View {
        // Check if this action should be disabled
        val isDisabled = action.isDisabled(member)

        return RelativeLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.resources.getDimensionPixelSize(R.dimen.dp_50)
            )
            setBackgroundResource(R.drawable.fcr_members_white_btn)

            // Apply disabled state if needed
            isEnabled = !isDisabled
            // A disabled row stays in the list at 40% opacity instead of being hidden, and its
            // text and icon colours are also given the disabled flag below.
            alpha = if (isDisabled) 0.4f else 1.0f

            setOnClickListener lambda@ { view ->
                // Alert toast if disabled
                if (isDisabled) {
                    FcrToast.alarm(context.getString(R.string.fcr_members_quit_to_call_warning))
                    return@lambda
                }

                // Dispatch action
                if (view.isEnabled) {
                    handleAction(action)
                }
            }

            // For the local user the unmute row turns into "connect audio" while audio is disconnected
            val isAudioDisconnected = isLocalUser &&
                                      (action == MemberAction.UNMUTE_AUDIO) &&
                                      (FcrUIDeviceProvider.scope { audioLocalState == FcrAudioVideoState.DISCONNECTED } ?: false)

            // Title TextView
            addView(TextView(context).apply {
                id = View.generateViewId()
                layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_START)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    marginStart = context.resources.getDimensionPixelSize(R.dimen.dp_20)
                }
                text = when {
                    isAudioDisconnected -> context.getString(R.string.fmt_toolbar_label_connectaudio)
                    else -> action.getTitle(context, member, roomId)
                }
                textSize = 14f
                // Text colour and icon tint take the same disabled flag, roomId and member userId,
                // which keeps a row's title and icon in the same state.
                setTextColor(action.getTextColor(context, isDisabled, roomId, member.userInfo.userId))
            })

            // Icon ImageView
            addView(ImageView(context).apply {
                layoutParams = RelativeLayout.LayoutParams(
                    context.resources.getDimensionPixelSize(R.dimen.dp_32),
                    context.resources.getDimensionPixelSize(R.dimen.dp_32)
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    marginEnd = context.resources.getDimensionPixelSize(R.dimen.dp_16)
                }
                when {
                    isAudioDisconnected -> {
                        setImageResource(R.drawable.fcr_connect_audio)
                        context.getDrawable(R.drawable.fcr_connect_audio)?.let { drawable ->
                            (drawable as? LayerDrawable)?.let { ld ->
                                ld.findDrawableByLayerId(ld.findIndexByLayerId(0))?.setColorFilter(
                                    context.getColor(R.color.fcr_web_ui_scene_mainicon1),
                                    PorterDuff.Mode.SRC_IN
                                )
                                ld.findDrawableByLayerId(ld.findIndexByLayerId(1))?.setColorFilter(
                                    context.getColor(R.color.fcr_ui_scene_ramp_green6),
                                    PorterDuff.Mode.SRC_IN
                                )
                            }
                        }
                    }

                    else -> {
                        // The icon is chosen per room and per user. A tint is applied only when
                        // getIconTint returns a value; on null the drawable keeps its own colours.
                        setImageResource(action.getIcon(roomId, member.userInfo.userId))
                        action.getIconTint(isDisabled, roomId, member.userInfo.userId)?.let { tintColor ->
                            setTintColor(tintColor)
                        }
                    }
                }
            })
        }
    }

    /**
     * Handle action button click
     */
    private fun handleAction(action: MemberAction) {
        // Actions that keep the dialog open; pinning only closes it when no video is focused
        val shouldDismiss = when (action) {
            // The dismiss decision is made and carried out before the action runs. The actions
            // listed here leave the sheet open, so several changes can be made in a row. Every
            // other action, such as REMOVE or PRIVATE_CHAT, closes the sheet first.
            MemberAction.MUTE_AUDIO,
            MemberAction.UNMUTE_AUDIO,
            MemberAction.STOP_VIDEO,
            MemberAction.START_VIDEO,
            MemberAction.DISABLE_CHAT,
            MemberAction.ENABLE_CHAT,
            MemberAction.RENAME,
            MemberAction.MAKE_HOST,
            MemberAction.MAKE_COHOST,
            MemberAction.ALLOW_CLIENT_RECORDING,
            MemberAction.DISALLOW_CLIENT_RECORDING,
            MemberAction.PROMOTE_TO_GUEST,
            MemberAction.FOCUS_VIDEO,
            MemberAction.START_FREEZE_SCREEN_ANNOTATION -> false
            // For example, with roomFocusUserId null, PIN_VIDEO closes the sheet and then calls
            // pinVideo(). With a focused user id, the sheet stays open.
            MemberAction.PIN_VIDEO -> roomFocusUserId == null
            else -> true
        }
        if (shouldDismiss) dismiss()

        // PROMOTE_TO_GUEST, REVOKE_COHOST and DEMOTE_TO_GUEST all go to makeParticipant, which is
        // handed the action to tell them apart. Any action not listed falls to Unit and does
        // nothing, although it may already have closed the sheet.
        when (action) {
            MemberAction.MUTE_AUDIO -> muteAudio()
            MemberAction.UNMUTE_AUDIO -> unmuteAudio()

            MemberAction.STOP_VIDEO -> stopVideo()
            MemberAction.START_VIDEO -> startVideo()

            MemberAction.DISABLE_CHAT -> disableChat()
            MemberAction.ENABLE_CHAT -> enableChat()

            MemberAction.RENAME -> rename()

            MemberAction.MAKE_HOST -> makeHost()
            MemberAction.MAKE_COHOST -> makeCohost()

            MemberAction.ALLOW_CLIENT_RECORDING -> setClientRecordingPermission(true)
            MemberAction.DISALLOW_CLIENT_RECORDING -> setClientRecordingPermission(false)

            MemberAction.PROMOTE_TO_GUEST -> makeParticipant(action)
            MemberAction.FOCUS_VIDEO -> focusVideo()

            MemberAction.START_FREEZE_SCREEN_ANNOTATION -> startFreezeScreenAnnotation()

            MemberAction.PIN_VIDEO -> pinVideo()
            MemberAction.PRIVATE_CHAT -> privateChat()
            MemberAction.HAND_DOWN -> handDown()

            MemberAction.REVOKE_COHOST -> makeParticipant(action)
            MemberAction.DEMOTE_TO_GUEST -> makeParticipant(action)
            MemberAction.MOVE_TO_AUDIENCE -> makeAudience()
            MemberAction.MOVE_TO_BREAKOUT_GROUP -> moveToBreakoutGroup()
            MemberAction.MOVE_TO_WAITING_ROOM -> moveToWaitingRoom()
            MemberAction.REMOVE -> remove()
            else -> Unit
        }
    }

    /**
     * The local user can always mute themselves. Muting anyone else needs permission for that
     * member's role, and without it only a warning is logged, with no toast. Both mute calls pass
     * an empty callback, so their result is ignored.
     */
    private fun muteAudio() {
        if (isLocalUser) {
            FcrUIMediaCtrlUtil.closeAudioMedia(roomId, member.userInfo.userId) { }
        } else if (permissionChecker.localUserCanMuteAudio(member.userInfo.role)) {
            FcrUIMediaCtrlUtil.closeAudioMedia(roomId, member.userInfo.userId) { }
        } else {
            LogX.w("FcrMemberActionDialog", "muteAudio: no permission to mute audio for userId=${member.userInfo.userId} role=${member.userInfo.role}")
        }
    }

    private fun unmuteAudio() {
        if (isLocalUser) {
            // For local user, if disconnected, do preConnectAudio otherwise tryOpenDevice
            val isPreConnectAudio = FcrUIDeviceProvider.scope {
                if (audioLocalState == FcrAudioVideoState.DISCONNECTED) {
                    preConnectAudio(this@FcrMemberActionDialog.context)
                    true
                } else {
                    false
                }
            }

            // Any result other than true, including null from scope, falls through to
            // tryOpenDevice for the microphone. Its callback ignores the outcome.
            if (isPreConnectAudio != true) {
                FcrUIDeviceProvider.scope {
                    tryOpenDevice(
                        roomId, FcrDeviceType.MICROPHONE,
                    ) { _, _ -> }
                }
            }
        } else {
            // For other users, if it's PSTN(sip, h323, pstn, volte), use FcrUIMediaCtrlUtil to open audio media
            val connectorType = member.userInfo.connectorType
            // For members joined through SIP, H323, PSTN or VOLTE connectors, audio is opened
            // directly. Every other remote member gets a request instead, through
            // audioRequestOpen.
            if (connectorType == AgoraRteRoomConnectorType.SIP ||
                connectorType == AgoraRteRoomConnectorType.H323 ||
                connectorType == AgoraRteRoomConnectorType.PSTN ||
                connectorType == AgoraRteRoomConnectorType.VOLTE) {
                FcrUIMediaCtrlUtil.openAudioMedia(roomId, member.userInfo.userId)
            } else {
                audioRequestOpen()
            }
        }
    }

    /**
     * This re-reads the local user instead of using the field, and returns with no toast when room
     * control or the local user is missing.
     */
    private fun audioRequestOpen() {
        val roomControl = getRoomControl() ?: return
        val localUser = roomControl.userControl?.localUser ?: return
        // The payload nests the sender under "sender", with userId, userName and the role sent as
        // role.index.
        val params = FcrPeerSessionParams(
            command = kPeerSessionOpenMic,
            toUserId = member.userInfo.userId,
            duration = kSessionDuration,
            data = mapOf("sender" to mapOf(
                "userId" to localUser.userId,
                "userName" to localUser.userName,
                "userRole" to localUser.role.index)
            )
        )
        // There are three outcomes. Success shows the request-sent toast. Failure shows the error
        // message, or the generic failed text when the message is null. When peerSessionControl is
        // null, the safe call yields null and the elvis shows the generic failed toast.
        coreEngine.peerSessionControl?.startPeerSession(params, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                FcrToast.normal(R.string.fmt_attendies_tips_request_send)
            }

            override fun onFailure(error: AgoraRteError) {
                FcrToast.alarm(error.message ?: context.getString(R.string.fmt_attendies_tips_operation_failed))
            }
        }) ?: FcrToast.alarm(context.getString(R.string.fmt_attendies_tips_operation_failed))
    }

}
