/*
 * Shows a panel of room security settings. Each row's switch starts from the room's current
 * security info and sends the new value to the room's privilege control when tapped. A row is
 * shown only when the local user holds the matching permission. Changes made by other users arrive
 * through the privilege observer and update the switches. The user observer closes the panel once
 * the local user is no longer host. Both observers are registered in initView and removed in
 * onDestroyView, and the watermark rows also track the single-line or multi-line layout stored in
 * the security payload.
 */
package cn.jalvilia.component.more

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrSecurityOptionsFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialogBuilder
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils
import cn.jalvilia.utils.getMainLocalUser
import cn.jalvilia.utils.getWaitingRoomControl
import cn.jalvilia.utils.getWaitingRoomTargetRolesString
import io.agora.agoracore.core2.bean.FcrLineType
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfo
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.log.LogX
import io.agora.core.common.obs.FcrCallback
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class FcrUIMoreSecurityOptionsFragment: FcrBizBindingFragment<FcrSecurityOptionsFragmentBinding>(), FcrBackPressed {

    companion object {
        private const val TAG = "FcrUIMoreSecurityOptionsFragment"

        /**
         * Binds the room id to a new instance and shows it in the given container through a new
         * transaction, so every later room lookup in the fragment uses that id.
         */
        fun show(roomId: String?, fragmentManager: FragmentManager, containerViewId: Int) {
            val fragment = FcrFragmentHelper.bindRoomId(FcrUIMoreSecurityOptionsFragment(), roomId)
            val transaction = fragmentManager.beginTransaction()
            FcrFragmentHelper.show(transaction, containerViewId, fragment)
        }
    }

    /**
     * Cached by setupView and read by getPermission and the watermark code. It stays null until
     * setupView runs, so every reader treats a missing control as "no permission" or "no change".
     */
    private var privilegeControl: FcrPrivilegeControl? = null

    /**
     * Removes the observers added in initView before the view is torn down, so later room events
     * no longer reach handlers that write to the binding.
     */
    override fun onDestroyView() {
        cleanData()
        super.onDestroyView()
    }

    /**
     * The order matters here. setupView fills privilegeControl, and setUp reads it through
     * getPermission. If the calls were swapped, every row would be hidden. The observers are added
     * last, so the initial state comes from direct reads and later changes come from events.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        setupView()
        setUp()
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.addObserver(userObserver)
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.addObserver(privilegeObserver)
    }

    private fun setUp(){
        // Each row is visible only when the local user's permission info for that action is
        // enabled. If the privilege control or the info is missing, the row is hidden.
        binding.rlLockMeet.isVisible = getPermission(FcrPermissionAction.ROOM_LOCK)
        binding.rlWaitingRoom.isVisible = getPermission(FcrPermissionAction.WAITING_ROOM_ENABLE)
        binding.rlJoinMute.isVisible = getPermission(FcrPermissionAction.STREAM_ALLOW_JOIN_WITH_MUTE_AUDIO)
        binding.rlJoinCloseCamera.isVisible = getPermission(FcrPermissionAction.STREAM_ALLOW_JOIN_WHIT_CLOSE_VIDEO)
        binding.rlSecurityChatWith.isVisible = getPermission(FcrPermissionAction.CHAT_ALLOW_SEND_ALL)
        binding.rlShareScreen.isVisible = getPermission(FcrPermissionAction.STREAM_ALLOW_START_SCREEN_SHARING)
        binding.rlEditBoard.isVisible = getPermission(FcrPermissionAction.BOARD_ALLOW_WRITE)
        binding.rlSecurityUnmute.isVisible = getPermission(FcrPermissionAction.STREAM_ALLOW_START_AUDIO)
        binding.rlSecurityStartVideo.isVisible = getPermission(FcrPermissionAction.STREAM_ALLOW_START_VIDEO)
        binding.rlSecurityRename.isVisible = getPermission(FcrPermissionAction.USER_ALLOW_CHANGE_NAME)
    }

    private fun getPermission(action: FcrPermissionAction): Boolean{
        // Returns false when the control, the permission info or its enable flag is null, so
        // unknown permissions hide their row.
        return privilegeControl?.getLocalUserPermissionInfo(action)?.enable ?: false
    }

    /**
     * Reads the current security info into each switch and wires the tap handlers. Each handler
     * sends the switch's new state to the server and relies on the callback or the observer to
     * keep the UI in step.
     */
    private fun setupView() {
        privilegeControl = FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl
        val watermarkSecurityInfo = privilegeControl?.getSecurityInfo(FcrSecurityAction.WATERMARK)
        val permissionEnableWaterMark = privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.ROOM_ENABLE_WATERMARK)
        val permissionDisableWatermark = privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.ROOM_DISABLE_WATERMARK)

        // A click listener that does nothing still makes the background clickable, so taps on it
        // are consumed and never reach views underneath the panel.
        binding.vActionBg.setOnClickListener {}
        val privilegeControl = FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl
        binding.ivSecurityClose.setOnClickListener { onClose() }
        binding.swiSecurityRename.apply {
            // A missing security entry is shown as off.
            val enable = privilegeControl?.getSecurityInfo(FcrSecurityAction.CHANGE_NAME)?.enable ?: false
            isChecked = enable
            setOnClickListener { onClickRename() }
        }

        // 聊天
        FcrChatManager.getInstance().getChatRoomController(roomId)?.participantChatTypeStateFlow?.onEach {
            updateChatLimitType(it)
        }?.launchIn(lifecycleScope)
        binding.rlSecurityChatWith.setOnClickListener {
            onClickChatSetting()
        }

        // 锁会议
        binding.swiSecurityLockMeeting.apply {
            val enable = privilegeControl?.getSecurityInfo(FcrSecurityAction.LOCKED_ROOM)?.enable ?: false
            isChecked = enable
            setOnClickListener { onClickLockMeeting() }
        }
        //等候室
        binding.swiSecurityWaitingRoom.apply {
            // This switch gets no listener of its own. Taps land on the float view at the next
            // step, and onClickWaitingRoom decides whether the switch changes.
            val enable = privilegeControl?.getSecurityInfo(FcrSecurityAction.WAITING_ROOM)?.enable ?: false
            isChecked = enable
        }
        // Routing the tap through a separate view lets the handler show a confirmation dialog
        // before the switch state changes.
        binding.swiSecurityWaitingRoomFloat.setOnClickListener { onClickWaitingRoom() }
        // 静音参会
        binding.swiJoinMute.apply {
            val enable = privilegeControl?.getSecurityInfo(FcrSecurityAction.JOIN_WITH_MUTE_AUDIO)?.enable ?: false
            isChecked = enable
            setOnClickListener { onClickJoinMute() }
        }
        // 摄像机关闭参会
        binding.swiJoinCloseCamera.apply {
            val enable = privilegeControl?.getSecurityInfo(FcrSecurityAction.JOIN_WITH_CLOSE_VIDEO)?.enable ?: false
            isChecked = enable
            setOnClickListener { onClickCloseCamera() }
        }
        // 共享屏幕
        binding.swiSecurityShareScreen.setOnClickListener { onClickShareScreen() }
        // 允许改名
        binding.swiSecurityRename.apply {
            val enable = privilegeControl?.getSecurityInfo(FcrSecurityAction.CHANGE_NAME)?.enable ?: false
            isChecked = enable
            setOnClickListener { onClickRename() }
        }
        // 允许取消静音
        binding.swiSecurityUnmute.apply {
            val enable = privilegeControl?.getSecurityInfo(FcrSecurityAction.START_AUDIO)?.enable ?: false
            isChecked = enable
            setOnClickListener { onClickUnMute() }
        }
        // 允许开启摄像机
        binding.swiSecurityStartVideo.apply {
            val enable = privilegeControl?.getSecurityInfo(FcrSecurityAction.START_VIDEO)?.enable ?: false
            isChecked = enable
            setOnClickListener { onClickStartVideo() }
        }
        // 允许编辑白板
        binding.swiEditableBoard.setOnClickListener { onClickEditBoard() }
        // marginStatusBar must run after the binding exists, and updateSharingBtnState sets the
        // share and board switches, which had no initial value above.
        binding.root.setBackgroundResource(R.drawable.fcr_security_option_bg)

        marginStatusBar()
        updateSharingBtnState()

        // 控制工终端水印入口的显示和隐藏
        if (permissionEnableWaterMark?.enable == true) {
            binding.llcWatermarkRoot.visibility = View.VISIBLE
        } else {
            binding.llcWatermarkRoot.visibility = View.GONE
        }

        // 控制工终端水印开关的显示和隐藏
        val securityInfo = this.privilegeControl?.getSecurityInfo(FcrSecurityAction.WATERMARK)
        // The current enable flag and line type are applied together. A payload without a known
        // lineType gives null, which leaves both line options unselected.
        setWaterMarkUiStyle(securityInfo?.enable ?: false, securityInfo.getLineTypeFromSecurityInfo())
        // 开启或关闭水印
        binding.fusSecurityWatermarkSwitch.setOnClickListener {
            // If there is no watermark security info, the tap does nothing. Otherwise the new
            // state is the inverse of the stored enable flag, not of the switch.
            val isEnableWatermark = this.privilegeControl?.getSecurityInfo(FcrSecurityAction.WATERMARK)?.enable ?: return@setOnClickListener
            if (isEnableWatermark) {
                enableOrCloseWaterMark(false)
                // Passing null skips the single-line or multi-line selection, and
                // setWaterMarkUiStyle then hides the style row.
                setWaterMarkUiStyle(false, null)
            } else {
                enableOrCloseWaterMark(true)
                // The default LINE selects single-line, which matches the default LINE that
                // enableOrCloseWaterMark sent one step earlier.
                setWaterMarkUiStyle(true)
            }
        }
        // 控制水印的单行和多行
        binding.tvWatermarkSingleLine.setOnClickListener {
            // The UI is updated first, and then the watermark is re-enabled with the chosen
            // layout. Choosing a layout therefore also turns the watermark on at the server.
            setSingleLineStyle()
            enableOrCloseWaterMark(true, FcrLineType.LINE)
        }

        binding.tvWatermarkMultiLine.setOnClickListener {
            setMultiLineStyle()
            enableOrCloseWaterMark(true, FcrLineType.MULTILINE)
        }
    }


    /**
     * Shows the style row, marks the multi-line option as selected with the highlight drawable,
     * and clears the single-line option. Only one option is highlighted at a time.
     */
    private fun setMultiLineStyle() {
        binding.llcWatermarkStyle.visibility = View.VISIBLE
        binding.tvWatermarkMultiLine.apply {
            isSelected = true
            background = context.getDrawable(R.drawable.fcr_security_watermak_shape_text)
        }
        binding.tvWatermarkSingleLine.apply {
            isSelected = false
            background = null
        }
    }

    /**
     * The mirror of setMultiLineStyle: single-line is selected and highlighted, and multi-line is
     * cleared.
     */
    private fun setSingleLineStyle() {
        binding.llcWatermarkStyle.visibility = View.VISIBLE
        binding.tvWatermarkSingleLine.apply {
            isSelected = true
            background = context.getDrawable(R.drawable.fcr_security_watermak_shape_text)
        }
        binding.tvWatermarkMultiLine.apply {
            isSelected = false
            background = null
        }
    }

    /**
     * Applies the watermark to hosts, co-hosts and participants together. When no line type is
     * given, LINE is sent, even when the watermark is being disabled.
     */
    private fun enableOrCloseWaterMark(isEnable: Boolean, fcrLineType: FcrLineType = FcrLineType.LINE) {
        privilegeControl?.allowWatermark(isEnable, arrayOf(FcrTargetUserType.HOST, FcrTargetUserType.CO_HOST, FcrTargetUserType.PARTICIPANT),
            fcrLineType, object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                }

                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                    lifecycleScope.launch {
                        val securityInfo = privilegeControl?.getSecurityInfo(FcrSecurityAction.WATERMARK)
                        setWaterMarkUiStyle(securityInfo?.enable ?: false, securityInfo.getLineTypeFromSecurityInfo())
                    }
                }
            })
    }


    private fun cleanData() {
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.removeObserver(userObserver)
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.removeObserver(privilegeObserver)
    }

    private fun onClickChatSetting() {
        // Opens the chat settings dialog. The label on this row then updates through
        // chatTypeStateFlow, not through this call.
        FcrUIMoreSecurityChatSettingDialog(requireContext(), roomId).init().show()
    }

    private fun onClose(){
        // Dismisses the panel through the parent fragment manager. The back press, the close icon
        // and losing the host role all use this path.
        FcrFragmentHelper.dismiss(parentFragmentManager)
    }

    private fun onClickLockMeeting() {
        // A Switch toggles its checked state before its click listener runs, so isOn is the newly
        // requested value.
        val isOn = binding.swiSecurityLockMeeting.isChecked
        // Only participants are targeted by the room lock.
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.enableLockedRoom(
                isOn, arrayOf(FcrTargetUserType.PARTICIPANT), object : FcrCallback<HttpBaseRes<Any>> {
            override fun onSuccess(res: HttpBaseRes<Any>?) {
                // lifecycleScope runs on the main thread, so the switch is written there whatever
                // thread the callback came on.
                lifecycleScope.launch {
                    binding.swiSecurityLockMeeting.isChecked = isOn
                }
            }

            override fun onFailure(error: AgoraRteError) {
                super.onFailure(error)
                lifecycleScope.launch {
                    binding.swiSecurityLockMeeting.isChecked = !isOn
                    FcrToast.normal(error.message ?: "err: ${error.code}")
                }
            }
        })
    }

    private fun onClickWaitingRoom() {
        // The switch has not been toggled by this tap, so the requested state is the inverse of
        // what it shows. For example, a checked switch gives targetAction false, which goes
        // through the close dialog.
        val targetAction = !binding.swiSecurityWaitingRoom.isChecked
        if (targetAction) {
            // Turning the waiting room on needs no confirmation.
            switchWaitingRoom(targetAction)
        } else {
            showCloseWaitingRoomDialog{
                this.switchWaitingRoom(targetAction)
            }
        }
    }

    private fun switchWaitingRoom(targetAction: Boolean) {
        // The loading indicator shown here is hidden in both the success and the failure callback.
        showLoading()
        (FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl)?.enableWaitingRoom(
            targetAction, arrayListOf(FcrTargetUserType.PARTICIPANT),
            object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    hideLoading()
                    // The switch changes only after the server accepts the request.
                    binding.swiSecurityWaitingRoom.isChecked = targetAction
                }

                override fun onFailure(error: AgoraRteError) {
                    // On failure the switch is set back to the state it had before the tap, and a
                    // toast shows the error message or "err: " with the error code.
                    binding.swiSecurityWaitingRoom.isChecked = !targetAction
                    FcrToast.normal(error.message ?: "err: ${error.code}")
                    hideLoading()
                }
            }
        )
    }

    private fun onClickJoinMute() {
        val isOn = binding.swiJoinMute.isChecked
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.allowJoinWithMutedAudio(
            isOn, arrayOf(FcrTargetUserType.PARTICIPANT, FcrTargetUserType.CO_HOST), object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                    lifecycleScope.launch {
                        binding.swiJoinMute.isChecked = isOn
                    }
                }

                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                }
            }
        )
    }

    private fun onClickCloseCamera() {
        val isOn = binding.swiJoinCloseCamera.isChecked
        // Joining with the camera off also targets participants and co-hosts.
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.allowJoinWithMutedVideo(
            isOn, arrayOf(FcrTargetUserType.PARTICIPANT, FcrTargetUserType.CO_HOST), object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                    lifecycleScope.launch {
                        binding.swiJoinCloseCamera.isChecked = isOn
                    }
                }

                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                }
            }
        )
    }

    private fun onClickShareScreen(){
        // Screen sharing is limited only for participants. Success is only logged, because the
        // switch already shows the new state from the tap.
        val isOn = binding.swiSecurityShareScreen.isChecked
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl
            ?.allowShare(isOn, arrayOf(FcrTargetUserType.PARTICIPANT), object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                    lifecycleScope.launch {
                        LogX.i(TAG, "allowShare: $isOn")
                    }
                }

                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                }
            })
    }

    private fun onClickRename() {
        // Only participants are affected by the rename permission.
        val isOn = binding.swiSecurityRename.isChecked
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.allowChangeUserName(
            isOn, arrayOf(FcrTargetUserType.PARTICIPANT), object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                }
            }
        )
    }

    private fun onClickUnMute() {
        // Sets whether participants may unmute themselves. Success is only logged.
        val isOn = binding.swiSecurityUnmute.isChecked
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.allowStartAudio(
            isOn, arrayOf(FcrTargetUserType.PARTICIPANT), object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                    lifecycleScope.launch {
                        LogX.i(TAG, "allowStartAudio: $isOn")
                    }
                }

                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                }
            })
    }

    private fun onClickStartVideo(){
        // Sets whether participants may start their own video. Success is only logged.
        val isOn = binding.swiSecurityStartVideo.isChecked
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.allowStartVideo(
            isOn, arrayOf(FcrTargetUserType.PARTICIPANT), object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                    lifecycleScope.launch {
                        LogX.i(TAG, "allowStartVideo: $isOn")
                    }
                }

                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                }
            })
    }

    private fun onClickEditBoard(){
        // Sets whether participants may write on the whiteboard. The switch is refreshed again by
        // updateSharingBtnState when the security info changes.
        val isOn = binding.swiEditableBoard.isChecked
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.allowWriteBoard(
            isOn, arrayOf(FcrTargetUserType.PARTICIPANT), object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                    lifecycleScope.launch {
                        LogX.i(TAG, "allowWriteBoard: $isOn")
                    }
                }

                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                }
            })
    }

    private fun updateChatLimitType(type: FcrChatType) {
        // PROHIBITED shows the forbidden-chat label. Every other chat type shows the free-chat
        // label.
        val text = when (type) {
            FcrChatType.PROHIBITED -> getString(R.string.fmt_chat_options_Forbidchat)
            else-> getString(R.string.fmt_chat_options_Freechat)
        }
        binding.tvSecurityChatWith.text = text
    }

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FcrSecurityOptionsFragmentBinding {
        // attachToRoot is false because the fragment adds the returned root view itself.
        return FcrSecurityOptionsFragmentBinding.inflate(inflater, container, false)
    }

    /**
     * Rotation can change whether the status bar overlaps the panel, so the top padding is
     * computed again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        marginStatusBar()
    }

    private fun marginStatusBar() {
        val rootView = binding.rootLayout
        // In portrait the top padding equals the status bar height. In landscape it is 0.
        val top = if (FcrDeviceUtils.isPortrait(requireContext())) {
            FcrDeviceUtils.getStatusBarHeight(requireContext())
        } else  {
            0
        }
        // Only the top padding is set. Left, right and bottom are reset to 0.
        rootView.setPadding(0,  top, 0, 0)
    }

    /**
     * Closes the panel when an update changes the local user to any role other than HOST.
     */
    private val userObserver = object : FcrUserObserver {
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            val localUser = getMainLocalUser()
            event.modifiedUser.forEach {
                if (localUser?.userId == it.userId && it.role != AgoraRteRole.HOST) {
                    onClose()
                }
            }
        }
    }

    /**
     * The two permission callbacks only log. Row visibility is set once in setUp and is not
     * recomputed here.
     */
    private val privilegeObserver = object : FcrPrivilegeObserver {
        override fun onLocalUserPermissionInfoAdded(roomId: String, event: FcrPermissionInfoAddedEvent) {
            LogX.i(TAG, event.toString())
        }

        override fun onLocalUserPermissionInfoDeleted(roomId: String, event: FcrPermissionInfoDeletedEvent) {
            LogX.i(TAG, event.toString())
        }

        override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
            // This runs for every security update, including the local user's own, so the share
            // and board switches always follow the combined room state.
            updateSharingBtnState()
            val localUser = FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser
            LogX.i(TAG, event.toString())
            // Updates caused by the local user are skipped, because the tapped switch already
            // shows that state.
            if (event.operatorUser?.userId == localUser?.userId) return
            when(event.securityInfo.info.action){
                FcrSecurityAction.LOCKED_ROOM -> { binding.swiSecurityLockMeeting.isChecked = event.securityInfo.enable }
                FcrSecurityAction.WAITING_ROOM -> {binding.swiSecurityWaitingRoom.isChecked = event.securityInfo.enable}
                FcrSecurityAction.SEND_CHAT -> { val payload = event.securityInfo.info.payload }
                FcrSecurityAction.START_AUDIO -> { binding.swiSecurityUnmute.isChecked = event.securityInfo.enable }
                FcrSecurityAction.CHANGE_NAME -> { binding.swiSecurityRename.isChecked = event.securityInfo.enable }
                FcrSecurityAction.JOIN_WITH_MUTE_AUDIO -> { binding.swiJoinMute.isChecked = event.securityInfo.enable }
                FcrSecurityAction.START_VIDEO -> { binding.swiSecurityStartVideo.isChecked = event.securityInfo.enable }
                // Sharing and annotation changes both feed the combined share and board switches,
                // so both switches are recomputed from the room control.
                FcrSecurityAction.SHARING,FcrSecurityAction.ANNOTATION -> { updateSharingBtnState() }
                FcrSecurityAction.WATERMARK -> { setWaterMarkUiStyle(event.securityInfo.enable,event.securityInfo.getLineTypeFromSecurityInfo()) }
                else -> {}
            }
        }
    }

    /*解析安全中lineType 获取type*/
    private fun FcrSecurityInfo?.getLineTypeFromSecurityInfo(): FcrLineType? {
        // The line type is read from the "lineType" key of the payload. The value 1 maps to LINE,
        // 2 maps to MULTILINE, and anything else gives null. A null receiver also gives null.
        val typeId = this?.info?.payload?.get("lineType")
        return when (typeId) {
            1 -> FcrLineType.LINE
            2 -> FcrLineType.MULTILINE
            else -> null
        }
    }

    /*设置水印ui样式*/
    private fun setWaterMarkUiStyle(isEnable: Boolean ,lineType: FcrLineType? = FcrLineType.LINE) {
        // A null line type leaves the current single-line or multi-line selection unchanged.
        when (lineType) {
            FcrLineType.LINE -> {
                setSingleLineStyle()
            }
            FcrLineType.MULTILINE -> {
                setMultiLineStyle()
            }
            else -> {
            }
        }
        binding.fusSecurityWatermarkSwitch.isChecked = isEnable
        // The style helpers above always make the style row visible. Setting the visibility last
        // is what hides the row when the watermark is off.
        binding.llcWatermarkStyle.visibility = if (isEnable) View.VISIBLE else View.GONE
    }

    private fun updateSharingBtnState() {
        // Both switches come from FcrMainRoomSharePermissionUtils evaluated on the current room
        // control, not from a single security entry.
        val isEditBoardEnable = FcrMainRoomSharePermissionUtils.isEditBoardEnabled(roomProvider.roomControl)
        binding.swiEditableBoard.isChecked = isEditBoardEnable
        val isScreenAndBoardShareEnable = FcrMainRoomSharePermissionUtils.isSecurityEnableScreenAndBoardShare(roomProvider.roomControl)
        binding.swiSecurityShareScreen.isChecked = isScreenAndBoardShareEnable
    }

    private fun showCloseWaitingRoomDialog(action: () -> Unit) {
        // Collects the role of each waiting-room user whose role value appears in the target roles
        // string, one entry per user. The list size is therefore the number of matching waiting
        // users shown in the dialog. If the waiting-room control or its user list is missing, the
        // list is empty.
        val waitingUserRoleList = ArrayList(getWaitingRoomControl()?.userControl?.userList
            ?.filter {
                getWaitingRoomTargetRolesString().contains(it.role.value)
            }
            ?.map {
                it.role
            }
            ?: emptyList())
        // With no matching waiting users, the action runs at once and no dialog is shown.
        if (waitingUserRoleList.isNotEmpty()) {
            FcrUIDialogBuilder(requireContext())
                .title(resources.getString(R.string.fmt_waitingroom_mobile_setting_popup_label_close))
                .message(String.format(
                    resources.getString(R.string.fmt_waitingroom_mobile_setting_popup_label_choose),
                    waitingUserRoleList.size.toString()
                ))
                .setBtnPosition(true)
                .setShowClose(false)
                .firstButtonText(resources.getString(R.string.fmt_waitingroom_mobile_setting_popup_button_admit_all))
                .secondButtonText(resources.getString(R.string.fmt_waitingroom_mobile_setting_popup_button_cancel))
                .firstButtonClick {
                    showLoading()
                    // Admits the listed roles to the main room first. The action runs only after
                    // this succeeds. On failure, a toast is shown and the action does not run.
                    getWaitingRoomControl()?.moveToMainRoomByUserRoles(
                        waitingUserRoleList,
                        object : FcrCallback<Any> {
                            override fun onSuccess(res: Any?) {
                                hideLoading()
                                action.invoke()
                            }

                            override fun onFailure(error: AgoraRteError) {
                                hideLoading()
                                FcrToast.normal(error.message ?: "err: ${error.code}")
                            }
                        }
                    )
                }
                .secondButtonClick {
                    // The second button runs the action directly, without admitting anyone first.
                    action.invoke()
                }
                .build().show()
        } else {
            action.invoke()
        }
    }

    /**
     * Returning true marks the back press as handled, so it only closes this panel.
     */
    override fun onBackPressed(): Boolean {
        onClose()
        return true
    }

}
