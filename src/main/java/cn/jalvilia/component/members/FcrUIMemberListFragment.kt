/*
 * Shows the room's members in a RecyclerView, keeps the list current from live room events, and
 * offers host actions in a bottom bar. On view creation the fragment builds a MemberListAdapter
 * and seeds a FcrUIMemberListDataSource from the current users, streams and active whiteboard
 * owner. It then registers user, interpreter, stream, whiteboard, microphone-volume and spotlight
 * observers that push each change into the data source or straight into a row. updateListVisible
 * posts the member count and hands the data source's list to the adapter, which sorts and redraws
 * it. Bottom-bar buttons follow the local user's permissions and are laid out again when
 * orientation or roles change; cleanData undoes every registration in onDestroyView.
 */
package cn.jalvilia.component.members

import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.data.FcrUIMemberListDataSource
import cn.jalvilia.component.members.data.MediaDeviceType
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jalvilia.component.members.interfaces.FcrMembersSettingDialogCallBack
import cn.jalvilia.component.members.view.FcrUIMemberSettingDialog
import cn.jalvilia.component.members.view.utils.FcrMemberItemDecoration
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.rename.FcrRenameDialog
import com.bumptech.glide.Glide
import cn.jalvilia.interpreter.constant.FcrInterpreterConstants
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMemberListItemLayoutBinding
import cn.jalvilia.ui.databinding.FcrMembersListFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUIInputDialog
import cn.jalvilia.ui.foundation.component.loading.FcrLoadingDialog
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrRoomControlType
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerSpotlightDataSource
import cn.jalvilia.utils.getLocalUserId
import cn.jalvilia.utils.getMainLocalUser
import cn.jalvilia.utils.setTintColor
import cn.jalvilia.video.window.model.FcrUIVideoWindowSpeakerSpotlightItem
import cn.jalvilia.video.window.remote.SpeakerSpotlightPoolCallback
import io.agora.agoracore.core2.bean.FcrInterpreterRoomInfo
import io.agora.agoracore.core2.bean.FcrInterpreterState
import io.agora.agoracore.core2.bean.FcrInterpreterUserInfo
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.board.bean.FcrBoardLogType
import io.agora.agoracore.core2.control.observer.FcrInterpreterObserver
import io.agora.agoracore.core2.control.observer.FcrMobileMediaObserver
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.api.FcrUserControl
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedReason
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalAudioStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalVideoStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteRemoteAudioStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteRemoteVideoStats
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteUserPropertiesUpdatedEvent
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.log.LogX
import io.agora.core.common.obs.FcrCallback

/**
 * The adapter and the data source are lateinit and set only in setupView, so any method that
 * touches them must not run before initView.
 */
class FcrUIMemberListFragment : FcrBizBindingFragment<FcrMembersListFragmentBinding>() {
    internal lateinit var adapter: MemberListAdapter

    /**
     * Lazy, so SettingDialogCallback is built only when onClickMore first opens the settings
     * dialog.
     */
    private val settingHandler: FcrMembersSettingDialogCallBack by lazy {
        SettingDialogCallback(this)
    }

    /**
     * Re-read from roomProvider on every access, so it turns null once no room control is
     * available; userControl and privilegeControl below chain from it and are null in that case
     * too.
     */
    private val roomControl: FcrBaseRoomControl<*>?
        get() {
            return roomProvider.baseRoomControl
        }

    private val userControl: FcrUserControl?
        get() {
            return roomControl?.userControl
        }

    private val privilegeControl: FcrPrivilegeControl?
        get() {
            return roomControl?.privilegeControl
        }

    /**
     * Read by updateListVisible, searchString and the observers, and cleaned in cleanData; the
     * adapter shows a copy of its list, not the list itself.
     */
    lateinit var dataSource: FcrUIMemberListDataSource

    /**
     * Kept so that onConfigurationChanged can forward the new orientation to an open settings
     * dialog.
     */
    private var memberSettingDialog: FcrUIMemberSettingDialog? = null

    /**
     * A new instance replaces this one on each revokeHostByKey call.
     */
    var loadingDialog: FcrLoadingDialog? = null

    /**
     * While true, updateListVisible still posts the count but leaves the adapter alone, so live
     * updates do not overwrite the filtered results until the search text is cleared.
     */
    private var isSearching: Boolean = false

    /**
     * setupView already calls updateBottomView, and both layout paths call it again, so button
     * visibility is recomputed after the layout manager and weights change.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        setupView()

        // 如果直接开启横屏则进行横屏布局
        if (FcrDeviceUtils.isPortrait(requireContext())) {
            portraitLayout()
        } else {
            landscapeLayout()
        }
    }

    private fun setupView() {
        // The empty listener makes the root clickable, so taps on empty space are consumed by this
        // view instead of reaching views beneath it.
        binding.root.setOnClickListener { }
        // With no local user the role falls back to PARTICIPANT, which in onBindViewHolder makes
        // rows of phone, SIP and H.323 users non-clickable.
        adapter = MemberListAdapter(
            context = requireContext(),
            localRole = roomControl?.userControl?.localUser?.role ?: AgoraRteRole.PARTICIPANT,
            roomControl = roomControl,
            onClickUser = MemberClickHandler(this)
        )

        val recycleViewDecoration = FcrMemberItemDecoration(requireContext())

        binding.rvMemberList.layoutManager = LinearLayoutManager(requireContext())
        // No item animator, so the frequent notifyDataSetChanged and notifyItemChanged calls
        // redraw rows without animation.
        binding.rvMemberList.itemAnimator = null
        binding.rvMemberList.addItemDecoration(recycleViewDecoration)
        binding.rvMemberList.adapter = this@FcrUIMemberListFragment.adapter

        // The data source gets a MemberDataObserver holding this fragment, so it is created only
        // after the adapter it ends up feeding.
        dataSource = FcrUIMemberListDataSource(requireContext(), roomId, MemberDataObserver(this))
        // The whiteboard owner is passed only while the board is active; an inactive board or a
        // missing board control gives null.
        this@FcrUIMemberListFragment.dataSource.resetList(
            users = roomControl?.userControl?.getUserList() ?: emptyList(),
            streams = roomControl?.streamControl?.getStreams() ?: emptyMap(),
            whiteBoardUserId = roomControl?.sharingControl?.boardControl?.boardActiveInfo?.let {
                if (it.isActive) it.ownerUserId else null
            }
        )
        // Sorts whatever the adapter holds at this point and redraws all rows.
        adapter.sortMemberListAndNotifyDataSetChanged()

        // One button serves two actions; updateBottomView sets its text to match whichever branch
        // this click will take.
        binding.tvMembersRevoke.setOnClickListener {
            // 有收回权限时直接收回，否则输入主持人密钥申领主持人
            if (hasRevoke()) {
                revokeHost()
            } else {
                // Host-key entry is limited to numeric input, and the dialog reports back through
                // RevokeHostKeyAction.
                val dialog = FcrUIInputDialog(requireContext(), RevokeHostKeyAction(this))
                dialog.setTitle(getString(R.string.fmt_hostkey_input_hostkey_title_enter_key))
                dialog.setHint(getString(R.string.fmt_hostkey_input_hostkey_text_hint_enter_key))
                dialog.setInputType(InputType.TYPE_CLASS_NUMBER)
                dialog.setMaxLength(5000)
                dialog.show()
            }
        }

        binding.tvMembersMuteAll.setOnClickListener {
            onClickMuteAll()
        }
        binding.tvMembersApplyAudio.setOnClickListener {
            onClickApplyAllUnMute()
        }
        binding.ivMembersMore.setOnClickListener {
            onClickMore()
        }
        binding.tvMembersRename.setOnClickListener { onClickRename() }
        // Every text change re-filters the full list; see searchString.
        binding.fcrMembersSearch.setTextChangedListener { searchString(it) }

        // Spotlight markers are tracked only when the shared spotlight setting is on; otherwise no
        // callback is registered.
        if (FcrUISharedSettingDataSource.shared().spotLight) {
            // Each spotlight entry names an audio stream, which is matched against the current
            // stream list to find its owner; entries whose stream is not listed are skipped.
            FcrUISharedSpeakerSpotlightDataSource.getSpotlightPool(roomId)?.spotlights?.forEach {
                val streamInfo = roomControl?.streamControl?.streamList?.find { stream ->
                    stream.streamId == it.audioStreamId
                }
                if (streamInfo != null) {
                    adapter.addSpotLightUserId(streamInfo!!.owner.userId)
                }
            }
            // Registered after the initial pass, so later additions and removals arrive through
            // spotlightObserver.
            FcrUISharedSpeakerSpotlightDataSource.getSpotlightPool(roomId)?.addSpeakerSpotlightCallback(spotlightObserver)
        }

        updateBottomView()
        // The order of these registrations is not significant, but each one must be mirrored by a
        // removal in cleanData; the interpreter observer exists only on a main-room control.
        roomControl?.userControl?.addObserver(mainRoomUserObserver)
        if (FcrRoomControlManager.getRoomControlType(roomId) == FcrRoomControlType.MAIN_ROOM) {
            (roomControl as? FcrMainRoomControl)?.interpreterControl?.addObserver(interpreterObserver)
        }
        roomControl?.streamControl?.addObserver(streamObserver)
        roomControl?.sharingControl?.boardControl?.addObserver(boardObserver)
        coreEngine.mobileMediaControl.addObserver(mediaObserver)
    }

    /**
     * Shows a loading dialog, then claims the host role with the entered key; the result goes to
     * RevokeHostCallback, which is given both the input dialog and this fragment.
     */
    fun revokeHostByKey(dialog: FcrUIInputDialog, key: String) {
        loadingDialog = FcrLoadingDialog(requireContext())
        loadingDialog?.show()

        userControl?.claimHost(key, RevokeHostCallback(dialog, this))
    }

    /**
     * True when any of the four bar buttons is shown; the More icon is not counted.
     */
    private fun bottomBarIsVisibility(): Boolean {
        binding.apply {
            return tvMembersApplyAudio.isVisible || tvMembersRename.isVisible || tvMembersRevoke.isVisible || tvMembersMuteAll.isVisible
        }
    }

    /**
     * Needs the batch-mute permission enabled and both CO_HOST and PARTICIPANT among its target
     * roles; permission info with targets [PARTICIPANT] only yields false, and missing info yields
     * false.
     */
    private fun hasMuteAll(): Boolean {
        val privilegeControl = roomProvider.baseRoomControl?.privilegeControl
        val permissionInfo = privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_BATCH_MUTE_AUDIO)
        val enable = permissionInfo?.enable ?: false
        val roles = permissionInfo?.info?.targetRoles
        val cohost = roles?.contains(FcrTargetUserType.CO_HOST)?:false
        val participant = roles?.contains(FcrTargetUserType.PARTICIPANT)?:false
        return enable && cohost && participant
    }

    /**
     * Scans the live user list for any HOST; with no user control the result is false.
     */
    private fun hasHostUser(): Boolean {
        return userControl?.userList?.find { it.role == AgoraRteRole.HOST } != null
    }

    /**
     * Revoke is allowed only when the USER_REVOKE_ROLE permission exists and is enabled.
     */
    private fun hasRevoke(): Boolean {
        val privilegeControl = roomProvider.baseRoomControl?.privilegeControl
        val permissionInfo =
            privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.USER_REVOKE_ROLE)
        return permissionInfo?.enable ?: false
    }

    /**
     * Nullable; callers compare with == true, so an unknown setting counts as disabled.
     */
    private fun claimHostEnable(): Boolean? {
        return roomProvider.baseRoomControl?.isHostKeyEnabled
    }

    /**
     * With revoke permission the button shows the retract text and is hidden only for the host;
     * without it, the claim-host text appears only when no HOST is present and host keys are
     * enabled, for example a participant in a room with no host and host keys on. Mute-all and
     * apply-audio share the hasMuteAll condition.
     */
    fun updateBottomView() {
        val role = userControl?.localUser?.role
        if (hasRevoke()) {
            binding.tvMembersRevoke.setText(R.string.fmt_security_options_restract)
            binding.tvMembersRevoke.isVisible = role != AgoraRteRole.HOST
        } else {
            binding.tvMembersRevoke.setText(R.string.fmt_hostkey_participant_button_claim_host)
            binding.tvMembersRevoke.isVisible = !hasHostUser() && claimHostEnable() == true
        }

        binding.tvMembersMuteAll.isVisible = hasMuteAll()
        binding.tvMembersApplyAudio.isVisible = hasMuteAll()
        binding.tvMembersRename.isVisible = true

        binding.ivMembersMore.isVisible = false

        // In portrait the More icon appears only when apply-audio, mute-all and revoke are all
        // visible, and rename is then hidden so the bar keeps one fewer button; in landscape More
        // always stays hidden.
        if (FcrDeviceUtils.isPortrait(requireContext())) {
            binding.ivMembersMore.isVisible =  binding.tvMembersApplyAudio.isVisible && binding.tvMembersMuteAll.isVisible && binding.tvMembersRevoke.isVisible
            binding.tvMembersRename.isVisible = !binding.ivMembersMore.isVisible
        }
    }

    /**
     * The count is posted on the room's message bus even during a search, so it always reflects
     * the full list rather than the filtered one.
     */
    fun updateListVisible() {
        val dataList = dataSource.getDataList()
        val msg = FcrMessage("msg_room_user_count_changed")
        msg.setDataInt(dataList.size)
        FcrMessageBus.get(roomId).post(msg)
        if (!isSearching) {
            // 如果无数据则显示空视图
            binding.vEmpty.root.isVisible = dataList.isEmpty()
            adapter.refresh(dataList)
        }
    }

    private fun hideSearchKeyBoard() {
        // With no focused view the token is null and the call has nothing to hide.
        val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(requireActivity().currentFocus?.windowToken, 0)
    }

    /**
     * Case-insensitive substring match on the user name using the default locale; "al" matches
     * "Alice" and "SALLY". An empty keyword ends the search and restores the full list through
     * updateListVisible. Results are a snapshot of dataSource.dataList and only change on the next
     * keystroke.
     */
    private fun searchString(keyWord: String) {
        if (keyWord.isEmpty()) {
            isSearching = false
            updateListVisible()
        } else {
            isSearching = true
            val list: List<FcrUIMemberData> =
                dataSource.getDataList().filter { it.userInfo.userName.lowercase().contains(keyWord.lowercase()) }
            adapter.refresh(list)
            binding.vEmpty.root.isVisible = list.isEmpty()
        }
    }

    /**
     * Binds one member row; roomControl is kept so the row can look up interpreter assignments and
     * their language property.
     */
    class UserItemViewHolder(
        val binding: FcrMemberListItemLayoutBinding,
        itemView: View,
        val roomControl: FcrBaseRoomControl<*>?
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Recording and cloud markers are always hidden; the screen-share marker follows
         * model.isShareScreen.
         */
        fun setup(model: FcrUIMemberData) {
            setupInfo(model)
            setupAudioMediaState(model)
            setupVideoMediaState(model)
            binding.flMemberScreen.isVisible = model.isShareScreen
            binding.flMemberRecording.isVisible = false
        }

        /**
         * A null listener also hides the More indicator, so rows that cannot be opened show no
         * affordance.
         */
        fun setOnClickListener(l: View.OnClickListener?) {
            if (null != l) {
                binding.root.setOnClickListener(l)
                binding.flMemberMore.isVisible = true
            } else {
                binding.root.setOnClickListener(null)
                binding.flMemberMore.isVisible = false
            }
        }

        fun setupSpotLight(on: Boolean) {
            // isInvisible keeps the spotlight marker's space reserved, so rows do not shift when
            // it toggles.
            binding.cvMemberSpotLight.isInvisible = !on
        }

        fun updateVolume(volume: Int) {
            // Scales the volume by 100, so 50 becomes 0.5f for the volume view.
            binding.avvMemberAudioVolume.updateVolume(volume / 100f)
        }

        /**
         * NONE and any unlisted connector type show the name-based text avatar on the model's
         * color; Color.parseColor throws IllegalArgumentException if avatarColorStr is not a color
         * string. PSTN and SIP/H.323 show fixed device icons on fixed colors.
         */
        private fun setDefaultAvatar(context: Context, model: FcrUIMemberData) {
            when (model.userInfo.connectorType) {
                AgoraRteRoomConnectorType.NONE -> {
                    binding.run {
                        ivMemberAvatar.isVisible = false
                        tvMemberAvatar.isVisible = true
                        tvMemberAvatar.text = model.avatarStr
                        cvMemberAvatar.setCardBackgroundColor(Color.parseColor(model.avatarColorStr))
                    }
                }

                AgoraRteRoomConnectorType.PSTN -> {
                    binding.run {
                        tvMemberAvatar.isVisible = false
                        ivMemberAvatar.isVisible = true
                        ivMemberAvatar.setImageResource(R.mipmap.fcr_phonecall2)
                        cvMemberAvatar.setCardBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_green6))
                    }
                }
                AgoraRteRoomConnectorType.H323, AgoraRteRoomConnectorType.SIP -> {
                    binding.run {
                        tvMemberAvatar.isVisible = false
                        ivMemberAvatar.isVisible = true
                        ivMemberAvatar.setImageResource(R.mipmap.fcr_sipdevice)
                        cvMemberAvatar.setCardBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_purple6))
                    }
                }

                else -> {
                    binding.run {
                        ivMemberAvatar.isVisible = false
                        tvMemberAvatar.isVisible = true
                        tvMemberAvatar.text = model.avatarStr
                        cvMemberAvatar.setCardBackgroundColor(Color.parseColor(model.avatarColorStr))
                    }
                }
            }
        }

        private fun setupInfo(model: FcrUIMemberData) {
            val context = itemView.context
            val userInfo = model.userInfo
            val avatarUrl = userInfo.avatar ?: ""
            // A null avatar counts as empty; a non-empty URL is loaded with Glide into the
            // real-avatar view, and the text avatar is hidden.
            if (avatarUrl.isNotEmpty()) {
                // 使用 Glide 加载网络图片
                binding.ivMemberAvatar.isVisible = true
                binding.ivMemberRealAvatar.isVisible = true
                binding.tvMemberAvatar.isVisible = false
                Glide.with(context)
                    .load(avatarUrl)
                    .into(binding.ivMemberRealAvatar)
            } else {
                // 使用本地预设头像
                binding.ivMemberRealAvatar.isVisible = false
                setDefaultAvatar(context, model)
            }

            val userName = userInfo.userName
            // The local user's name gets a suffix, but the bold span covers only userName.length
            // characters, so for "Ann" only indices 0 to 3 are bold and the suffix stays regular.
            val name = if (model.isLocalUser) {
                userName + context.getString(R.string.fmt_attendies_labels_setting_mine)
            } else {
                userName
            }
            val builder = SpannableString(name)
            builder.setSpan(
                StyleSpan(android.graphics.Typeface.BOLD),
                0,
                userName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.tvMemberName.text = builder

            val hostVisible = userInfo.role == AgoraRteRole.HOST
            val cohostVisible = userInfo.role == AgoraRteRole.COHOST
            val recordVisible = false

            // Every row sets these markers explicitly, because recycled holders may still show a
            // previous member's state.
            binding.run {
                // mark
                cardHost.fcrCardHost.isVisible = hostVisible
                cardCoHost.fcrCardCoHost.isVisible = cohostVisible
                cvMemberCloud.isVisible = recordVisible
            }

            // 如果是同声传译用户 展示小语种
            val roomId = roomControl?.roomInfo?.roomId ?: ""
            var interPreterVisible = false
            if (FcrRoomControlManager.getRoomControlType(roomId) == FcrRoomControlType.MAIN_ROOM) {
                (roomControl as? FcrMainRoomControl)?.interpreterControl?.interpreterUserList?.forEach { interUser ->
                    if (interUser.userId == userInfo.userId) {
                        val code = roomControl?.userControl?.getUserPropertiesByKeyPath("interpreterLangCode", userInfo.userId)
                        if (code is String) {
                            val targetLanguage = FcrLanguage.getLanguage(code)
                            binding.interpreter.root.isVisible = true
                            binding.interpreter.tvTargetLanguage.text = FcrInterpreterConstants.fetchLanguageAbbreviation(targetLanguage, binding.root.context.resources)
                            interPreterVisible = true
                        }
                    }
                }
            }

            // Without any marker the marks row is hidden and the name may take two lines; with one
            // the name is held to a single line.
            if (!hostVisible && !cohostVisible && !interPreterVisible) {
                binding.llMemberMarks.isVisible = false
                binding.tvMemberName.maxLines = 2
            } else {
                binding.llMemberMarks.isVisible = true
                binding.tvMemberName.maxLines = 1
            }

            // Needed because a recycled holder may still show a previous member's interpreter
            // badge.
            if (!interPreterVisible) {
                binding.interpreter.root.isVisible = false
            }
        }

        /**
         * SOFT_WARE shows the mic state, with a volume meter when on and a red muted icon when
         * off; HARD_WARE shows the phone indicator; any other device value shows a grey failed-mic
         * icon. Branches that leave the phone indicator stop its animation first, since recycled
         * rows may still be running it.
         */
        private fun setupAudioMediaState(model: FcrUIMemberData) {
            val context = itemView.context
            if (model.audioDevice == MediaDeviceType.SOFT_WARE) {
                (binding.ivMemberMobile.background as? AnimationDrawable)?.stop()
                binding.run {
                    flMemberMobile.isVisible = false
                    flMemberAudio.isVisible = true
                    if (model.isAudioOn) {
                        sivMemberAudioColor.setBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_green6))
                        ivMemberAudioState.isVisible = false
                        avvMemberAudioVolume.isVisible = true
                    } else {
                        sivMemberAudioColor.setBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_red6))
                        ivMemberAudioState.setImageResource(R.mipmap.fcr_nomute)
                        ivMemberAudioState.setTintColor(R.color.fcr_ui_scene_white10)
                        ivMemberAudioState.isVisible = true
                        avvMemberAudioVolume.isVisible = false
                    }
                }
            } else if (model.audioDevice == MediaDeviceType.HARD_WARE) {
                binding.run {
                    flMemberMobile.isVisible = true
                    flMemberAudio.isVisible = false
                    if (model.isAudioOn) {
                        // Clearing the foreground image lets the animated background show; the
                        // hard cast assumes fcr_members_item_mobile_on inflates to an
                        // AnimationDrawable.
                        ivMemberMobile.setImageResource(0)
                        ivMemberMobile.setBackgroundResource(R.drawable.fcr_members_item_mobile_on)
                        (ivMemberMobile.background as AnimationDrawable).start()
                        sivMemberMobileColor.setBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_green6))
                    } else {
                        (ivMemberMobile.background as? AnimationDrawable)?.stop()
                        ivMemberMobile.setBackgroundResource(0)
                        ivMemberMobile.setImageResource(R.mipmap.fcr_phonecall_silence)
                        sivMemberMobileColor.setBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_red6))
                        ivMemberMobile.setTintColor(R.color.fcr_ui_scene_white10)
                    }
                }
            } else {
                (binding.ivMemberMobile.background as? AnimationDrawable)?.stop()
                binding.run {
                    flMemberMobile.isVisible = false
                    flMemberAudio.isVisible = true
                    sivMemberAudioColor.setBackgroundColor(context.getColor(R.color.fcr_ui_scene_btn2))
                    ivMemberAudioState.setImageResource(R.mipmap.fcr_mutecrash)
                    ivMemberAudioState.setTintColor(R.color.fcr_ui_scene_icontext2)
                    ivMemberAudioState.isVisible = true
                    avvMemberAudioVolume.isVisible = false
                }
            }
        }

        /**
         * ERROR takes precedence over isVideoOn, so a failed camera shows the failed icon even
         * when the flag is set; PSTN rows hide the video slot, and unlisted connector types leave
         * the slot as it was.
         */
        private fun setupVideoMediaState(model: FcrUIMemberData) {
            val context = itemView.context

            when (model.userInfo.connectorType) {
                AgoraRteRoomConnectorType.NONE, AgoraRteRoomConnectorType.H323, AgoraRteRoomConnectorType.SIP -> {
                    binding.flMemberVideo.isVisible = true
                    if (model.videoDevice == MediaDeviceType.ERROR) {
                        binding.run {
                            sivMemberVideoColor.setBackgroundColor(context.getColor(R.color.fcr_ui_scene_btn2))
                            ivMemberVideo.setImageResource(R.mipmap.fcr_cameracrash)
                            ivMemberVideo.setTintColor(R.color.fcr_ui_scene_icontext2)
                        }
                    } else if (model.isVideoOn) {
                        binding.run {
                            sivMemberVideoColor.setBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_purple6))
                            ivMemberVideo.setImageResource(R.mipmap.fcr_camera)
                            ivMemberVideo.setTintColor(R.color.fcr_ui_scene_white10)
                        }
                    } else {
                        binding.run {
                            sivMemberVideoColor.setBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_red6))
                            ivMemberVideo.setImageResource(R.mipmap.fcr_cameraoff1)
                            ivMemberVideo.setTintColor(R.color.fcr_ui_scene_white10)
                        }
                    }
                }

                AgoraRteRoomConnectorType.PSTN -> {
                    binding.flMemberVideo.isVisible = false
                }

                else -> {}
            }
        }
    }

    /**
     * Holds its own sorted copy of the members plus the ids of spotlighted users; onClickUser is
     * invoked with the tapped row's model.
     */
    class MemberListAdapter(
        private val context: Context,
        private var localRole: AgoraRteRole,
        val roomControl: FcrBaseRoomControl<*>?,
        val onClickUser: ((FcrUIMemberData) -> Unit)?
    ) : RecyclerView.Adapter<UserItemViewHolder>() {

        /**
         * Replaced by a mutable copy on each refresh, so the in-place sort never reorders the
         * caller's list.
         */
        private var dataList: MutableList<FcrUIMemberData> = mutableListOf()
        private var spotLightUserIds: MutableList<String> = mutableListOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserItemViewHolder {
            // Inflated without a parent, so no layout params come from the XML; they are set here
            // to fill the list's width.
            val binding = FcrMemberListItemLayoutBinding.inflate(LayoutInflater.from(context))
            val itemView: View = binding.root
            itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return UserItemViewHolder(binding, itemView, roomControl)
        }

        /**
         * Users who are neither HOST nor COHOST cannot open rows of PSTN, H.323 or SIP members; a
         * participant tapping a SIP user's row gets no response, while a co-host can open it.
         */
        override fun onBindViewHolder(holder: UserItemViewHolder, position: Int) {
            val model = dataList[position]
            val userInfo = model.userInfo

            holder.setup(model)
            holder.setupSpotLight(spotLightUserIds.contains(userInfo.userId))
            if (localRole != AgoraRteRole.HOST && localRole != AgoraRteRole.COHOST &&
                (model.userInfo.connectorType == AgoraRteRoomConnectorType.PSTN
                        || model.userInfo.connectorType == AgoraRteRoomConnectorType.H323
                        || model.userInfo.connectorType == AgoraRteRoomConnectorType.SIP)) {
                holder.setOnClickListener(null)
            } else {
                holder.setOnClickListener {
                    onClickUser?.invoke(model)
                }
            }
        }

        /**
         * Counts the adapter's own copy, which may be the filtered search result.
         */
        override fun getItemCount(): Int = dataList.size

        /**
         * Duplicate ids are ignored. The id is stored even when its user has no row yet, so the
         * marker appears once that user's row is bound; only the matching row is redrawn.
         */
        fun addSpotLightUserId(userId: String) {
            if (spotLightUserIds.contains(userId)) {
                return
            }

            spotLightUserIds.add(userId)

            val index = dataList.indexOfFirst {
                it.userInfo.userId == userId
            }
            if (index != -1) {
                notifyItemChanged(index)
            }
        }

        /**
         * Removing an unknown id does nothing; otherwise only the matching row, if present, is
         * redrawn.
         */
        fun removeSpotLightUserId(userId: String) {
            if (!spotLightUserIds.contains(userId)) {
                return
            }

            spotLightUserIds.remove(userId)

            val index = dataList.indexOfFirst {
                it.userInfo.userId == userId
            }
            if (index != -1) {
                notifyItemChanged(index)
            }
        }

        /**
         * Every refresh re-sorts, so the list order never depends on the order given.
         */
        fun refresh(list: List<FcrUIMemberData>) {
            this.dataList = list.toMutableList()
            sortMemberListAndNotifyDataSetChanged()
        }

        /**
         * Re-sorts and redraws every row, so the click rule in onBindViewHolder is re-applied
         * under the new role.
         */
        fun updateLocalRole(role: AgoraRteRole) {
            localRole = role
            LogX.i(TAG, "$localRole , $role")
            sortMemberListAndNotifyDataSetChanged()
        }

        /**
         * Updates only the visible holder without rebinding. indexOf relies on equals; if the
         * member is absent or off screen no holder is found and nothing changes.
         */
        fun updateVolume(item: FcrUIMemberData, volume: Int, recyclerView: RecyclerView) {
            val position = dataList.indexOf(item)
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(position)
            (viewHolder as? UserItemViewHolder)?.updateVolume(volume)
        }

        /**
         * Local user first, then ties broken in turn by the user, role and status comparators;
         * each later comparator is consulted only when all earlier ones tie. The status comparator
         * receives this adapter.
         */
        fun sortMemberListAndNotifyDataSetChanged() {
            val localUserId = roomControl?.userControl?.localUser?.userId
            dataList.sortWith(InterpreterLastComparator(
                CoHostLastComparator(HostLastComparator(LocalUserFirstComparator(localUserId ?: ""))), this))
            notifyDataSetChanged()
        }
    }

    //region observer
    private val boardObserver  = object : FcrWhiteboardObserver {
        // Becoming active records the board owner in the data source, and becoming inactive clears
        // it with null.
        override fun onActive(owner: String, operator: AgoraBaseUserInfo?) {
            super.onActive(owner, operator)
            dataSource.updateWhiteBoardUserId(owner)
        }

        override fun onInactive(
            reason: FcrBoardInactiveReason,
            operator: AgoraBaseUserInfo?
        ) {
            super.onInactive(reason, operator)
            dataSource.updateWhiteBoardUserId(null)
        }

        // These overrides only delegate to the interface defaults and do not touch the list.
        override fun onBackgroundColorUpdated(color: String, operator: AgoraBaseUserInfo?) {
            super.onBackgroundColorUpdated(color, operator)
        }

        override fun onBoardError(errCode: Int, message: String) {
            super.onBoardError(errCode, message)
        }

        override fun onBoardLog(log: String, extra: String?, type: FcrBoardLogType) {
            super.onBoardLog(log, extra, type)
        }

        override fun onConnectionStateUpdated(state: AgoraRteConnectionState) {
            super.onConnectionStateUpdated(state)
        }
    }

    private val streamObserver = object : FcrStreamObserver {
        override fun onFirstRemoteVideoFrameRendered(
            roomId: String,
            streamId: String,
            frameSize: Size
        ) {
            // Frame and stats callbacks only delegate to the defaults; the list reacts to stream
            // adds, removals, updates and volume indications.
            super.onFirstRemoteVideoFrameRendered(roomId, streamId, frameSize)
        }

        override fun onLocalAudioStatsUpdated(
            roomId: String,
            streamId: String,
            audioStats: AgoraRteLocalAudioStats
        ) {
            super.onLocalAudioStatsUpdated(roomId, streamId, audioStats)
        }

        override fun onLocalVideoStatsUpdated(
            roomId: String,
            streamId: String,
            audioStats: AgoraRteLocalVideoStats
        ) {
            super.onLocalVideoStatsUpdated(roomId, streamId, audioStats)
        }

        override fun onRemoteAudioStatsUpdated(
            roomId: String,
            streamId: String,
            audioStats: AgoraRteRemoteAudioStats
        ) {
            super.onRemoteAudioStatsUpdated(roomId, streamId, audioStats)
        }

        override fun onRemoteVideoStatsUpdated(
            roomId: String,
            streamId: String,
            audioStats: AgoraRteRemoteVideoStats
        ) {
            super.onRemoteVideoStatsUpdated(roomId, streamId, audioStats)
        }

        override fun onStreamsAdded(
            roomId: String,
            streamEvents: List<AgoraRteStreamEvent>
        ) {
            // Each event contributes its modifiedStream, applied one at a time in event order.
            streamEvents.forEach { streamEvent ->
                dataSource.updateWithStreamAdd(streamEvent.modifiedStream)
            }
        }

        override fun onStreamsRemoved(
            roomId: String,
            streamEvents: List<AgoraRteStreamEvent>
        ) {
            streamEvents.forEach { streamEvent ->
                dataSource.updateWithStreamRemove(streamEvent.modifiedStream)
            }
        }

        override fun onStreamsUpdated(
            roomId: String,
            streamEvents: List<AgoraRteStreamEvent>
        ) {
            // Updated streams go through the same update path the user observer uses for changed
            // users.
            streamEvents.forEach { streamEvent ->
                dataSource.update(streamEvent.modifiedStream)
            }
        }

        override fun onStreamVolumeIndicationUpdated(
            roomId: String,
            streamId: String,
            volume: Int
        ) {
            // 一个流对应一个用户
            val m = roomControl?.streamControl?.getStreams()?.values?.firstNotNullOfOrNull { info ->
                info.firstOrNull { it.streamId == streamId }
            }

            if (m != null) {
                val member = dataSource.getDataList().find { it.userInfo.userId == m.owner.userId }
                if (member != null) {
                    // The row update is wrapped in runMainThread, so view work happens on the main
                    // thread rather than in the callback's context.
                    runMainThread { adapter.updateVolume(member, volume, binding.rvMemberList) }
                }
            }
        }

        override fun onVideoStreamSizeChanged(
            streamId: String,
            width: Int,
            height: Int
        ) {
            super.onVideoStreamSizeChanged(streamId, width, height)
        }
    }

    private val mainRoomUserObserver = object : FcrUserObserver {
        // Each modified user is pushed into the data source; on a ROLE change the bottom bar is
        // recomputed, and if the local user changed role the adapter re-sorts with the new role.
        override fun onUserInfoUpdated(roomId: String, updatedEvent: AgoraUserUpdatedEvent) {
            updatedEvent.modifiedUser.forEach {
                dataSource.update(it)
                if (updatedEvent.reason == AgoraUserUpdatedReason.ROLE) {
                    // 角色变化时刷新底部栏
                    updateBottomView()
                    updateBottomViewStyle()
                    if (it.userId == getLocalUserId(roomId)) {
                        adapter.updateLocalRole(it.role)
                    }
                }
            }
        }

        override fun onRemoteUsersJoined(
            roomId: String,
            users: List<FcrUserJoinedEvent>
        ) {
            // A joining user is added together with whatever streams they already have, so their
            // media state is correct without waiting for stream events.
            users.forEach {
                dataSource.add(
                    user = it.userInfo,
                    streams = roomControl?.streamControl?.getStreamsByUserId(it.userInfo.userId)
                        ?: emptyList()
                )
                // A joining HOST changes hasHostUser, which can hide the claim-host button.
                if (it.userInfo.role == AgoraRteRole.HOST) {
                    updateBottomView()
                    updateBottomViewStyle()
                }
            }
        }

        override fun onRemoteUsersLeft(roomId: String, users: List<FcrUserLeftEvent>) {
            users.forEach {
                // A leaving HOST can make the claim-host button reappear, so the bar is recomputed
                // before the row is deleted.
                if (it.userInfo.role == AgoraRteRole.HOST) {
                    updateBottomView()
                    updateBottomViewStyle()
                }
                dataSource.delete(user = it.userInfo)
            }
        }

        override fun onUserPropertiesUpdated(
            roomId: String, updatedEvent:
            AgoraRteUserPropertiesUpdatedEvent
        ) {
            super.onUserPropertiesUpdated(roomId, updatedEvent)
            // Only changes that include the "interpreterLangCode" key cause a row update, since
            // that property drives the interpreter badge; a null modifiedUser is ignored.
            updatedEvent.changedProperties?.takeIf { it.containsKey("interpreterLangCode") }?.let { properties ->
                updatedEvent.modifiedUser?.let {
                    dataSource.update(it)
                }
            }
        }
    }

    private val interpreterObserver = object : FcrInterpreterObserver {
        // Any interpreter state, user or room change re-pushes every user, because a row's badge
        // depends on the interpreter list as a whole.
        override fun onInterpreterStateUpdated(roomId: String, state: FcrInterpreterState, operatorUser: AgoraBaseUserInfo?) {
            super.onInterpreterStateUpdated(roomId, state, operatorUser)
            updateAllUser()
        }


        override fun onInterpreterUsersUpdated(roomId: String, users: ArrayList<FcrInterpreterUserInfo>, operatorUser: AgoraBaseUserInfo?) {
            super.onInterpreterUsersUpdated(roomId, users, operatorUser)
            updateAllUser()
        }

        override fun onInterpreterRoomListUpdated(roomId: String, rooms: ArrayList<FcrInterpreterRoomInfo>, operatorUser: AgoraBaseUserInfo?) {
            super.onInterpreterRoomListUpdated(roomId, rooms, operatorUser)
            updateAllUser()
        }
    }

    /**
     * Feeds every current user through dataSource.update, one at a time.
     */
    private fun updateAllUser () {
        roomControl?.userControl?.userList?.forEach {
            dataSource.update(it)
        }
    }

    private val mediaObserver = object : FcrMobileMediaObserver() {
        // Local microphone volume goes straight to the local user's visible row; with no local row
        // the call returns early.
        override fun onMicrophoneVolumeIndicationUpdated(volume: Int) {
            super.onMicrophoneVolumeIndicationUpdated(volume)
            val member = dataSource.getDataList().find { it.isLocalUser } ?: return
            adapter.updateVolume(member, volume, binding.rvMemberList)
        }
    }

    private val spotlightObserver = object : SpeakerSpotlightPoolCallback {
        // Maps the spotlight's audio stream to its owner and marks that user; a stream not in the
        // current list is ignored.
        override fun onSpeakerSpotlightAdded(spotlightItem: FcrUIVideoWindowSpeakerSpotlightItem) {
            val streamInfo = roomControl?.streamControl?.streamList?.find { stream ->
                stream.streamId == spotlightItem.audioStreamId
            }
            if (streamInfo != null) {
                adapter.addSpotLightUserId(streamInfo!!.owner.userId)
            }
        }

        override fun onSpeakerSpotlightRemoved(
            spotlightItem: FcrUIVideoWindowSpeakerSpotlightItem
        ) {
            // Same mapping as on add; if the stream has already left the list, the user's marker
            // is not removed here.
            val streamInfo = roomControl?.streamControl?.streamList?.find { stream ->
                stream.streamId == spotlightItem.audioStreamId
            }
            if (streamInfo != null) {
                adapter.removeSpotLightUserId(streamInfo!!.owner.userId)
            }
        }
    }
    //endregion

    //region user operation
    fun revokeHost() {
        // Success is silent; failure shows a toast only while the fragment is still attached.
        roomControl?.userControl?.revokeHost(object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {}
            override fun onFailure(error: AgoraRteError) {
                if (!isAdded) return
                FcrToast.info(R.string.fmt_attendies_tips_operation_failed)
            }
        })
    }
    //endregion

    //region security
    private fun onClickMuteAll() {
        // The dialog is pre-filled from the current join-muted and start-audio security settings.
        // On confirm three calls run independently, each with its own callback: join-muted for
        // participants and co-hosts, self-unmute for participants only, and closing all audio in
        // the room.
        val p = privilegeControl ?: return
        val isJoinAllowAudioOpenStatus = p.getSecurityInfo(FcrSecurityAction.JOIN_WITH_MUTE_AUDIO)?.enable ?: false

        val isAllowAudioOpenStatus = p.getSecurityInfo(FcrSecurityAction.START_AUDIO)?.enable ?: false
        FcrUIMembersMuteAllDialog(
            context = requireContext(),
            joinMute = isJoinAllowAudioOpenStatus,
            allowOpen = isAllowAudioOpenStatus,
            onSubmit = { isJoinOpenCloseMic, isAllowUserOpenMic ->
                // 设置入会时是否静音
                privilegeControl?.allowJoinWithMutedAudio(isJoinOpenCloseMic,arrayOf(FcrTargetUserType.PARTICIPANT,FcrTargetUserType.CO_HOST), JoinWithMutedAudioCallback())

                // 设置是否允许参会者自行开麦
                privilegeControl?.allowStartAudio(isAllowUserOpenMic,arrayOf(FcrTargetUserType.PARTICIPANT), AllowStartAudioCallback())

                // 关闭全部人音频流
                FcrUIMediaCtrlUtil.closeAllAudioMedia(roomId = roomId, complete = MuteAllToastAction)
            }
        ).show()
    }

    private fun onClickMore() {
        // The dialog is kept in memberSettingDialog so orientation changes can reach it.
        memberSettingDialog = FcrUIMemberSettingDialog(requireActivity(), roomId, settingHandler).apply {
            init()
            show()
        }
    }

    fun onClickRename() {
        // Without the change-name permission, or with no permission info, a toast explains the
        // refusal and no dialog opens.
        val hasRename = roomProvider.baseRoomControl?.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.USER_CHANGE_NAME)?.enable?:false
        if (!hasRename) {
            FcrToast.normal(resources.getString(R.string.fmt_security_mainwindow_label_toast_name_change_not_allow))
            return
        }
        // With no main local user, no dialog opens; otherwise the dialog is hosted in the child
        // fragment manager and starts from the current name.
        getMainLocalUser()?.let {
            FcrRenameDialog(requireActivity(), it.userName, RenameInputHandler(this,it))
                .show(childFragmentManager, null)
        }
    }

    private fun onClickApplyAllUnMute() {
        // Allows participants to unmute themselves; the success toast shows only while the
        // fragment is still attached, and failure falls back to the callback's default handling.
        val p = privilegeControl ?: return
        p.allowStartAudio(true, arrayOf(FcrTargetUserType.PARTICIPANT), object :
            FcrCallback<HttpBaseRes<Any>> {
            override fun onSuccess(res: HttpBaseRes<Any>?) {
                if (!isAdded) return
                FcrToast.normal(R.string.fmt_attendies_tips_mute_all_off)
            }

            override fun onFailure(error: AgoraRteError) {
                super.onFailure(error)
            }
        })
    }
    //endregion

    //region user events
    fun onClickUser(member: FcrUIMemberData) {
        // Opens the member's settings fragment inside the fl_members_menu_container view.
        val memberId = member.userInfo.userId
        FcrUIMemberSettingFragment.show(roomId, memberId, requireActivity(), R.id.fl_members_menu_container)
    }
    //endregion

    override fun onDestroyView() {
        // Runs before super.onDestroyView so that no observer can call into the data source or
        // this fragment's views after the view is gone.
        cleanData()
        super.onDestroyView()
    }

    /**
     * Mirrors every registration made in setupView; the interpreter observer is removed only from
     * a main-room control, matching where it was added.
     */
    private fun cleanData() {
        hideSearchKeyBoard()
        dataSource.clean()
        roomControl?.userControl?.removeObserver(mainRoomUserObserver)
        if (FcrRoomControlManager.getRoomControlType(roomId) == FcrRoomControlType.MAIN_ROOM) {
            (roomControl as? FcrMainRoomControl)?.interpreterControl?.removeObserver(interpreterObserver)
        }
        roomControl?.streamControl?.removeObserver(streamObserver)
        coreEngine.mobileMediaControl.removeObserver(mediaObserver)
        roomControl?.sharingControl?.boardControl?.removeObserver(boardObserver)
        FcrUISharedSpeakerSpotlightDataSource.getSpotlightPool(roomId)?.removeSpeakerSpotlightCallback(spotlightObserver)
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrMembersListFragmentBinding {
        // Not attached to the container here, as the fragment framework attaches the returned root
        // itself.
        return FcrMembersListFragmentBinding.inflate(inflater, container, false)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // The dialog is told the new orientation first; an undefined orientation leaves the list
        // layout unchanged.
        memberSettingDialog?.onConfigurationChanged(newConfig.orientation)

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitLayout()
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeLayout()
        }
    }

    /**
     * Single-column list, with mute-all and apply-audio splitting the bar width evenly through
     * weight 1 each.
     */
    private fun portraitLayout() {
        updateBottomView()

        binding.rvMemberList.layoutManager = LinearLayoutManager(requireContext())
        (binding.tvMembersMuteAll.layoutParams as LinearLayout.LayoutParams).apply {
            width = 0
            weight = 1.0f
        }

        (binding.tvMembersApplyAudio.layoutParams as LinearLayout.LayoutParams).apply {
            width = 0
            weight = 1.0f
        }

        updateBottomViewStyle()
    }

    /**
     * Two-column grid, with the two audio buttons wrapping their text instead of stretching.
     */
    private fun landscapeLayout() {
        updateBottomView()

        binding.rvMemberList.layoutManager = GridLayoutManager(requireContext(),2)
        (binding.tvMembersMuteAll.layoutParams as LinearLayout.LayoutParams).apply {
            width = LinearLayout.LayoutParams.WRAP_CONTENT
            weight = 0.0f
        }

        (binding.tvMembersApplyAudio.layoutParams as LinearLayout.LayoutParams).apply {
            width = LinearLayout.LayoutParams.WRAP_CONTENT
            weight = 0.0f
        }

        updateBottomViewStyle()
    }

    /**
     * In portrait, rename and revoke always stretch and the spacer is hidden. In landscape a
     * PARTICIPANT gets the same stretched layout, while any other role wraps both buttons and
     * shows the spacer. The role is read from getMainLocalUser, not from userControl.
     */
    fun updateBottomViewStyle() {
        if (FcrDeviceUtils.isPortrait(requireContext())) {
            binding.space.isVisible = false

            (binding.tvMembersRename.layoutParams as LinearLayout.LayoutParams).apply {
                width = 0
                weight = 1.0f
            }

            (binding.tvMembersRevoke.layoutParams as LinearLayout.LayoutParams).apply {
                width = 0
                weight = 1.0f
            }
        } else {
            val role = getMainLocalUser()?.role
            // 配置滚动 显示布局
            if (role == AgoraRteRole.PARTICIPANT) {
                binding.space.isVisible = false

                (binding.tvMembersRename.layoutParams as LinearLayout.LayoutParams).apply {
                    width = 0
                    weight = 1.0f
                }

                (binding.tvMembersRevoke.layoutParams as LinearLayout.LayoutParams).apply {
                    width = 0
                    weight = 1.0f
                }
            } else {
                binding.space.isVisible = true

                (binding.tvMembersRename.layoutParams as LinearLayout.LayoutParams).apply {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                    weight = 0.0f
                }

                (binding.tvMembersRevoke.layoutParams as LinearLayout.LayoutParams).apply {
                    width = LinearLayout.LayoutParams.WRAP_CONTENT
                    weight = 0.0f
                }
            }
        }
    }

    companion object {
        /**
         * Tag used by the adapter's role-change log line.
         */
        private const val TAG = "FcrUIMemberListFragment"
    }
}
