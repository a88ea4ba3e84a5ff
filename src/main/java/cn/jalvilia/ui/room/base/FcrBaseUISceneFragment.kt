/*
 * Base fragment for a meeting room screen. It reads the room id from its arguments, then in
 * initView wires prompt sounds, the audio and host dialogs, room events, the audio subscription,
 * and the whiteboard, annotation, screen share, video window and interpreter parts. In
 * onDestroyView it takes that wiring down again. Subclasses supply the binding, the audio tips
 * text and optional views such as the language switcher and notify layout, and they call the
 * protected helpers to hook those views up. State is shared through the inherited roomId and
 * coreEngine, through managers keyed by room id, and through view models scoped to the activity,
 * this fragment or a room provider, so initView's order matters.
 */
package cn.jalvilia.ui.room.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import cn.jalvilia.chat.component.FcrChatWelcomeComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.common.room.FcrRoomEventListener
import cn.jalvilia.common.room.FcrRoomEventManager
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.board.FcrAnnotatePresenter
import cn.jalvilia.component.board.FcrFreezeWhiteboardPresenter
import cn.jalvilia.component.board.FcrWhiteboardPresenter
import cn.jalvilia.component.helper.FcrOverlayPermissionHelper
import cn.jalvilia.component.members.view.FcrUIHostWithdrawDialogFragment
import cn.jalvilia.component.more.manager.FcrSettingManager
import cn.jalvilia.component.sound.vm.FcrPromptSoundViewModel
import cn.jalvilia.interpreter.component.FcrChangeLanguageComponent
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.scene.provider.FcrUIVideoWindowProvider
import cn.jalvilia.stream.FcrAudioStream
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.FcrDefaultBackPressedImpl
import cn.jalvilia.ui.FcrUISceneLife
import cn.jalvilia.ui.FcrUISceneViewModel
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.dialog.FcrUIBottomDialog
import cn.jalvilia.ui.foundation.component.notify.FcrCardLayoutConfig
import cn.jalvilia.ui.foundation.component.notify.FcrUiNotifyLayout
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrLifecycleObserver
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrUINotifyManager
import cn.jalvilia.ui.room.FcrUISceneInterpreterModule
import cn.jalvilia.ui.room.backgroundswitcher.FcrForegroundBackgroundHelp
import cn.jalvilia.ui.room.component.FcrAudioTipsDialog
import cn.jalvilia.ui.room.component.FcrShareSnackComponent
import cn.jalvilia.ui.room.presenter.FcrRoomErrorPresenter
import cn.jalvilia.ui.room.presenter.privilegereoperation.vm.FcrAudioVideoPrivilegeOperationVMFactory
import cn.jalvilia.ui.room.presenter.privilegereoperation.vm.FcrAudioVideoPrivilegeOperationViewModel
import cn.jalvilia.ui.room.share.FcrScreenSharePresenter
import cn.jalvilia.ui.room.webinar.FcrAudioVideoRequestFragment
import cn.jalvilia.utils.dp
import cn.jalvilia.video.window.FcrWindowMangerFragment
import cn.jalvilia.video.window.mark.FcrMarkBoardViewModel
import cn.jalvilia.video.window.mark.FcrMarkBoardViewModelFactory
import cn.jalvilia.video.window.mark.FcrMarkLog
import cn.jalvilia.video.window.share.FcrScreenShareViewModel
import cn.jalvilia.video.window.share.FcrScreenShareViewModelFactory
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.control.board.FcrWhiteboardObserver
import io.agora.agoracore.core2.control.chat.FcrChatRoomControlObserver
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveTextMessage
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

abstract class FcrBaseUISceneFragment<T : ViewBinding> : FcrBizBindingFragment<T>(), FcrBackPressed {

    companion object {
        private const val TAG = "FcrBaseUISceneFragment"
    }

    /**
     * Resolved lazily on first access, so nothing may read it before initArguments has set roomId.
     * If no provider is registered for that id, the !! throws a NullPointerException.
     */
    val uiProvider: IUIProvider by lazy { FcrRoomProviderManager.getRoomProvider(roomId)!! }

    /**
     * Created and subscribed in initCoreListener. initChangeLanguage hands it to the interpreter
     * module, so initCoreListener must run before initComponent or this lateinit access throws.
     */
    protected lateinit var audioStream: FcrAudioStream
    private var whiteboardPresenter: FcrWhiteboardPresenter? = null
    private var freezeWhiteboardPresenter: FcrFreezeWhiteboardPresenter? = null
    private var markBoardViewModel: FcrMarkBoardViewModel? = null
    private var annotatePresenter: FcrAnnotatePresenter? = null
    private var childBackPressed: FcrBackPressed? = null
    protected var soundViewModel: FcrPromptSoundViewModel? = null
    private var screenShareVM: FcrScreenShareViewModel? = null
    private var screenSharePresenter: FcrScreenSharePresenter? = null
    private var interpreterModule: FcrUISceneInterpreterModule? = null
    private lateinit var errorPresenter: FcrRoomErrorPresenter

    /**
     * Limits the recording notice to one dialog per recording period. STARTED sets it, a STOPPED
     * with no recording still in use clears it, and onDestroyView also clears it.
     */
    private var hasShownClientRecordingDialog = false

    /**
     * Default listener registered in initCoreListener. It only reacts to STATE_UPDATED events and
     * returns silently when the room control or the local user id is missing.
     */
    private val defaultRoomEventListener = object : FcrRoomEventListener {
        override fun onClientRecordingChanged(
            action: FcrRoomEventListener.ClientRecordingAction,
            data: FcrRoomEventListener.ClientRecordingEventData
        ) {
            if (action != FcrRoomEventListener.ClientRecordingAction.STATE_UPDATED) return
            val roomControl = roomProvider.roomControl ?: return
            val localUserId = roomControl.userControl?.localUser?.userId ?: return
            when (data.state) {
                FcrRecordingState.STARTED -> {
                    if (data.userId == localUserId) {
                        // The local user's own recording does not show the notice.
                        return
                    }
                    if (hasShownClientRecordingDialog) {
                        return
                    }
                    hasShownClientRecordingDialog = true
                    showClientRecordingNoticeDialog()
                }
                // A stop only re-arms the notice when the room reports no client recording in use.
                // A null room control counts as not in use. If another user is still recording,
                // the flag stays set and no second dialog appears.
                FcrRecordingState.STOPPED -> {
                    if (roomProvider.roomControl?.isClientRecordingInUse != true) {
                        hasShownClientRecordingDialog = false
                    }
                }
                else -> Unit
            }
        }
    }

    /**
     * Returns without showing anything if the fragment is not attached to a context.
     */
    private fun showClientRecordingNoticeDialog() {
        val ctx = context ?: return
        val dialog = FcrUIBottomDialog(ctx)
        dialog.setTitle(ctx.getString(R.string.fmt_localrecord_popup_in_recording))
        dialog.setMessage(ctx.getString(R.string.fmt_localrecord_popup_someone_recording))
        dialog.setBtnPosition(true)
        dialog.setFirstButtonText(ctx.getString(R.string.fmt_localrecord_button_got_it))
        dialog.setFirstButtonClick { }
        // Hides the second and third buttons, so only the first button stays visible.
        dialog.findViewById<View>(cn.jalvilia.ui.foundation.R.id.btn_second2)?.visibility = View.GONE
        dialog.findViewById<View>(cn.jalvilia.ui.foundation.R.id.btn_third2)?.visibility = View.GONE
        // Converts dp to pixels and rounds to nearest: at density 2.75, 10 dp gives 27.5 + 0.5 =
        // 28 px and 15 dp gives 41.25 + 0.5 = 41 px after truncation.
        val density = ctx.resources.displayMetrics.density
        val hMargin = (10 * density + 0.5f).toInt()
        val bMargin = (15 * density + 0.5f).toInt()
        // Pads the dialog's first content child, leaving the top padding at zero.
        dialog.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
            ?.setPadding(hMargin, 0, hMargin, bMargin)
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses are delegated to the child fragment manager, where dialogs and sub-pages
        // such as the video window are added.
        childBackPressed = FcrDefaultBackPressedImpl(childFragmentManager)
        lifecycle.addObserver(FcrUISceneLife(toString()))
        lifecycle.addObserver(FcrLifecycleObserver(requireActivity()))
    }

    /**
     * Read once in initCoreListener to register and again in onDestroyView to unregister. An
     * override must return the same instance both times or the listener stays registered.
     * Returning null skips registration.
     */
    open val roomEventListener: FcrRoomEventListener? get() = defaultRoomEventListener

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered per view and removed in onDestroyView, so foreground and background switches
        // are only handled while the view exists.
        FcrMessageBus.default.addObserver("msg_id_switch_background_foreground", messageObserver)
    }

    @CallSuper
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        // roomId must be set first because every later step reads it directly or through
        // uiProvider. initCoreListener creates audioStream, which initComponent's interpreter step
        // needs, so those two must keep their relative order.
        initArguments()
        initSound()
        showAudioDialogTip()
        tryProcessRevokeHost()
        joinMeetingSetting()
        initCoreListener()
        initComponent()
        // After initComponent, which creates the screen share view model the parameters may use.
        processSceneCreatorInfo()
        audioVideoPrivilegeRequest()
    }

    private fun initArguments(){
        // Throws when the fragment was created without arguments. A bundle lacking the roomId key
        // does not throw; it leaves roomId as an empty string.
        if (arguments == null) {
            throw IllegalArgumentException("arguments is null, rooId 和 deviceConfig 不能为空,依赖arguments传递")
        }
        roomId = requireArguments().getString("roomId") ?: ""

        LogX.i(TAG, "sdk version: ${coreEngine.getDependencyVersions()}")
    }

    private fun initSound(){
        // Activity-scoped, so other fragments of the same activity share this prompt sound view
        // model.
        soundViewModel = ViewModelProvider(requireActivity())[FcrPromptSoundViewModel::class.java]
        // When the room has no control yet, no sound observers are added, and removeSoundObservers
        // later finds nothing to remove.
        FcrRoomControlManager.getRoomControl(roomId)?.let { roomControl ->
            roomControl.userControl?.addObserver(userSoundObserver)
            roomControl.chatRoomControl?.addObserver(chatSoundObserver)
            LogX.i("FcrChatRoomManager", "getChatRoomControl() ${roomControl.chatRoomControl}")
            roomControl.streamControl?.addObserver(screeSoundObserver)
            roomControl.sharingControl?.boardControl?.addObserver(boardSoundObserver)
        }
    }

    /**
     * Called both when the room state LiveData reports that this room was left and from
     * onDestroyView, so it may run twice for one room.
     */
    private fun removeSoundObservers() {
        FcrRoomControlManager.getRoomControl(roomId)?.let {
            it.userControl?.removeObserver(userSoundObserver)
            it.chatRoomControl?.removeObserver(chatSoundObserver)
            it.streamControl?.removeObserver(screeSoundObserver)
            it.sharingControl?.boardControl?.removeObserver(boardSoundObserver)
        }
    }

    @CallSuper
    open fun initComponent(){
        initWhiteboard()
        initFreezeWhiteboard()
        initVideoArea()
        initMarkBoardManager()
        initScreenShareVM()
        initAnnotatePresenter()
        initChangeLanguage()
    }

    /**
     * Subclasses override to provide the change-language component view.
     * Base returns null; no interpreter module is wired in that case.
     */
    protected open fun getChangeLanguageView(): FcrChangeLanguageComponent? = null

    /**
     * Subclasses override to provide the notify layout hosting interpreter toasts.
     * The interpreter module is only wired when BOTH the language view AND the
     * notify layout are supplied — with a partial configuration the language view
     * is hidden and a warning is logged.
     */
    protected open fun getNotifyLayout(): cn.jalvilia.ui.foundation.component.notify.FcrUiNotifyLayout? = null

    /**
     * Wire the FCR interpreter module when the subclass provides both a change
     * language view and a notify layout and an interpreter control is available.
     * Otherwise the change language view, if any, is hidden.
     */
    private fun initChangeLanguage() {
        // The checks run in order: no language view means nothing happens. A view with no
        // interpreter control, or with no notify layout, is hidden so it never shows without a
        // working module.
        val changeLanguageView = getChangeLanguageView() ?: return
        // Without an interpreter control the module is not attached.
        if (FcrUIInterpretationProvider.getInterpreterControl(roomId) == null) {
            LogX.w(TAG, "InterpreterControl unavailable for roomId=$roomId, skip interpreter module")
            changeLanguageView.visibility = View.GONE
            return
        }
        val notifyLayout = getNotifyLayout() ?: run {
            LogX.w(
                TAG,
                "getChangeLanguageView() is non-null but getNotifyLayout() is null; " +
                    "skip interpreter module. Override getNotifyLayout() when providing change language UI."
            )
            changeLanguageView.visibility = View.GONE
            return
        }
        // Kept only when fully wired, so onDestroyView's release applies only to a module that was
        // initialised.
        interpreterModule = FcrUISceneInterpreterModule(this, roomId).also {
            it.init(coreEngine, audioStream, changeLanguageView, notifyLayout)
        }
    }

    private fun initAnnotatePresenter() {
        // When annotation is not allowed for this room, annotatePresenter stays null and the
        // release in onDestroyView does nothing.
        if (!FcrMarkLog.allowAnnotation(roomProvider.roomControl)) return

        annotatePresenter = FcrAnnotatePresenter(roomId).also {
            it.init(uiProvider.viewModelStoreOwner)
        }
    }

    @CallSuper
    protected open fun initCoreListener(){

        // Observed with the fragment, not the view lifecycle owner, so the room state observer
        // lives until the fragment itself is destroyed.
        errorPresenter = FcrRoomErrorPresenter(requireActivity())
        /**
         * 监听房间状态
         * 离开房间时移除音效监听
         */
        FcrRoomControlManager.roomIdStateLiveData.observe(this, roomStateObserver)

        // Subscribed before the room event wiring, and released in onDestroyView only if this line
        // was reached.
        audioStream = FcrAudioStream(coreEngine, roomId)
        audioStream.subscribe()

        // RoomControl may be unavailable; in that case skip room-event wiring.
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        // Without a room control, neither the event manager nor the video window provider is set
        // up for this room. onDestroyView still calls destroy on both.
        if (roomControl != null) {
            FcrRoomEventManager.init(roomId, coreEngine, roomControl)
            FcrUIVideoWindowProvider.init(roomId)
        } else {
            LogX.w(TAG, "RoomControl unavailable for roomId=$roomId, skip FcrRoomEventManager/FcrUIVideoWindowProvider init")
        }

        // register this fragment's room event listener
        roomEventListener?.let {
            FcrRoomEventManager.addListener(roomId, it)
        }
    }

    private fun initVideoArea(){
        // Replaces whatever is in R.id.room_window with a window manager fragment bound to this
        // roomId. The subclass layout must contain a view with that id or the fragment transaction
        // fails.
        FcrFragmentHelper.replace(
            childFragmentManager,
            R.id.room_window,
            FcrFragmentHelper.bindRoomId(FcrWindowMangerFragment(), roomId),
            "tag_room_window"
        )
    }

    private fun initWhiteboard(){
        // Both whiteboard presenters are scoped to the ui provider's view model store and the room
        // provider's lifecycle owner, not to this fragment.
        whiteboardPresenter = FcrWhiteboardPresenter(requireActivity(), roomId)
        whiteboardPresenter?.init(uiProvider.viewModelStoreOwner, roomProvider.lifecycleOwner)
    }

    private fun initFreezeWhiteboard(){
        freezeWhiteboardPresenter = FcrFreezeWhiteboardPresenter(requireActivity(), roomId)
        freezeWhiteboardPresenter?.init(uiProvider.viewModelStoreOwner, roomProvider.lifecycleOwner)
    }

    /**
     * A true dataBool means the app came to the foreground. False or null means it went to the
     * background. checkScreenSharing takes the opposite flag, true meaning background.
     */
    private val messageObserver = FcrMessageObserver { data ->
        val flag = data.dataBool == true
        if (flag) {
            FcrForegroundBackgroundHelp.instance
                .switchForeground(coreEngine, roomId) {
                    LogX.i(TAG, "switchForeground roomId=$roomId: $it")
                }
            checkScreenSharing(false)
        } else {
            FcrForegroundBackgroundHelp.instance
                .switchBackground(coreEngine, roomId) {
                    LogX.i(TAG, "switchBackground roomId=$roomId: $it")
                    // Records the camera state, so the helper closes an open camera now and
                    // reopens it in the foreground.
                    CameraStateUpdater(this@FcrBaseUISceneFragment)(it)
                }
            checkScreenSharing(true)
        }
    }

    /**
     * Lazy, and it reads uiProvider and roomId, so it must not be touched before initArguments.
     * audioVideoPrivilegeRequest in initView is its first use.
     */
    protected val audioVideoPrivilegeRequestViewModel: FcrAudioVideoPrivilegeOperationViewModel by lazy {
        FcrAudioVideoPrivilegeOperationVMFactory.getAudioVideoPrivilegeRequestVM(uiProvider.viewModelStoreOwner, roomId)
    }

    private val userSoundObserver = object : FcrUserObserver {

        // Plays the join sound once per batch of joined users, and only when the room's
        // JOIN_WITH_PROMPT_SOUND security setting is enabled. A missing privilege control counts
        // as disabled.
        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            super.onRemoteUsersJoined(roomId, events)
            //入会音效
            val securityInfo =
                roomProvider.roomControl?.privilegeControl?.getSecurityInfo(FcrSecurityAction.JOIN_WITH_PROMPT_SOUND)
            if (securityInfo?.enable == true) {
                playPromptSoundSafely("remote_user_joined")
            }
        }
    }

    /**
     * The pair holds a room id and a flag. Only a false flag for this fragment's room removes the
     * sound observers; other rooms' changes are ignored.
     */
    private val roomStateObserver = Observer<Pair<String, Boolean>> { state ->
        if (!state.second && state.first == roomId) {
            removeSoundObservers()
        }
    }

    private val chatSoundObserver = object : FcrChatRoomControlObserver {
        // Private messages and room messages map to different sound keywords.
        override fun onTextMessageReceived(roomId: String, message: FcrChatRoomReceiveTextMessage) {
            playPromptSoundSafely(
                if (message.isPrivate) {
                    "incomming_private_message"
                } else {
                    "incomming_message"
                }
            )
        }
    }

    private val screeSoundObserver = object : FcrStreamObserver {
        override fun onStreamsAdded(roomId: String, event: List<AgoraRteStreamEvent>) {
            // Plays once for each screen stream in the batch, so two screen streams added together
            // play the sound twice. Camera streams play nothing.
            event.forEach {
                if (it.modifiedStream.videoSourceType == AgoraRteVideoSourceType.SCREEN) {
                    playPromptSoundSafely("screen_sharing_started")
                }
            }
        }
    }

    private val boardSoundObserver = object : FcrWhiteboardObserver {
        override fun onActive(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            super.onActive(ownerId, operatorUser)
            playPromptSoundSafely("board_sharing_started")
        }
    }

    /**
     * Skips the sound when the fragment is detached, because playSound needs the host activity.
     */
    private fun playPromptSoundSafely(keyword: String) {
        val hostActivity = activity ?: return
        soundViewModel?.playSound(
            hostActivity,
            keyword
        )
    }

    /**
     * flag true means the app went to the background. The mark board always learns the new
     * foreground state first, even when annotation is not allowed.
     */
    private fun checkScreenSharing(flag: Boolean) {
        markBoardViewModel?.updateAppForeground(!flag)
        if (!FcrMarkLog.allowAnnotation(roomProvider.roomControl)) return
        //对于悬浮权限没有开启时，直接隐藏

        if (FcrOverlayPermissionHelper.isOverlayPermissionGranted(requireContext())) {
            val local = roomProvider.roomControl?.userControl?.localUser?.userId
            val sharingState = roomProvider.roomControl?.sharingControl?.screenSharingState
            // Takes the first screen stream in the list. The mark board is only driven when that
            // stream belongs to the local user and sharing was started with annotation.
            val stream = roomProvider.roomControl?.streamControl?.streamList?.firstOrNull { it.isScreenStream }
            val userId = stream?.owner?.userId
            LogX.d(
                "MARK_BOARD_TAG",
                "$sharingState $userId $local"
            )
            if (sharingState == FcrScreenSharingState.startWithAnnotation && stream?.owner?.userId == local) {
                // In the background the local annotation board is started, and in the foreground
                // it is released. Without overlay permission the board is always released, as the
                // else branch below shows.
                if (flag) {
                    markBoardViewModel?.startUp()
                } else {
                    markBoardViewModel?.release()
                }
            }
        } else {
            markBoardViewModel?.release()
        }
    }

    // 快照画板管理器初始化
    private fun initMarkBoardManager() {
        // The view model is scoped to the room provider's store, so it can outlive this fragment's
        // view; onDestroyView releases it explicitly.
        if (!FcrMarkLog.allowAnnotation(roomProvider.roomControl)) return

        val owner = roomProvider.viewModelStoreOwner
        markBoardViewModel = ViewModelProvider(owner,
            FcrMarkBoardViewModelFactory(requireContext(), coreEngine, uiProvider)
        )[FcrMarkBoardViewModel::class.java]
        markBoardViewModel?.init(roomId)
    }

    private fun showAudioDialogTip() {
        // hasShowTipsDialogOnce and audioLocalState belong to FcrUIDeviceProvider. The dialog
        // appears at most once while that flag stays set, and only when local audio is
        // DISCONNECTED.
        FcrUIDeviceProvider.scope {
            if (!hasShowTipsDialogOnce && getAudioLocalState() == FcrAudioVideoState.DISCONNECTED) {
                hasShowTipsDialogOnce = true
                val deviceProvider = this
                val secondText = getAudioTipsDialogSecondText()
                val firstOnClickListener = {
                    LogX.i(TAG, "audio tips dialog first button clicked, roomId=$roomId")
                    ShowAudioTipsClick(this@FcrBaseUISceneFragment)()
                }
                FcrAudioTipsDialog.show(childFragmentManager, roomId, secondText, firstOnClickListener) {
                    LogX.i(TAG, "audio tips dialog second button clicked, audioLocalState=${deviceProvider.getAudioLocalState()}")
                    AudioDeviceOpener(deviceProvider, this@FcrBaseUISceneFragment)()
                }
            }
        }
    }

    /**
     * Subclass text for the audio tips dialog's second button, read when the dialog is about to be
     * shown.
     */
    abstract fun getAudioTipsDialogSecondText(): String

    private fun initScreenShareVM() {
        // The engine for this view model is taken from the activity-scoped FcrUISceneViewModel,
        // while the resulting view model is scoped to the ui provider's store.
        val viewModel = ViewModelProvider(requireActivity())[FcrUISceneViewModel::class.java]
        val factory = FcrScreenShareViewModelFactory(
            viewModel.coreEngine, roomId
        )
        screenShareVM = ViewModelProvider(
            uiProvider.viewModelStoreOwner,
            factory,
        )[FcrScreenShareViewModel::class.java]
    }

    /**
     * 处理房间创建者信息
     * 处理业务方传递的额外参数信息
     */
    private fun processSceneCreatorInfo(){
        // 解析scene参数
        val sceneParams = mainViewModel.sceneCreatorInfo.parameters?.get("scene") as? Map<String, Any?>
        // A missing scene map, a missing key or a non-Boolean value all default to false. The Map
        // cast is unchecked, so only the outer type is verified.
        val autoStartScreenShare = (sceneParams?.get("startScreenSharing") as? Boolean) ?: false
        if (autoStartScreenShare) {
            screenShareVM?.startScreenShare(requireActivity())
        }
    }

    private fun tryProcessRevokeHost(){
        // The dialog appears only when some user in the list is a HOST, the local user is not, and
        // the local user holds the USER_REVOKE_ROLE permission. The !! relies on userControl
        // having just been non-null in this check.
        if (roomProvider.roomControl?.userControl?.userList?.any { it.role == AgoraRteRole.HOST } == true) {
            if (roomProvider.roomControl?.userControl?.localUser?.role != AgoraRteRole.HOST && hasRevokeHost()) {
                FcrUIHostWithdrawDialogFragment().run {
                    setParams(roomProvider.roomControl?.userControl!!)
                    show(childFragmentManager, "FcrUIHostWithdrawDialogFragment")
                }
            }
        }
    }

    private fun hasRevokeHost(): Boolean {
        // Any missing room control, privilege control or permission info yields false.
        return roomProvider.roomControl?.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.USER_REVOKE_ROLE)?.enable ?: false
    }

    private fun joinMeetingSetting() {
        // 应用入会默认设置
        FcrSettingManager.joinMeetingSetting(coreEngine)
    }

    /**
     * 处理授权请求
     */
    protected fun audioVideoPrivilegeRequest() {
        // Collected in the view lifecycle scope, so collection stops at onDestroyView and starts
        // again with the next view. It only logs states.
        audioVideoPrivilegeRequestViewModel.privilegeAudioRequestStateFlow.onEach {
            LogX.i(TAG, "privilegeAudioRequestState: $it")
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    /**
     * Subclasses call this with their snack view. Its presenter gets a screen share view model
     * scoped to this fragment and built with the inherited coreEngine. Closing hides the snack.
     * Tapping it also hides it and posts a scroll-to-speaker message on this room's bus.
     */
    fun initScreenShare(shareSnackComponent: FcrShareSnackComponent) {
        shareSnackComponent.initView(uiProvider)
        screenSharePresenter = FcrScreenSharePresenter(
            requireContext(),
            ViewModelProvider(this, FcrScreenShareViewModelFactory(coreEngine, roomId))[FcrScreenShareViewModel::class.java],
            roomId
        )
        screenSharePresenter?.init()
        shareSnackComponent.setOnCloseClickListener {
            shareSnackComponent.visibility = View.GONE
        }
        shareSnackComponent.setOnClickListener {
            shareSnackComponent.visibility = View.GONE
            FcrMessageBus.get(roomId).post(FcrMessage("msg_id_scroll_speaker_page"))
        }
    }

    /**
     * The card layout values are passed through as given. The notify manager is created per
     * layout.
     */
    protected fun initNotify(fnlNotify: FcrUiNotifyLayout) {
        val cardLayoutConfig = FcrCardLayoutConfig(
            2,
            0.02f,
            0.08f
        )
        fnlNotify.init(cardLayoutConfig, FcrUINotifyManager(fnlNotify, requireContext()))
        initNotifyLocation(fnlNotify)
    }

    private fun initNotifyLocation(fnlNotify: FcrUiNotifyLayout){
        //处理全面屏下，设置的mar生效
        val statusBarHeight = FcrDeviceUtils.getStatusBarHeight(requireContext()) - 20.dp.toInt()
        (fnlNotify.layoutParams as ViewGroup.MarginLayoutParams).apply {
            topMargin = if (FcrDeviceUtils.isPortrait(requireContext())){
                statusBarHeight
            }else{
                0
            }
            // Assigning the params back is what makes the view pick up the changed margin.
            fnlNotify.layoutParams = this
        }
    }

    override fun onBackPressed(): Boolean {
        // Returns false when nothing handled the press, so the caller can fall back to its default
        // behaviour.
        return childBackPressed?.onBackPressed() ?: false
    }

    override fun onDestroyView() {
        // Sound observers are removed before super so no prompt sound plays while the view is torn
        // down.
        removeSoundObservers()
        super.onDestroyView()
        hasShownClientRecordingDialog = false
        // The listener is removed before FcrRoomEventManager.destroy for this room, using the same
        // getter as registration.
        roomEventListener?.let {
            FcrRoomEventManager.removeListener(roomId, it)
        }
        FcrRoomEventManager.destroy(roomId)
        FcrUIVideoWindowProvider.destroy(roomId)
        whiteboardPresenter?.release()
        freezeWhiteboardPresenter?.release()
        screenSharePresenter?.release()
        interpreterModule?.release()
        interpreterModule = null
        FcrMessageBus.default.removeObserver("msg_id_switch_background_foreground", messageObserver)
        markBoardViewModel?.release()
        annotatePresenter?.release()
        annotatePresenter = null
        freezeWhiteboardPresenter = null
        // Stops any screen capture on the engine, whether or not this fragment started it.
        coreEngine.mobileMediaControl.stopScreenCapture()
        // Guards against onDestroyView running after initView failed before initCoreListener, for
        // example when arguments were missing.
        if (::audioStream.isInitialized) {
            audioStream.release()
        }
    }

    /**
     * 显示欢迎组件
     * @param welcomeComponent 欢迎组件
     * @param chatView 聊天视图容器（用于初始化组件宽度）
     * @param welcomeMessageTitle 欢迎消息标题
     * @param welcomeMessageContent 欢迎消息内容
     */
    protected fun showWelcomeComponent(
        welcomeComponent: FcrChatWelcomeComponent,
        chatView: ViewGroup,
        welcomeMessageTitle: String,
        welcomeMessageContent: String
    ) {
        // Both title and content must be non-empty; otherwise nothing is shown and only a log line
        // is written.
        if (welcomeMessageTitle.isNotEmpty() && welcomeMessageContent.isNotEmpty()) {
            LogX.d(TAG, "showWelcomeComponent Welcome message: $welcomeMessageTitle | $welcomeMessageContent")
            
            // 创建临时视图来测量宽度
            val tempItemView = LayoutInflater.from(requireContext())
                .inflate(R.layout.fcr_chat_floating_msg_item_notification, chatView, false)
            val decorateTemp = tempItemView as? ViewGroup
            val containerTemp = decorateTemp?.getChildAt(0)
            
            // 获取最大宽度（使用 matchConstraintMaxWidth 或 Dialog 宽度）
            var maxWidth = 0
            if (containerTemp != null) {
                val cp = containerTemp.layoutParams as? ConstraintLayout.LayoutParams
                if (cp != null) {
                    maxWidth = cp.matchConstraintMaxWidth
                }
            }
            // matchConstraintMaxWidth is 0 when unset, so the bottom dialog width dimension is
            // used instead.
            if (maxWidth <= 0) {
                maxWidth = resources.getDimensionPixelSize(R.dimen.fcr_ui_bottom_dialog_w)
            }
            
            // 设置最大宽度并显示欢迎消息
            if (maxWidth > 0) {
                // 减去左右装饰间距以及额外的padding
                val leftSpace = resources.getDimensionPixelSize(R.dimen.fcr_chat_notification_decoration_left_space)
                val rightSpace = resources.getDimensionPixelSize(R.dimen.fcr_chat_notification_decoration_right_space)
                val extraPadding = 30        // 容器的左右padding
                val totalHorizontalSpace = leftSpace + rightSpace + extraPadding
                // Example: maxWidth 600, leftSpace 24 and rightSpace 16 give 600 - (24 + 16 + 30)
                // = 530 as the welcome component's maximum width.
                val availableWidth = maxWidth - totalHorizontalSpace
                welcomeComponent.setMaxWidth(availableWidth)
            }
            
            welcomeComponent.showWelcome(welcomeMessageTitle, welcomeMessageContent)
        } else {
            LogX.d(TAG, "Welcome message not shown: title or content is empty")
        }
    }

    protected fun observeAudioVideoPermissionNotify(fnlNotify: FcrUiNotifyLayout){
        // Collected in the view lifecycle scope, so this stops at onDestroyView and must be called
        // again for a new view. Each count rebuilds the request notice.
        audioVideoPrivilegeRequestViewModel.privilegeTotalRequestStateFlow.onEach {
            LogX.d(TAG, "privilegeTotalRequestState=$it, roomId=$roomId, notifyShown=${fnlNotify.isShown}")
            PermissionNotifyUpdate(fnlNotify, this@FcrBaseUISceneFragment)(it)
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    protected fun observerAudioVideoPrivilegeRequest(@IdRes fragmentContainerId: Int){
        // Each true emission shows the request fragment in the given container. False emissions do
        // nothing, and closing is left to the request fragment.
        audioVideoPrivilegeRequestViewModel.showAudioVideoRequestFlow.onEach {
            if (it) {
                FcrAudioVideoRequestFragment.show(childFragmentManager, fragmentContainerId, roomId)
            }
        }.launchIn(viewLifecycleOwner.lifecycleScope)
    }

    protected fun destroyWelcomeComponent(welcomeComponent: FcrChatWelcomeComponent){
        // Subclasses must call this themselves; onDestroyView does not release the welcome
        // component.
        welcomeComponent.release()
    }
}
