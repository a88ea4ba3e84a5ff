/*
 * Runs one live room scene from scene creation to teardown. After the base class creates the
 * scene, it builds join options and asks a switcher backed by a room router to join. Results come
 * back only through a router observer. A joined room is registered in FcrRoomControlManager under
 * its id, and the control's runtime type decides whether a waiting-room fragment or the main-room
 * loader fills the container. Route switches rejoin with the same options, refreshed from the
 * local user. Bus, widget and monitor observers are added during creation and removed in
 * onDestroy, which also releases shared singletons and signals that the scene has finished.
 */
package cn.jalvilia.ui

import android.content.Intent
import android.content.ServiceConnection
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import cn.jalvilia.chat.FcrChatMsgSendDialogFragment
import cn.jalvilia.chat.data.FcrRoomMode
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.room.FcrRoomProviderFragment
import cn.jalvilia.component.beauty.download.FcrVirtualBackgroundManagerFactory
import cn.jalvilia.component.helper.FcrOverlayPermissionHelper
import cn.jalvilia.component.helper.FcrSwitchAudioHelper
import cn.jalvilia.component.leave.FcrUILeaveRoomFragment
import cn.jalvilia.component.sound.vm.FcrPromptSoundViewModel
import cn.jalvilia.component.waitingroom.FcrWaitingRoomUISceneFragment
import cn.jalvilia.component.waitingroom.manager.FcrWaitingRoomManager
import cn.jalvilia.internal.noOpDelegate
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUIExitReason
import cn.jalvilia.scene.FcrUISceneCreator
import cn.jalvilia.scene.FcrUISceneCreatorInner
import cn.jalvilia.scene.FcrUISceneErrorOptions
import cn.jalvilia.scene.FcrUISceneErrorTips
import cn.jalvilia.scene.FcrUISceneSwitcher
import cn.jalvilia.scene.helper.FcrAudioGlobalOutputProcessor
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIDeviceStateViewModel
import cn.jalvilia.scene.provider.FcrUIWidgetMessage
import cn.jalvilia.scene.provider.FcrUIWidgetObserver
import cn.jalvilia.scene.provider.FcrUIWidgetProviderImpl
import cn.jalvilia.ui.databinding.ActivityUiSceneBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.FcrToastCenterImpl
import cn.jalvilia.ui.foundation.component.dialog.FcrDialogActionManager
import cn.jalvilia.ui.foundation.component.toast.FcrUIToast
import cn.jalvilia.ui.foundation.resize.FcrConfigurationMonitorManager
import cn.jalvilia.ui.foundation.utils.FcrFileUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrMainRoomLoadFragment
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.share.FcrUISharedSpeakerPinDataSource
import cn.jalvilia.ui.share.FcrUISharedSpeakerSpotlightDataSource
import cn.jalvilia.utils.FcrSceneUtils
import cn.jalvilia.utils.FcrTimeUtils
import cn.jalvilia.utils.getLocalUser
import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.core2.bean.FcrRoomRouteSwitchEvent
import io.agora.agoracore.core2.bean.FcrRoomType
import io.agora.agoracore.core2.control.FcrInfinityRoomControl
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrJoinBeforeHostWaitingRoomControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.core2.control.api.FcrWaitingRoomControl
import io.agora.agoracore.core2.control.observer.FcrMonitorObserver
import io.agora.agoracore.core2.control.observer.FcrRoomRouterObserver
import io.agora.agoracore.rte2.internal.bean.AgoraRteConnectionState
import io.agora.agoracore.rte2.pub.bean.AgoraRteAudioRouteMode
import io.agora.agoracore.rte2.pub.bean.AgoraRtePerformanceInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamJoinConfig
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamLatencyLevel
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamType
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class FcrUISceneActivity : FcrUISceneBaseActivity(), FcrChatMsgSendDialogFragment.OnFcrChatMsgSendDialogListener {
    /**
     * Used as the tag for every log line here and handed to the lifecycle observer, so all entries
     * from this screen share one tag.
     */
    override var TAG: String = "FcrUISceneActivity"
    private lateinit var binding: ActivityUiSceneBinding
    private var promptSoundViewModel: FcrPromptSoundViewModel? = null

    /**
     * Built with the activity at construction. It is used only when the overlay-permission message
     * arrives on the bus.
     */
    private val fcrOverlayPermissionHelper = FcrOverlayPermissionHelper(this)

    /**
     * Set only after scene creation succeeds. Route switches then change it in place, so every
     * later join reuses the first join's token, stream configs and password but carries refreshed
     * role, name and avatar.
     */
    var options: FcrRoomJoinOptions? = null //join room 用的参数

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Permission request, device provider setup and chat manager attachment run before the
        // saved-state check, so they happen even when this instance finishes at once.
        FcrSceneUtils.requestRuntimePermission(this)

        FcrUIDeviceProvider.init(this)
        FcrChatManager.getInstance().init().attachContext(this)
        binding = ActivityUiSceneBinding.inflate(layoutInflater)
        FcrToast.inject(FcrToastCenterImpl(this))
        // Message processing is started here and stopped in onDestroy, so toasts display only
        // while this activity exists.
        binding.fcrUiToastComponent.bindToast(this, FcrUIToast.instance)
        FcrUIToast.instance.startProcessingMessages()
        setContentView(binding.root)
        lifecycle.addObserver(FcrUISceneLife(TAG))
        // A restored instance finishes instead of rebuilding. Scene creation, the bus observers,
        // back handling and service binding below are therefore skipped for it.
        if (savedInstanceState != null) {
            LogX.w(TAG, "savedInstanceState is not null, finish activity to avoid fragment loss")
            finish()
            return
        }
        // 创建 living
        createScene(object : FcrCallback<Any> {
            // Everything here needs the engine prepared by createScene, so managers, the sound
            // view model and the widget observer are set up only after creation succeeds.
            override fun onSuccess(res: Any?) {
                initManager()
                initSoundViewModel()
                FcrUIWidgetProviderImpl.get(this@FcrUISceneActivity).addObserver(widgetObserver)
                // 场景切换
                sceneViewModel.sceneSwitcher = FcrUISceneSwitcher(engine.createRoomRouter(sceneConfig.roomId))
                // Options combine scene info with ultra-low latency and the configs from
                // getCreateStreamConfigs. Those configs are null for an audience, so an audience
                // joins without publishing.
                options = FcrRoomJoinOptions(
                    sceneViewModel.sceneInfo.userName,
                    sceneViewModel.sceneInfo.userRole,
                    sceneViewModel.sceneInfo.avatar,
                    sceneViewModel.sceneInfo.userProperties,
                    sceneViewModel.sceneInfo.roomToken,
                    AgoraRteStreamLatencyLevel.ULTRALOW,
                    getCreateStreamConfigs(),
                    sceneViewModel.sceneInfo.password
                )
                // The observer is attached before joinRoom so that onRoomJoined or onErrorOccurred
                // from this first join is not missed. The callback passed to joinRoom does
                // nothing, so outcomes arrive only through the observer.
                sceneViewModel.sceneSwitcher?.addObserver(roomRouterObserver)
                // The loading indicator stays up until joinSuccess hides it.
                showLoading()
                sceneViewModel.sceneSwitcher?.joinRoom(options!!, object : FcrCallback<FcrBaseRoomControl<*>> by noOpDelegate() {})
            }

            // On a creation failure no switcher is built and no join is attempted; scene
            // observers hear of the failed launch.
            override fun onFailure(error: AgoraRteError) {
                super.onFailure(error)
                FcrUISceneCreatorInner.observerOfUIScene.forEach {
                    it.onLaunchFailure(sceneConfig.roomId, error)
                }
            }
        })

        // 设备相关
        FcrUIDeviceStateViewModel.init(this)
        // Device configuration loads during onCreate itself, without waiting for scene creation to
        // finish.
        FcrUIDeviceStateViewModel.configLoad(sceneViewModel.coreEngine)
        // Both bus observers are removed by the same keys in onDestroy.
        FcrMessageBus.default.addObserver("msg_id_room_finish", messageObserver)
        FcrMessageBus.default.addObserver("key_request_overlay_permission", requestOverlayPermissionObserver)

        // Back presses follow a fixed order. The fragment in the container can consume the press
        // first. Otherwise the back stack is popped. When the back stack is empty, the leave-room
        // dialog opens instead of the activity finishing.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
                if (fragment is FcrBackPressed && fragment.onBackPressed()) return
                if (supportFragmentManager.backStackEntryCount > 0) {
                    supportFragmentManager.popBackStackImmediate()
                } else {
                    FcrUILeaveRoomFragment.show(supportFragmentManager, sceneViewModel.sceneInfo.roomId)
                }
            }
        })


        // 启动前台服务
        // BIND_AUTO_CREATE keeps the foreground service running while it is bound. All connection
        // callbacks do nothing; onDestroy unbinds.
        isServiceBound = bindService(Intent(this, FcrForegroundService::class.java), serviceConnection, BIND_AUTO_CREATE)
    }

    private val serviceConnection = object : ServiceConnection by noOpDelegate() { }
    private var isServiceBound = false

    /**
     * Produces at most one stream config. For example, a host yields one config with the current
     * camera and mic device ids, the name "default" and type BOTH, while an audience yields null.
     */
    private fun getCreateStreamConfigs(): List<AgoraRteStreamJoinConfig>? {
        val sceneInfo = sceneViewModel.sceneInfo
        val isRoleAudience = sceneInfo.userRole == AgoraRteRole.AUDIENCE
        if (isRoleAudience) {
            return null
        }
        val videoSourceId = engine.mobileMediaControl.cameraInfo.deviceId
        val audioSourceId = engine.mobileMediaControl.micInfo.deviceId
        val streamInfo = AgoraRteStreamJoinConfig(videoSourceId, audioSourceId,
            "default", AgoraRteStreamType.BOTH)
        val createStreamConfigs = arrayListOf<AgoraRteStreamJoinConfig>()
        createStreamConfigs.add(streamInfo)
        return createStreamConfigs
    }

    /**
     * Called once, inside the scene-creation success callback, because it reads
     * engine.mobileMediaControl and the engine.
     */
    private fun initManager() {
        // 等候室逻辑控制
        FcrWaitingRoomManager.getInstance().init()

        // rte初始化后开始绑定设备
        FcrUIDeviceProvider.bindingMediaControl(engine.mobileMediaControl)

        // AudioGlobalOutput
        FcrAudioGlobalOutputProcessor(engine, this)
        // Registers a LiveData observer that picks the audio route on the first audio connect.
        ifNeedRestAudioRouter()
    }

    private fun initSoundViewModel() {
        promptSoundViewModel = ViewModelProvider(this).get(FcrPromptSoundViewModel::class.java)
        // Reads the interval from the "scene" map in the engine parameters. For example, {"scene":
        // {"eventSoundInterval": 30}} gives 30. A missing map, a missing key or a non-Int value
        // gives 15.
        val parameters = engine.config.parameters
        @Suppress("UNCHECKED_CAST")
        val scenePrivate = parameters?.get("scene") as? MutableMap<String, Any> ?: mutableMapOf()
        val timeInterval = scenePrivate["eventSoundInterval"] as? Int ?: 15
        promptSoundViewModel?.init(this, creatorConfig.resource?.soundEffectAudios, timeInterval)
        // Removed in onDestroy; until then the connection prompts below can play.
        engine.monitorControl.addObserver(mMonitorObserver)
    }

    /**
     * Only CONNECTED and DISCONNECTED play a prompt; every other state only logs.
     */
    private val mMonitorObserver = object : FcrMonitorObserver {
        override fun onConnectionStateUpdated(state: AgoraRteConnectionState) {
            LogX.i(TAG, "onConnectionStateUpdated: $state")
            if (state == AgoraRteConnectionState.CONNECTED) {
                promptSoundViewModel?.playSound(
                    this@FcrUISceneActivity, "connected"
                )
            } else if (state == AgoraRteConnectionState.DISCONNECTED) {
                promptSoundViewModel?.playSound(
                    this@FcrUISceneActivity, "disconnected"
                )
            }
        }

        override fun onPerformanceInfoUpdated(info: AgoraRtePerformanceInfo) {
            super.onPerformanceInfoUpdated(info)
        }
    }

    /**
     * Only Clicked messages are handled, and each is passed with its widget id to every registered
     * UI scene observer.
     */
    private val widgetObserver = object : FcrUIWidgetObserver {
        override fun onWidgetMessage(widgetId: String, message: FcrUIWidgetMessage) {
            when(message) {
                is FcrUIWidgetMessage.Clicked -> {
                    FcrUISceneCreatorInner.observerOfUIScene.forEach {
                        it.onWidgetClicked(this@FcrUISceneActivity, widgetId)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Tells scene observers why the scene exited, using the message's FcrUIExitReason if it
     * carries one and LEAVEROOM otherwise. It then finishes, leaving cleanup to onDestroy.
     */
    private val messageObserver = FcrMessageObserver { data ->
        LogX.i(TAG, "收到结束房间消息，data：$data")
        FcrUISceneCreatorInner.observerOfUIScene.forEach {
            it.onExited(
                data.dataObj as? FcrUIExitReason ?: FcrUIExitReason.LEAVEROOM)
        }
        finish()
    }

    private val requestOverlayPermissionObserver = FcrMessageObserver { data ->
        fcrOverlayPermissionHelper.requestOverlayPermission()
    }

    /**
     * A single instance is kept so the same object can be removed from the switcher in onDestroy.
     */
    private val roomRouterObserver = RoomRouterObserver()

    // 房间跳转的观察者
    private inner class RoomRouterObserver : FcrRoomRouterObserver {
        // Both values stay empty until the first join. An empty currentRoomId means there is no
        // previous room to tear down.
        var localUserId: String = ""
        var currentRoomId: String = ""

        override fun onRoomJoined(roomControl: FcrBaseRoomControl<*>) {
            super.onRoomJoined(roomControl)
            // Runs on lifecycleScope, so the fragment transactions below happen on the main thread
            // and the work stops if the activity is destroyed.
            lifecycleScope.launch {
                FcrChatManager.getInstance().setUnreadMessageCountActiveRoomId(null)
                val roomId = roomControl.roomInfo.roomId
                if (roomId == null) {
                    LogX.e(TAG, "Room ID is null, cannot proceed with joining the room.")
                    joinFail(AgoraRteError(message = "Room ID is null"))
                    return@launch
                }

                // On a room change, the old room's provider fragments are removed before its
                // control leaves the manager, so no fragment outlives its control. For example,
                // moving from "r1" to "r2" removes the fragments, removes r1, then adds r2.
                // Rejoining the same id skips removal.
                val previousRoomId = currentRoomId
                if (previousRoomId.isNotEmpty() && previousRoomId != roomId) {
                    removeRoomControlAfterProviderDestroyed(
                        previousRoomId,
                        removeRoomProviderFragment = { removeCurrentRoomProviderFragments() }
                    )
                }
                currentRoomId = roomId
                FcrRoomControlManager.add(roomId, roomControl)
                // Becomes an empty string when the user control or the local user is missing.
                localUserId = roomControl.userControl?.localUser?.userId ?: ""
                joinSuccess(roomControl)
            }
        }

        // Shows loading and marks a move to the waiting room if needed, then rejoins through the
        // switcher. The new room's result comes back through onRoomJoined.
        override fun onRoomRouteSwitched(event: FcrRoomRouteSwitchEvent) {
            super.onRoomRouteSwitched(event)
            lifecycleScope.launch {
                showLoading()
                when (event.targetRoute.roomType) {
                    FcrRoomType.WAITING_ROOM -> {
                        //本地用户进入等候室
                        FcrToast.alarm(R.string.fmt_waitingroom_attendie_overview_label__toast_move_to_waitingroom)
                        //需要设置本地用户的状态
                        FcrWaitingRoomManager.getInstance().markLocalUserMoveToWaitingRoom(localUserId)
                    }
                    else -> {}
                }
                options?.run {
                    // Looks up the local user in the room still held in currentRoomId, which is
                    // the room being left, so role, name and avatar changed there carry into the
                    // next room. If the user is not found, the options keep their old values. If
                    // options is null, no rejoin happens.
                    val localUser = getLocalUser(currentRoomId)
                    localUser?.let { user ->
                        userRole = user.role
                        userName = user.userName
                        avatar = user.avatar
                    }
                    sceneViewModel.sceneSwitcher?.joinRoom(this)
                }

            }
        }

        override fun onErrorOccurred(error: AgoraRteError) {
            super.onErrorOccurred(error)
            LogX.i(TAG, "join room error:$error")
            // Every router error, including ones after the first join, goes through joinFail,
            // which usually finishes the activity.
            joinFail(error)
        }
    }

    /**
     * Groups the fragments by parent manager because a transaction can only remove fragments its
     * own manager owns. commitNowAllowingStateLoss removes them synchronously, even after state is
     * saved, so the caller's next step sees them gone.
     */
    fun removeCurrentRoomProviderFragments() {
        val fragments = collectRoomProviderFragments(supportFragmentManager)
        if (fragments.isEmpty()) return
        val fragmentsByManager = fragments.groupBy { it.parentFragmentManager }
        fragmentsByManager.forEach { (fragmentManager, roomFragments) ->
            fragmentManager.beginTransaction().apply {
                roomFragments.forEach { roomFragment ->
                    remove(roomFragment)
                }
            }.commitNowAllowingStateLoss()
        }
    }

    /**
     * Searches depth first. The search stops descending at a provider fragment, so providers
     * nested inside one are removed with it rather than collected separately.
     */
    private fun collectRoomProviderFragments(fragmentManager: FragmentManager): List<FcrRoomProviderFragment> {
        return fragmentManager.fragments.flatMap { fragment ->
            if (fragment is FcrRoomProviderFragment) {
                listOf(fragment)
            } else {
                collectRoomProviderFragments(fragment.childFragmentManager)
            }
        }
    }

    /**
     * Removes the fragments first and the control second. An empty roomId does nothing. By default
     * the control is removed from FcrRoomControlManager.
     */
    private suspend fun removeRoomControlAfterProviderDestroyed(
        roomId: String,
        removeRoomProviderFragment: suspend () -> Unit,
        removeRoomControl: (String) -> Unit = { FcrRoomControlManager.remove(it) }
    ) {
        if (roomId.isEmpty()) return
        removeRoomProviderFragment()
        removeRoomControl(roomId)
    }

    /**
     * Notifies observers of the launch, then picks the screen from the control's runtime type.
     * Both waiting-room kinds show the waiting room. Main and infinity rooms record the join time
     * and show the main-room loader. A null room id throws.
     */
    fun joinSuccess(roomControl: FcrBaseRoomControl<*>?) {
        val roomId = roomControl?.roomInfo?.roomId
        if (roomId != null) {
            LogX.i(TAG, "join room success ，roomId ：$roomId")

            // 场景是否继续连麦
            FcrUIDeviceProvider.scope {
                // Reconnects audio only when the device provider reports that auto-connect is
                // needed, for example after moving between rooms.
                if (ifNeedExecuteAutoConnectAudio()) {
                    connectAudio()
                }
            }
            hideLoading()
            FcrUISceneCreatorInner.observerOfUIScene.forEach {
                it.onLaunchSuccess(roomId)
            }
            when (roomControl) {
                is FcrWaitingRoomControl -> {
                    FcrRoomControlManager.currentRoomMode = FcrRoomMode.ROOM_MODE_WAITING
                    showWaitingRoom(roomId)
                }

                is FcrJoinBeforeHostWaitingRoomControl -> {
                    FcrRoomControlManager.currentRoomMode = FcrRoomMode.ROOM_MODE_JBH
                    showWaitingRoom(roomId)
                }

                is FcrMainRoomControl -> {
                    FcrRoomControlManager.currentRoomMode = FcrRoomMode.ROOM_MODE_MAIN
                    // The join time is recorded only for main and infinity rooms, never for
                    // waiting rooms.
                    FcrTimeUtils.putJoinRoomTime(System.currentTimeMillis())
                    showMainRoomLoadFragment()
                }

                is FcrInfinityRoomControl -> {
                    FcrRoomControlManager.currentRoomMode = FcrRoomMode.ROOM_MODE_INFINITY
                    FcrTimeUtils.putJoinRoomTime(System.currentTimeMillis())
                    showMainRoomLoadFragment()
                }
                else -> {
                    LogX.e(TAG, "未知的房间控制器类型: ${roomControl!!::class.java.simpleName}")
                }
            }
            // Runs after every successful join, including rejoins after route switches.
            initVirtualBackgroundManager()
        } else {
            throw IllegalArgumentException("roomId is null")
        }

    }

    /**
     * Observers receive sceneConfig.roomId, the configured room, which may differ from the room
     * that failed after a route switch.
     */
    fun joinFail(error: AgoraRteError) {
        LogX.e(TAG, "join room error: ${error.message} (${error.code})")
        FcrUISceneCreatorInner.observerOfUIScene.forEach {
            it.onLaunchFailure(sceneConfig.roomId, error)
        }
        lifecycleScope.launch {
            // Tells the user why the join failed (732403100 shows nothing here, its alert below).
            FcrUISceneErrorTips().handleError(this@FcrUISceneActivity, error, FcrUISceneErrorOptions(sceneConfig.userRole))
            // This one code keeps the activity open and shows a join-failure alert with the
            // lock-error message. Every other code finishes the activity.
            if (error.code == 732403100) {
                hideLoading()
                errorPresenter.showAlert(
                    resources.getString(R.string.fmt_meetingroom_join_fail),
                    resources.getString(R.string.fmt_lock_error)
                )
            } else {
                finish()
            }
        }
    }

    /**
     * The result is only logged. Because this is called from onDestroy, the callback may run after
     * the activity is gone.
     */
    private fun logout() {
        sceneViewModel.coreEngine.logout(object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                LogX.i("im_status", "loginOutSuccess")
            }

            override fun onFailure(error: AgoraRteError) {
                super.onFailure(error)
                LogX.i("im_status", "loginOutFailure")
            }
        })
    }

    /**
     * Dismisses pending dialog actions before replacing the container. The fragment is bound to
     * the configured room id rather than the joined one.
     */
    private fun showMainRoomLoadFragment() {
        FcrDialogActionManager.dismissAction()
        val fragment = FcrMainRoomLoadFragment()
        FcrFragmentHelper.bindRoomId(fragment, sceneConfig.roomId)
        FcrFragmentHelper.replace(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            "main_room_load_fragment"
        )
    }

    /**
     * Unlike the main-room path, the waiting room receives the joined room's id.
     */
    private fun showWaitingRoom(roomId: String) {
        FcrDialogActionManager.dismissAction()
        FcrWaitingRoomUISceneFragment.showWaitingRoom(
            supportFragmentManager,
            "waiting_room_fragment",
            R.id.fragment_container,
            roomId
        )
    }

    override fun onResume() {
        super.onResume()
        // The foreground flag is sent true on resume and false on stop. Nothing is sent on pause,
        // so a partly covered activity still counts as in the foreground.
        FcrMessageBus.default.post(FcrMessage("msg_id_switch_background_foreground").apply {
            dataBool = true
        })
    }

    override fun onStop() {
        super.onStop()
        FcrMessageBus.default.post(FcrMessage("msg_id_switch_background_foreground").apply {
            dataBool = false
        })
    }

    // The chat input reports its height here; the room screens that show it lift their chat area above it.
    override fun onFcrChatMsgSendHeightChanged(height: Int) {
        fun added(fm: FragmentManager): List<Fragment> =
            fm.fragments.filter { it.isAdded }.flatMap { listOf(it) + added(it.childFragmentManager) }
        added(supportFragmentManager).filterIsInstance<FcrChatMsgSendDialogFragment.OnFcrChatMsgSendDialogListener>()
            .forEach { it.onFcrChatMsgSendHeightChanged(height) }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig);
        // Passed on to the configuration monitor so components can adapt to size or orientation
        // changes.
        FcrConfigurationMonitorManager.instance.onFcrConfigurationChanged(newConfig)
    }

    // 首次连接音频时，根据耳机连接状态切换音频路由
    private fun ifNeedRestAudioRouter() {
        // The observation is tied to this activity's lifecycle. It acts only when the value is
        // true on the first audio connect: a connected headset selects the headset route, and
        // otherwise the speakerphone is used.
        FcrUIDeviceProvider.scope {
            getConnectAudioActionLiveData().observe(this@FcrUISceneActivity) { value ->
                if (value && isFirstConnectAudio()) {
                if (FcrSceneUtils.isHeadsetConnected(this@FcrUISceneActivity)){
                    FcrSwitchAudioHelper.switchAudioMode(
                        sceneViewModel.coreEngine,
                        AgoraRteAudioRouteMode.HEADSET
                    )
                    LogX.i(TAG, "FcrAudioRouteMode : ${AgoraRteAudioRouteMode.HEADSET}")
                } else {
                    FcrSwitchAudioHelper.switchAudioMode(
                        sceneViewModel.coreEngine,
                        AgoraRteAudioRouteMode.SPEAKER_PHONE
                    )
                    LogX.i(TAG, "FcrAudioRouteMode : ${AgoraRteAudioRouteMode.SPEAKER_PHONE}")
                }
                }
            }
        }
    }

    private fun initVirtualBackgroundManager() {
        FcrVirtualBackgroundManagerFactory.createManager(this, engine)
    }

    /**
     * Removes observers and releases the waiting-room manager, chat, toasts and shared speaker
     * sources. The download shutdown runs on an IO scope not tied to the activity, and all room
     * controls are cleared. The finish signal is sent on MainScope, so it can wait for a receiver
     * after the activity is destroyed.
     */
    override fun onDestroy() {
        if (isServiceBound) {
            unbindService(serviceConnection)
            isServiceBound = false
        }
        // A restored instance that finished before any scene was created has only what onCreate
        // started before its saved-state check to undo.
        if (!sceneViewModel.hasCoreEngine) {
            FcrUIToast.instance.stopProcessingMessages()
            FcrChatManager.getInstance().release()
            super.onDestroy()
            return
        }
        FcrWaitingRoomManager.getInstance().release()
        sceneViewModel.sceneSwitcher?.removeObserver(roomRouterObserver)
        FcrUIWidgetProviderImpl.get(this@FcrUISceneActivity).removeObserver(widgetObserver)
        logout()
        FcrUIToast.instance.stopProcessingMessages()
        FcrUISharedSpeakerSpotlightDataSource.release()
        FcrUISharedSpeakerPinDataSource.release()
        super.onDestroy()
        hideLoading()
        FcrMessageBus.default.removeObserver("msg_id_room_finish", messageObserver)
        FcrMessageBus.default.removeObserver("key_request_overlay_permission", requestOverlayPermissionObserver)
        engine.monitorControl.removeObserver(mMonitorObserver)
        CoroutineScope(Dispatchers.IO).launch {
            FcrFileUtils.endDownload()
        }
        FcrChatManager.getInstance().release()
        // 清除FcrRoomControlManager中的所有房间控制器
        FcrRoomControlManager.clear()
        MainScope().launch {
            FcrUISceneCreator.sceneFinishChannel.send(Any())
        }
    }
}
