/*
 * Shows an action panel for one room member, chosen by a user id passed in the fragment arguments,
 * and looks that member up in either the waiting-room control or the main room control. initView
 * resolves the member and then runs updateUserInfo, setupView and updateView in that order.
 * updateUserInfo fills the avatar, name and role badges. setupView caches the member's streams,
 * wires the click handlers and registers user, stream and privilege observers. updateView sets
 * each action row's visibility from the local user's permissions. The observers keep the stream
 * cache, userInfo and the rows current until onDestroyView unregisters them.
 */
package cn.jalvilia.component.members

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.FragmentActivity
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.helper.FcrChatUIHelper
import cn.jalvilia.component.members.view.FcrUIMemberMakeHostDialog
import cn.jalvilia.component.rename.FcrRenameDialog
import cn.jalvilia.component.waitingroom.manager.FcrWaitingRoomManager
import com.bumptech.glide.Glide
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.stream.isCameraVideoEnable
import cn.jalvilia.stream.isOpenMicAudioDevice
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMembersSettingFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUICheckBoxDialog
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrRoomControlType
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor
import cn.jalvilia.utils.gone
import cn.jalvilia.utils.isSupportedBeHost
import cn.jalvilia.utils.getMainLocalUser
import cn.jalvilia.utils.setTintColor
import cn.jalvilia.utils.show
import cn.jalvilia.utils.getWaitingRoomControl
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrPeerSessionParams
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfo
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserKickOutType
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.log.LogX
import io.agora.core.common.obs.FcrCallback

/**
 * The panel handles a remote member and the local user differently: for the local user it switches
 * devices directly, and for others it closes media only with permission and asks for media to be
 * opened through a peer session request.
 */
class FcrUIMemberSettingFragment : FcrBizBindingFragment<FcrMembersSettingFragmentBinding>() {

    /**
     * Session keys for the peer-session requests that ask a remote member to open their camera or
     * microphone; the receiving side tells the two requests apart by these keys.
     */
    private val kPeerSessionOpenCamera = "REQUEST_OPEN_CAMERA"
    private val kPeerSessionOpenMic = "REQUEST_OPEN_MICROPHONE"
    /**
     * Passed unchanged as the duration field of every FcrPeerSessionParams built here.
     */
    private val kSessionDuration = 30

    /**
     * Assigned in initView only when the member is found, and replaced by userObserver on updates;
     * every method that reads it must run after that assignment, or the lateinit access throws.
     */
    internal lateinit var userInfo: AgoraBaseUserInfo
    /**
     * True when the member is the same user as mainLocalUser; it chooses between direct device
     * control and permission or request flows, and decides which labels are shown.
     */
    private var isLocalUser = false
    /**
     * Both media flags are derived from the streams cache by updateMediaState and decide whether a
     * tap on the audio or video row closes or opens.
     */
    private var isVideoOpen = false
    private var isAudioOpen = false
    /**
     * Holds the last role-change dialog so its cancel handler and the member-left callback can
     * dismiss it.
     */
    var makeHostDialog: FcrUIMemberMakeHostDialog? = null
    /**
     * Holds only this member's streams, at most one entry per streamId, because the stream
     * observer removes a matching id before it adds.
     */
    private val streams = mutableListOf<AgoraRteStreamInfo>()

    /**
     * Null when the fragment has no arguments; initView tests it with == true, so null is treated
     * like false and the main room control is used.
     */
    private val isWaitingRoomUser: Boolean? by lazy {
        arguments?.getBoolean(IS_WAITING_ROOM_USER, false)
    }
    /**
     * Chosen once in initView; every lookup, action and observer registration goes through this
     * control, so waiting-room members are handled entirely by the waiting-room control.
     */
    internal var baseRoomControl: FcrBaseRoomControl<*>? = null

    override fun onCreateViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FcrMembersSettingFragmentBinding {
        return FcrMembersSettingFragmentBinding.inflate(inflater, container, false)
    }

    override fun initView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) {
        // A missing id becomes an empty string and the lookup still runs; if the control returns
        // no user, the panel dismisses itself.
        val dialogUserId = arguments?.getString(USER_ID) ?: ""
        baseRoomControl = if (isWaitingRoomUser == true) {
            getWaitingRoomControl()
        } else {
            roomProvider.baseRoomControl
        }
        // Also null when no room control is available, which leads to the dismiss branch.
        val user = baseRoomControl?.userControl?.getUser(dialogUserId)
        if (user != null) {
            userInfo = user
            // When mainLocalUser is null the member is treated as remote.
            isLocalUser = getMainLocalUser()?.let { it.userId == user.userId } ?: false
            // updateUserInfo and setupView have to run before updateView, because updateView
            // computes media state from the streams that setupView adds to the cache.
            updateUserInfo()
            setupView()
            updateView()
        } else {
            FcrFragmentHelper.dismiss(requireActivity())
        }
    }

    /**
     * Redraws the avatar, name, role badges and co-host row from userInfo; it runs at start and
     * after every user update.
     */
    private fun updateUserInfo() {
        val avatar = userInfo.avatar ?: ""
        // A non-empty avatar URL replaces both generated avatar views with the image loaded by
        // Glide; the load is skipped if the fragment has no context.
        if (avatar.isNotEmpty()) {
            binding.ivMemberSettingAvatar.gone()
            binding.tvMemberSettingAvatar.gone()
            binding.ivMemberRealAvatar.show()
            context?.let { c ->
                Glide.with(c).load(avatar).into(binding.ivMemberRealAvatar)
            }
        } else {
            binding.ivMemberRealAvatar.gone()
            // Without an avatar URL, the connector type picks the placeholder: initials on a
            // name-derived colour for app users, a phone icon for PSTN, and a device icon for H323
            // or SIP. Any other type leaves the placeholder views unchanged.
            when (userInfo.connectorType) {
                AgoraRteRoomConnectorType.NONE -> {
                    binding.ivMemberSettingAvatar.visibility = View.GONE
                    binding.tvMemberSettingAvatar.visibility = View.VISIBLE
                    binding.tvMemberSettingAvatar.setText(
                        userInfo.userName.generateAvatar()
                    )
                    binding.cvMemberSettingAvatar.setCardBackgroundColor(
                        Color.parseColor(userInfo.userName.generateAvatarColor(requireContext().resources))
                    )
                }
                AgoraRteRoomConnectorType.PSTN -> {
                    binding.tvMemberSettingAvatar.visibility = View.GONE
                    binding.ivMemberSettingAvatar.visibility = View.VISIBLE
                    binding.ivMemberSettingAvatar.setImageResource(R.mipmap.fcr_phonecall2)
                    binding.cvMemberSettingAvatar.setCardBackgroundColor(
                        requireContext().getColor(
                            R.color.fcr_ui_scene_ramp_green6
                        )
                    )
                }
                AgoraRteRoomConnectorType.H323,
                AgoraRteRoomConnectorType.SIP -> {
                    binding.tvMemberSettingAvatar.visibility = View.GONE
                    binding.ivMemberSettingAvatar.visibility = View.VISIBLE
                    binding.ivMemberSettingAvatar.setImageResource(R.mipmap.fcr_sipdevice)
                    binding.cvMemberSettingAvatar.setCardBackgroundColor(
                        requireContext().getColor(
                            R.color.fcr_ui_scene_ramp_purple6
                        )
                    )
                }
                else -> {}
            }
        }
        binding.tvMemberSettingName.text = userInfo.userName
        // The host and co-host badges depend only on the role, so at most one of them is visible.
        binding.cardHost.fcrCardHost.visibility = if (userInfo.role == AgoraRteRole.HOST) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.cardCoHost.fcrCardCoHost.visibility = if (userInfo.role == AgoraRteRole.COHOST) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // For a co-host the row offers to revoke the role, drawn in red, and the waiting-room row
        // is hidden. updateView runs after this method and sets that row's visibility again
        // whenever the waiting-room permission info is present.
        if (userInfo.role == AgoraRteRole.COHOST) {
            binding.tvMemberSettingJointHost.text =
                requireContext().getText(R.string.fmt_attendies_options_revokecohost)
            binding.tvMemberSettingJointHost.setTextColor(
                requireContext().getColor(R.color.fcr_ui_scene_ramp_red6)
            )
            binding.ivMemberSettingJointHost.setTintColor(
                R.color.fcr_ui_scene_ramp_red6
            )
            binding.moveToWaitingRoom.visibility = View.GONE
        } else {
            // Any role other than co-host, host included, gets the neutral "set co-host" wording
            // and colours.
            binding.tvMemberSettingJointHost.text =
                requireContext().getText(R.string.fmt_attendies_options_setcohost)
            binding.tvMemberSettingJointHost.setTextColor(
                requireContext().getColor(R.color.fcr_ui_scene_icontext1)
            )
            binding.ivMemberSettingJointHost.setTintColor(
                R.color.fcr_ui_scene_icontext5
            )
        }
    }

    /**
     * True only for users connected through the app. Phone and device connectors fail it, so
     * media, chat and role actions stay hidden for them.
     */
    private fun AgoraBaseUserInfo.connectTypeIsNone(): Boolean {
        return connectorType == AgoraRteRoomConnectorType.NONE
    }

    /**
     * Each block runs only when the permission info is non-null; otherwise that row keeps its
     * previous or layout visibility. For the audio row: if the local user has STREAM_MUTE_AUDIO
     * enabled, the target roles include the member's role value, and the member's connector is
     * NONE, the row is shown. A local user on PSTN fails the connector test and the row is hidden.
     */
    private fun updateView() {
        val privilegeControl = baseRoomControl?.privilegeControl
        privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_MUTE_AUDIO)?.let {
            // When info is null, ids is null and the contains check is false, so only the
            // local-user case passes the target test.
            val ids = it.info?.targetRoles?.map { role ->
                role.value
            }
            // The local user always passes the role-target test for their own row, but the enable
            // flag and connector checks still apply.
            val enable = ids?.contains(userInfo.role.value) == true || isLocalUser
            binding.rlMemberSettingAudio.visibility =
                if (it.enable && enable && userInfo.connectTypeIsNone()) View.VISIBLE else View.GONE
        }
        privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_STOP_VIDEO)?.let {
            val ids = it.info?.targetRoles?.map { role ->
                role.value
            }
            val enable = ids?.contains(userInfo.role.value) == true || isLocalUser
            binding.rlMemberSettingVideo.visibility =
                if (it.enable && enable && userInfo.connectTypeIsNone()) View.VISIBLE else View.GONE
        }
        // Visibility here ignores the permission's enable flag and needs only that the member is a
        // remote app user; onClickChat checks enable when the row is tapped.
        privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_SEND_PRIVATE)?.let {
            binding.cvMemberSettingInteraction.visibility =
                if (!isLocalUser && userInfo.connectTypeIsNone()) View.VISIBLE else View.GONE
        }
        // The make-host and co-host rows share one condition: the local user holds USER_SET_ROLE
        // enabled, the member is remote, and the member uses the app.
        privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.USER_SET_ROLE)?.let {
            binding.rlMemberSettingMakeHost.visibility =
                if (it.enable && !isLocalUser && userInfo.connectTypeIsNone()) View.VISIBLE else View.GONE
            binding.rlMemberSettingJointHost.visibility =
                if (it.enable && !isLocalUser && userInfo.connectTypeIsNone()) View.VISIBLE else View.GONE
        }
        // The rename row depends only on the role targets or on being the local user, not on
        // enable; onClickRename checks enable at tap time.
        privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.USER_CHANGE_NAME)?.let {
            val ids = it.info?.targetRoles?.map { role ->
                role.value
            }
            val enable = ids?.contains(userInfo.role.value) == true || isLocalUser
            binding.rlMemberSettingRename.visibility = if (enable) View.VISIBLE else View.GONE
        }
        privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.WAITING_ROOM_ADD_USER)?.let {
            val ids = it.info?.targetRoles?.map { role ->
                role.value
            }
            // isLocalUser makes the target check true, but the visibility line also requires a
            // remote member, so the local user never sees this row.
            val enable = ids?.contains(userInfo.role.value) == true || isLocalUser
            binding.moveToWaitingRoom.visibility =
                if (it.enable && enable && !isLocalUser && userInfo.connectTypeIsNone()) View.VISIBLE else View.GONE
        }
        privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.USER_KICK_OUT)?.let {
            val ids = it.info?.targetRoles?.map { role ->
                role.value
            }
            // Removal has no local-user shortcut in the target test, and the local user is
            // excluded again on the next line.
            val enable = ids?.contains(userInfo.role.value) == true
            binding.rlMemberSettingRemove.visibility =
                if (it.enable && enable && !isLocalUser) View.VISIBLE else View.GONE
        }
        // Media flags must be recomputed before the media rows are drawn, because both view
        // updaters read isAudioOpen and isVideoOpen.
        updateMediaState()
        updateMediaView()
        updatePinView()
    }

    /**
     * Runs once from initView: it seeds the stream cache, wires the click handlers, subscribes to
     * live data and registers observers.
     */
    private fun setupView() {
        // Initial snapshot of the member's streams; later stream events reconcile this list by
        // streamId.
        baseRoomControl?.streamControl?.getStreamsByUserId(userInfo.userId)?.let {
            streams.addAll(it)
        }
        // A tap on the backdrop pops the back stack; the content card below has its own empty
        // listener so taps inside the menu do not reach the root.
        binding.root.setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
        binding.cvMemberMenuContent.setOnClickListener {// 不处理
        }
        binding.tvMemberSettingCancel.setOnClickListener {
            FcrFragmentHelper.dismiss(requireActivity())
        }
        binding.rlMemberSettingHands.setOnClickListener {
            FcrFragmentHelper.dismiss(requireActivity())
        }
        // On a tablet in landscape, a close_wrapper message is posted on the room's message bus
        // before private chat opens.
        binding.rlMemberSettingChat.setOnClickListener {
            FcrFragmentHelper.dismiss(requireActivity())
            if (FcrDeviceUtils.isTablet(requireContext())) {
                if (!FcrDeviceUtils.isPortrait(requireContext())) {
                    FcrMessageBus.get(roomId).post(FcrMessage("close_wrapper"))
                }
            }
            onClickChat()
        }
        binding.rlMemberSettingAudio.setOnClickListener {
            onClickAudio()
        }
        binding.rlMemberSettingVideo.setOnClickListener {
            onClickVideo()
        }
        binding.rlMemberSettingFocus.setOnClickListener {
            FcrFragmentHelper.dismiss(requireActivity())
        }
        // Pin state is toggled before the panel is dismissed, so the toast is shown from this
        // fragment.
        binding.rlMemberSettingPin.setOnClickListener {
            onClickPin()
            FcrFragmentHelper.dismiss(requireActivity())
        }
        binding.rlMemberSettingMakeHost.setOnClickListener {
            onClickMakeHost()
        }
        binding.rlMemberSettingJointHost.setOnClickListener {
            onClickJointHost()
        }
        binding.rlMemberSettingRename.setOnClickListener {
            onClickRename()
        }
        binding.rlMemberSettingAllowRecording.setOnClickListener {
            FcrFragmentHelper.dismiss(requireActivity())
        }
        binding.rlMemberSettingRemove.setOnClickListener {
            onClickRemove()
        }
        binding.moveToWaitingRoom.setOnClickListener {
            onClickMoveTOWaitingRoom()
        }

        // Only the local user follows live device audio state; a remote member's audio label comes
        // from stream flags through updateMediaView.
        if (isLocalUser) {
            FcrUIDeviceProvider.scope {
                getAudioLocalStateLiveData().observe(this@FcrUIMemberSettingFragment) { state ->
                    setAudioUIState(state)
                }
            }
        }
        // For remote members, the local user's waiting-room join status controls the move row: a
        // true first flag recomputes all rows, and a false one hides the move row.
        if (!isLocalUser) {
            FcrWaitingRoomManager.getInstance().getLocalUserWaitingRoomJoinStatuesLiveData()
                .observe(this) {
                    if (it.first) {
                        updateView()
                    } else {
                        binding.moveToWaitingRoom.visibility = View.GONE
                    }
                }
        }
        // Observers are registered last, after userInfo and the stream cache are ready, so early
        // callbacks find valid state; cleanData removes the same three instances.
        baseRoomControl?.userControl?.addObserver(userObserver)
        baseRoomControl?.streamControl?.addObserver(streamObserver)
        baseRoomControl?.privilegeControl?.addObserver(permissionObserver)
    }

    /**
     * Only the main room control supports moving users to the waiting room; in other room types
     * the request is not sent and only a warning is logged.
     */
    private fun onClickMoveTOWaitingRoom() {
        showLoading()
        // The API takes a list of ids; this panel always sends the single member.
        val users = arrayListOf<String>(userInfo.userId)
        if (FcrRoomControlManager.getRoomControlType(roomId) == FcrRoomControlType.MAIN_ROOM) {
            (baseRoomControl as? FcrMainRoomControl)?.moveToWaitingRoomByUserIds(
                users, object : FcrCallback<Any> {
                    override fun onSuccess(res: Any?) {
                        hideLoading()
                        // The callback may arrive after the fragment has been detached, and
                        // requireActivity would throw then, so the toast and dismiss run only
                        // while the fragment is added.
                        if (isAdded) {
                            FcrToast.normal(
                                String.format(
                                    requireActivity().getString(R.string.fmt_waitingroom_put_in_success),
                                    userInfo.userName
                                )
                            )
                            FcrFragmentHelper.dismiss(requireActivity())
                        }
                    }

                    override fun onFailure(error: AgoraRteError) {
                        super.onFailure(error)
                        if (isAdded) {
                            // the room creator cannot be moved to the waiting room
                            if (error.code == 732403470) {
                                FcrToast.normal(R.string.fmt_waitingroom_mobile_notice_popup_label_unable_move_creator)
                                hideLoading()
                                return
                            }
                            // Other failures show the server message as an alarm toast when one is
                            // present.
                            error.message?.let { msg ->
                                FcrToast.alarm(msg)
                            }
                            hideLoading()
                        }
                    }
                }
            )
        } else {
            LogX.w(tag, "${FcrRoomControlManager.getRoomControlType(roomId)} not support moveToWaitingRoomByUserIds}")
            hideLoading()
        }
    }

    /**
     * The action follows the stream-derived flag: an open microphone stream means the tap mutes
     * it.
     */
    private fun onClickAudio() {
        if (isAudioOpen) {
            closeAudio()
        } else {
            openAudio()
        }
    }

    /**
     * The local user closes their own audio directly. For a remote member the local user needs
     * STREAM_MUTE_AUDIO covering the member's role; otherwise nothing happens. The close callbacks
     * are empty either way.
     */
    private fun closeAudio() {
        if (isLocalUser) {
            FcrUIMediaCtrlUtil.closeAudioMedia(roomId, userInfo.userId) {}
        } else {
            val permission = baseRoomControl?.privilegeControl?.getLocalUserPermissionInfo(
                FcrPermissionAction.STREAM_MUTE_AUDIO
            )
            val hasPermission = FcrPermissionInfo.hasPermission(permission, userInfo.role.value)
            if (hasPermission) {
                FcrUIMediaCtrlUtil.closeAudioMedia(roomId, userInfo.userId) {}
            }
        }
    }

    /**
     * For the local user with audio disconnected, the scope block starts audio pre-connection and
     * yields true, and the method returns there, so that tap connects audio instead of opening the
     * microphone. Otherwise the microphone is opened through the device provider. A remote member
     * gets a request.
     */
    private fun openAudio() {
        if (isLocalUser) {
            if (FcrUIDeviceProvider.scope {
                    if (getAudioLocalState() == FcrAudioVideoState.DISCONNECTED) {
                        preConnectAudio(requireContext())
                        true
                    } else false
                } == true) return
            FcrUIDeviceProvider.scope {
                tryOpenDevice(roomId, FcrDeviceType.MICROPHONE) { _, _ -> }
            }
        } else {
            audioRequestOpen()
        }
    }

    /**
     * Sends the remote member a peer-session request to open their microphone, with the local
     * user's id, name and role index as the sender. Nothing is sent if the local user or the
     * peer-session control is unavailable, and the result is ignored.
     */
    private fun audioRequestOpen() {
        baseRoomControl?.userControl?.localUser?.let { me ->
            val data: Map<String, Any> = mapOf(
                "sender" to mapOf(
                    "userId" to me.userId,
                    "userName" to me.userName,
                    "userRole" to me.role.index
                )
            )
            val params = FcrPeerSessionParams(
                kPeerSessionOpenMic,
                userInfo.userId,
                kSessionDuration,
                data
            )
            coreEngine.peerSessionControl?.startPeerSession(params, object : FcrCallback<String> {
                override fun onSuccess(res: String?) {
                }
            })
        }
    }

    /**
     * Same toggle rule as audio, driven by the stream-derived camera flag.
     */
    private fun onClickVideo() {
        if (isVideoOpen) {
            closeVideo()
        } else {
            openVideo()
        }
    }

    /**
     * Mirrors closeAudio: a direct close for the local user, and for a remote member only with
     * STREAM_STOP_VIDEO covering the member's role.
     */
    private fun closeVideo() {
        if (isLocalUser) {
            FcrUIMediaCtrlUtil.closeVideoMedia(
                coreEngine, roomId,
                userInfo.userId
            ) {}
        } else {
            val permission = baseRoomControl?.privilegeControl
                ?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_STOP_VIDEO)
            val hasPermission = FcrPermissionInfo.hasPermission(permission, userInfo.role.value)
            if (hasPermission) {
                FcrUIMediaCtrlUtil.closeVideoMedia(
                    coreEngine, roomId,
                    userInfo.userId
                ) {}
            }
        }
    }

    /**
     * The local user may start the camera only if STREAM_START_VIDEO is enabled. That permission
     * is read from the room provider's control, not from baseRoomControl, so it always reflects
     * the main room. If it is denied, a host-forbids toast is shown.
     */
    private fun openVideo() {
        if (isLocalUser) {
            val enableOpenCamera = roomProvider.baseRoomControl?.privilegeControl
                ?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_START_VIDEO)?.enable == true
            if (enableOpenCamera) {
                FcrUIMediaCtrlUtil.openLocalVideo(
                    coreEngine,
                    roomId
                ) {}
            } else {
                FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_camera)
            }
        } else {
            videoRequestOpen()
        }
    }

    /**
     * Camera counterpart of audioRequestOpen: the same sender payload and duration, with the
     * camera request key.
     */
    private fun videoRequestOpen() {
        baseRoomControl?.userControl?.localUser?.let { me ->
            val data: Map<String, Any> = mapOf(
                "sender" to mapOf(
                    "userId" to me.userId,
                    "userName" to me.userName,
                    "userRole" to me.role.index
                )
            )
            val params = FcrPeerSessionParams(
                kPeerSessionOpenCamera,
                userInfo.userId,
                kSessionDuration,
                data
            )
            coreEngine.peerSessionControl?.startPeerSession(params, object : FcrCallback<String> {
                override fun onSuccess(res: String?) {
                }
            })
        }
    }

    /**
     * Permission is checked at tap time because the chat row's visibility ignores the enable flag.
     * When allowed, the panel is dismissed and the private chat UI opens for this member.
     */
    private fun onClickChat() {
        val enable = roomProvider.baseRoomControl?.privilegeControl
            ?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_SEND_PRIVATE)?.enable == true
        if (enable) {
            FcrFragmentHelper.dismiss(requireActivity())
            FcrChatUIHelper.showChatUI(
                parentFragmentManager,
                userInfo,
                roomId,
                roomProvider
            )
        } else {
            FcrToast.alarm(R.string.fmt_attendies_tips_chat_off)
        }
    }

    /**
     * Unpinning is checked first, so a pinned member can always be unpinned even when a hide
     * setting would block pinning. Example: a pinned local user with hideMyVideo on is unpinned
     * rather than refused. Then a local user with hideMyVideo on, or a member without video while
     * hideNoVideoMember is on, is refused. Anyone else is pinned, which replaces any earlier pin.
     */
    private fun onClickPin() {
        val localPinUid = FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.pinUserId
        if (localPinUid == userInfo.userId) {
            FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.pinUserId = null
            FcrToast.normal(R.string.fmt_uimanager_window_un_pin_success)
            return
        }
        if (FcrUISharedSettingDataSource.shared().hideMyVideo && isLocalUser) {
            FcrToast.normal(R.string.fmt_internalsetting_other_hide_my_window_pin_cancelled)
            return
        }
        if (FcrUISharedSettingDataSource.shared().hideNoVideoMember && !isVideoOpen) {
            FcrToast.alarm(R.string.fmt_internalsetting_other_hide_no_video_pin_cancelled)
            return
        }
        FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.pinUserId = userInfo.userId
        FcrToast.normal(R.string.fmt_uimanager_window_pin_success)
    }

    /**
     * Three label states: nobody pinned offers to pin first, this member pinned offers to cancel
     * in red, and someone else pinned offers to replace the pin.
     */
    private fun updatePinView() {
        val pinUid = FcrUISharedSpeakerPinDataSource.getPinData(roomId)?.pinUserId
        binding.apply {
            when {
                null == pinUid -> {
                    tvMemberSettingPin.text =
                        requireContext().getText(R.string.fmt_attendies_options_fixfirst)
                    ivMemberSettingPin.setImageResource(R.mipmap.fcr_pinpage)
                    ivMemberSettingPin.setTintColor(
                        R.color.fcr_ui_scene_icontext1
                    )
                }

                pinUid == userInfo.userId -> {
                    tvMemberSettingPin.text =
                        requireContext().getText(R.string.fmt_attendies_options_cancelfixed)
                    ivMemberSettingPin.setImageResource(R.mipmap.fcr_unpinpage)
                    ivMemberSettingPin.setTintColor(
                        R.color.fcr_ui_scene_ramp_red6
                    )
                }

                else -> {
                    tvMemberSettingPin.text =
                        requireContext().getText(R.string.fmt_attendies_options_replacefixed)
                    ivMemberSettingPin.setImageResource(R.mipmap.fcr_pinpage)
                    ivMemberSettingPin.setTintColor(
                        R.color.fcr_ui_scene_icontext1
                    )
                }
            }
        }
    }

    /**
     * Members who cannot be host get a toast and no dialog. Otherwise a confirmation dialog sends
     * the HOST role on submit; the callback is empty, and the role change reaches the panel
     * through userObserver.
     */
    private fun onClickMakeHost() {
        baseRoomControl?.userControl?.let { userControl ->
            if (!userInfo.isSupportedBeHost(roomId)) {
                val text = resources.getString(R.string.fmt_attendies_toast_cant_sethost)
                FcrToast.normal(text)
                return
            }
            val dialog = FcrUIMemberMakeHostDialog(requireContext())
            dialog.setTitle(requireContext().getString(R.string.fmt_attendies_options_sethost))
                .setInfo(requireContext().getString(R.string.fmt_attendies_tips_setting_make_host_info, userInfo.userName))
                .setSubmit(
                    requireContext().getString(R.string.fmt_attendies_options_sethost)
                ) {
                    userControl.updateRemoteUserRole(
                        userInfo.userId,
                        AgoraRteRole.HOST,
                        object : FcrCallback<Any> {
                            override fun onSuccess(res: Any?) {
                            }
                        }
                    )
                }
                .setCancel {
                    // Dismisses through the field rather than the local variable; the field is
                    // assigned right after the dialog is built, before any tap can happen.
                    makeHostDialog?.dismiss()
                }
                .init()
            makeHostDialog = dialog
            makeHostDialog?.show()
        }
    }

    /**
     * An existing co-host is reverted to participant at once, without confirmation. Other members
     * go through the same support check and confirmation dialog as make-host, with the COHOST
     * role.
     */
    private fun onClickJointHost() {
        baseRoomControl?.userControl?.let { userControl ->
            if (userInfo.role == AgoraRteRole.COHOST) {
                // revoke cohost state
                userControl.updateRemoteUserRole(
                    userInfo.userId,
                    AgoraRteRole.PARTICIPANT,
                    object : FcrCallback<Any> {
                        override fun onSuccess(res: Any?) {
                        }
                    }
                )
            } else {
                if (!userInfo.isSupportedBeHost(roomId)) {
                    val text = resources.getString(R.string.fmt_attendies_toast_cant_setcohost)
                    FcrToast.normal(text)
                    return
                }
                val dialog = FcrUIMemberMakeHostDialog(requireContext())
                dialog.setTitle(requireContext().getString(R.string.fmt_attendies_options_setcohost))
                    .setInfo(requireContext().getString(R.string.fmt_attendies_tips_setting_make_co_host_info, userInfo.userName))
                    .setSubmit(
                        requireContext().getString(R.string.fmt_attendies_options_setcohost)
                    ) {
                        userControl.updateRemoteUserRole(
                            userInfo.userId,
                            AgoraRteRole.COHOST,
                            object : FcrCallback<Any> {
                                override fun onSuccess(res: Any?) {
                                }
                            }
                        )
                    }
                    .setCancel {
                        makeHostDialog?.dismiss()
                    }
                    .init()
                makeHostDialog = dialog
                makeHostDialog?.show()
            }
        }
    }

    /**
     * The rename row is shown without checking enable, so the permission is checked here. When
     * allowed, the rename dialog opens as a child fragment, and its lambda dismisses this panel.
     */
    private fun onClickRename() {
        val enable = baseRoomControl?.privilegeControl
            ?.getLocalUserPermissionInfo(FcrPermissionAction.USER_CHANGE_NAME)?.enable == true
        if (!enable) {
            //权限不足不执行回调
            val text =
                resources.getString(R.string.fmt_security_mainwindow_label_toast_name_change_not_allow)
            FcrToast.normal(text)
            return
        }
        FcrRenameDialog(
            requireActivity(),
            userInfo.userName
        ) {
            FcrFragmentHelper.dismiss(requireActivity())
        }.show(childFragmentManager, null)
    }

    /**
     * Builds the removal confirmation: if the checkbox is ticked the kick is FOREVER, otherwise
     * ONCE. The dialog closes itself when the kick succeeds. The member panel is dismissed right
     * after the dialog is shown.
     */
    private fun onClickRemove() {
        FcrUICheckBoxDialog(requireContext()).apply {
            val users = userInfo.userName
            val format = resources.getString(R.string.fmt_toolbar_tips_leave_confirm_dialog_kick_info_content)
            // The member's name is wrapped in typographic quotes before it is inserted into the
            // title format.
            val title = String.format(format, "“$users”")
            // 踢出房间标题文案
            setTitle(title)
            // 踢出房间说明文案
            setMessageVisible(View.GONE)
            val string = resources.getString(R.string.fmt_waitingroom_mobile_memberlist_options_not_allowed)
            setCheckPrompt(string)
            setBtnPosition(false)
            setFirstButtonText(resources.getString(R.string.fmt_waitingroom_mobile_memberlist_button_cancel))
            setSecondButtonText(resources.getString(R.string.fmt_waitingroom_mobile_memberlist_button_remove))
            setSecondButtonStyle(R.drawable.fcr_ui_btn_red6_l_normal)
            setFirstButtonClick { dismiss() }
            setSecondButtonClick {
                baseRoomControl?.userControl?.let {
                    it.kickOut(
                        userInfo.userId,
                        if (isCheck) AgoraUserKickOutType.FOREVER else AgoraUserKickOutType.ONCE,
                        object : FcrCallback<Any> {
                            override fun onSuccess(res: Any?) {
                                this@apply.dismiss()
                            }
                        }
                    )
                }
            }
            show()
            activity?.let { it1 -> FcrFragmentHelper.dismiss(it1) }
        }
    }

    /**
     * The video row follows isVideoOpen. The audio row goes through setAudioUIState with the
     * device provider's local state, and for a remote member the disconnected branch there is
     * skipped because it also needs isLocalUser.
     */
    private fun updateMediaView() {
        if (isVideoOpen) {
            videoVisibleTypeToClose()
        } else {
            videoVisibleTypeToOpen()
        }
        FcrUIDeviceProvider.scope {
            setAudioUIState(getAudioLocalState())
        }
    }

    /**
     * Events for other users are ignored. Added and updated streams replace any cached entry with
     * the same streamId, and removed ones are dropped. Example: an update for a cached id leaves
     * one entry with the new flags, not two. Every matching event refreshes the media flags and
     * rows.
     */
    private val streamObserver = object : FcrStreamObserver {
        override fun onStreamsAdded(roomId: String, event: MutableList<AgoraRteStreamEvent>) {
            event.forEach {
                val userId = it.modifiedStream.owner.userId
                if (userId == userInfo.userId) {
                    val stream = it.modifiedStream
                    streams.removeAll { steam -> steam.streamId == stream.streamId }
                    streams.add(stream)
                    updateMediaState()
                    updateMediaView()
                }
            }
        }

        override fun onStreamsRemoved(roomId: String, event: MutableList<AgoraRteStreamEvent>) {
            event.forEach {
                val userId = it.modifiedStream.owner.userId
                if (userId == userInfo.userId) {
                    val stream = it.modifiedStream
                    streams.removeAll { steam -> steam.streamId == stream.streamId }
                    updateMediaState()
                    updateMediaView()
                }
            }
        }

        override fun onStreamsUpdated(roomId: String, event: MutableList<AgoraRteStreamEvent>) {
            event.forEach {
                val userId = it.modifiedStream.owner.userId
                if (userId == userInfo.userId) {
                    val stream = it.modifiedStream
                    streams.removeAll { steam -> steam.streamId == stream.streamId }
                    streams.add(stream)
                    updateMediaState()
                    updateMediaView()
                }
            }
        }
    }

    /**
     * Both flags are reset and then set if any cached stream has them. With one stream with the
     * microphone open and another with the camera off, audio is open and video is closed. An empty
     * cache gives both false.
     */
    private fun updateMediaState() {
        isAudioOpen = false
        isVideoOpen = false
        streams.forEach { stream ->
            if (stream.isOpenMicAudioDevice()) {
                isAudioOpen = true
            }
            if (stream.isCameraVideoEnable()) {
                isVideoOpen = true
            }
        }
    }

    /**
     * Called from the local audio live data and from updateMediaView. A disconnected local user
     * gets the connect-audio label and an icon whose two layers are tinted separately. In every
     * other case the microphone row follows isAudioOpen.
     */
    internal fun setAudioUIState(state: FcrAudioVideoState) {
        // 未插入，重置状态
        if (state == FcrAudioVideoState.DISCONNECTED && isLocalUser) {
            binding.tvMemberSettingAudio.text = requireActivity().resources.getString(R.string.fmt_toolbar_label_connectaudio)
            binding.tvMemberSettingAudio.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_icontext1))
            val drawable = (AppCompatResources.getDrawable(
                requireActivity(), R.drawable.fcr_connect_audio
            ) as LayerDrawable).apply {
                getDrawable(0).setColorFilter(
                    requireActivity().resources.getColor(R.color.fcr_web_ui_scene_mainicon1),
                    PorterDuff.Mode.SRC_IN
                )
                getDrawable(1).setColorFilter(
                    requireActivity().resources.getColor(R.color.fcr_ui_scene_ramp_green6),
                    PorterDuff.Mode.SRC_IN
                )
            }
            binding.ivMemberSettingAudio.setImageDrawable(drawable)
        } else {
            if (isAudioOpen) {
                audioVisibleTypeToClose()
            } else {
                audioVisibleTypeToOpen()
            }
        }
    }

    /**
     * Muted state: the local user is offered unmute, and a remote member is offered a request to
     * unmute, which matches openAudio sending a request for remote members.
     */
    private fun audioVisibleTypeToOpen() {
        binding.ivMemberSettingAudio.setImageResource(R.mipmap.fcr_mobile_mcrophoneon2)
        binding.ivMemberSettingAudio.setTintColor(R.color.fcr_ui_scene_icontext1)
        binding.tvMemberSettingAudio.text = if (isLocalUser) {
            requireContext().getText(R.string.fmt_device_label_audio_unmute)
        } else {
            requireContext().getText(R.string.fmt_attendies_options_applyunmute)
        }
        binding.tvMemberSettingAudio.setTextColor(
            requireContext().getColor(R.color.fcr_ui_scene_icontext1)
        )
    }

    /**
     * Open-microphone state: the row offers to mute, shown in red for the local user and for
     * remote members alike.
     */
    private fun audioVisibleTypeToClose() {
        binding.ivMemberSettingAudio.setImageResource(R.mipmap.fcr_mobile_mcrophoneoff2)
        binding.ivMemberSettingAudio.setTintColor(R.color.fcr_ui_scene_ramp_red6)
        binding.tvMemberSettingAudio.text = requireContext().getText(R.string.fmt_device_label_audio_mute)
        binding.tvMemberSettingAudio.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_ramp_red6))
    }

    /**
     * Camera-off state: the label offers to start video for the local user and to ask a remote
     * member to open the camera.
     */
    private fun videoVisibleTypeToOpen() {
        binding.ivMemberSettingVideo.setImageResource(R.mipmap.fcr_mobile_camera2)
        binding.ivMemberSettingVideo.setTintColor(R.color.fcr_ui_scene_icontext1)
        binding.tvMemberSettingVideo.text = if (isLocalUser) {
            requireContext().getText(R.string.fmt_device_label_video_start)
        } else {
            requireContext().getText(R.string.fmt_sip_button_opencamera)
        }
        binding.tvMemberSettingVideo.setTextColor(
            requireContext().getColor(R.color.fcr_ui_scene_icontext1)
        )
    }

    private fun videoVisibleTypeToClose() {
        binding.ivMemberSettingVideo.setImageResource(R.mipmap.fcr_mobile_cameraoff2)
        binding.ivMemberSettingVideo.setTintColor(R.color.fcr_ui_scene_ramp_red6)
        binding.tvMemberSettingVideo.text = requireContext().getText(R.string.fmt_device_label_video_stop)
        binding.tvMemberSettingVideo.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_ramp_red6))
    }

    /**
     * If the member leaves, the panel and any open role dialog are dismissed. On info updates, the
     * member's entry replaces userInfo. The views are redrawn on every update event, even one that
     * did not include this member, because role changes of others do not matter but permission
     * outcomes depend on the latest userInfo.
     */
    private val userObserver = object : FcrUserObserver {
        override fun onRemoteUsersLeft(roomId: String, events: MutableList<FcrUserLeftEvent>) {
            events.forEach {
                val user = it.userInfo
                if (user.userId == userInfo.userId) {
                    FcrFragmentHelper.dismiss(requireActivity())
                    makeHostDialog?.dismiss()
                }
            }
        }

        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            event.modifiedUser.forEach {
                if (it.userId == userInfo.userId) {
                    userInfo = it
                }
            }
            updateUserInfo()
            updateView()
        }
    }

    /**
     * Any security update may change what the local user may do, so every row's visibility is
     * recomputed.
     */
    private val permissionObserver = object : FcrPrivilegeObserver {
        override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
            super.onSecurityInfoUpdated(roomId, event)
            updateView()
        }
    }

    /**
     * Unregisters the three observers added in setupView. If initView dismissed early, they were
     * never added, and removal runs anyway against whichever control was chosen.
     */
    private fun cleanData() {
        baseRoomControl?.userControl?.removeObserver(userObserver)
        baseRoomControl?.streamControl?.removeObserver(streamObserver)
        baseRoomControl?.privilegeControl?.removeObserver(permissionObserver)
    }

    /**
     * Observers are removed before the view is torn down, so their callbacks cannot touch binding
     * after it is gone.
     */
    override fun onDestroyView() {
        cleanData()
        super.onDestroyView()
    }

    companion object {
        private const val USER_ID = "USER_ID"
        private const val IS_WAITING_ROOM_USER = "is_waiting_room_user"

        /**
         * Packs the member id and the waiting-room flag into arguments, binds the room id to the
         * fragment, and shows it in the given container. The waiting-room flag decides which room
         * control initView uses.
         */
        fun show(
            roomId: String,
            userId: String,
            activity: FragmentActivity,
            containerViewId: Int,
            isWaitingRoomUser: Boolean = false
        ) {
            val args = Bundle().apply {
                putString(USER_ID, userId)
                putBoolean(IS_WAITING_ROOM_USER, isWaitingRoomUser)
            }
            val fragment = FcrUIMemberSettingFragment().apply { setArguments(args) }
            FcrFragmentHelper.bindRoomId(fragment, roomId)
            FcrFragmentHelper.show(activity, containerViewId, fragment, false)
        }
    }
}
