/*
 * Connects the webinar's action bar and status bar to a set of use cases. The use cases report
 * changes through callbacks, and those callbacks push state into the bars, mostly through a shared
 * UI state synchronizer. Every click from either bar goes to one event coordinator. init must be
 * called once, with both components, before anything else, because every lateinit field is
 * assigned there, and release must come after init. Whenever camera, role or audio/video state
 * changes, the tab state is rebuilt from the use cases' current getters, as audience or host tabs
 * according to the local user's role.
 */
package cn.jalvilia.webinar

import android.content.Context
import android.view.View

import androidx.lifecycle.lifecycleScope

import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.bars.FcrActionStatusAnimator
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrWebinarUISceneFragment
import cn.jalvilia.webinar.component.FcrWebinarActionBarComponent
import cn.jalvilia.webinar.component.FcrWebinarAudienceTabState
import cn.jalvilia.webinar.component.FcrWebinarHostTabState
import cn.jalvilia.webinar.component.FcrWebinarStatusBarComponent
import cn.jalvilia.webinar.component.actionbar.IFcrWebinarActionBar
import cn.jalvilia.webinar.component.statusbar.IFcrWebinarStatusBar
import cn.jalvilia.webinar.helper.FcrWebinarActionEventCoordinator
import cn.jalvilia.webinar.helper.FcrWebinarUIStateSynchronizer
import cn.jalvilia.webinar.usecase.FcrWebinarChatStateObserverUseCase
import cn.jalvilia.webinar.usecase.FcrWebinarDeviceControlUseCase
import cn.jalvilia.webinar.usecase.FcrWebinarHandUseCase
import cn.jalvilia.webinar.usecase.FcrWebinarMeetingTimerUseCase
import cn.jalvilia.webinar.usecase.FcrWebinarRoomStateObserverUseCase
import cn.jalvilia.webinar.usecase.FcrWebinarUserStateObserverUseCase

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrUserControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus

/**
 * Holds no room state of its own: room control, user control and the ids are read through the
 * provider each time they are accessed, so they follow whatever the provider currently exposes.
 */
class FcrWebinarActionBarControl(
    private val fragment: FcrWebinarUISceneFragment,
    private val provider: IUIProvider,
    private val coreEngine: FcrCoreEngine
) {

    /**
     * requireContext throws when the fragment is not attached, so the context-using steps in init
     * and in the hand-raise callbacks need an attached fragment.
     */
    private val context: Context get() = fragment.requireContext()
    /**
     * Every dependent getter below becomes null or empty when the provider has no room control
     * yet.
     */
    private val roomControl: FcrBaseRoomControl<*>? get() = provider.roomControl
    private val userControl: FcrUserControl? get() = roomControl?.userControl
    /**
     * Falls back to an empty string when the room control or its room info is null. The same value
     * keys the message bus and is handed to the device use case and the coordinator.
     */
    private val roomId: String get() = roomControl?.roomInfo?.roomId.orEmpty()
    /**
     * Read once at init for the device use case, which keeps the value it was given.
     */
    private val userId: String get() = userControl?.localUser?.userId.orEmpty()

    // ========== Component 引用 ==========
    // 状态栏组件在顶部状态栏显示，包含时间、网络状态、直播/录制状态
    private lateinit var statusBar: FcrWebinarStatusBarComponent
    // 内部使用具体类型调用子类特有的 release() 等方法
    private lateinit var actionBar: FcrWebinarActionBarComponent
    // ========== 辅助类 ==========
    private lateinit var uiSynchronizer: FcrWebinarUIStateSynchronizer
    /**
     * Built only after the use cases exist, because its constructor takes the device control and
     * hand use cases.
     */
    private lateinit var eventCoordinator: FcrWebinarActionEventCoordinator

    // ========== Use Cases ==========
    private lateinit var handUseCase: FcrWebinarHandUseCase
    /**
     * Its getters supply the microphone, camera and audio output fields of both tab-state
     * builders.
     */
    private lateinit var deviceControlUseCase: FcrWebinarDeviceControlUseCase
    private lateinit var roomStateObserverUseCase: FcrWebinarRoomStateObserverUseCase
    private lateinit var userStateObserverUseCase: FcrWebinarUserStateObserverUseCase
    private lateinit var chatStateObserverUseCase: FcrWebinarChatStateObserverUseCase
    /**
     * Started at the end of init, and the duration it reports goes straight to the status bar
     * rather than through the synchronizer.
     */
    private lateinit var meetingTimerUseCase: FcrWebinarMeetingTimerUseCase

    /**
     * Built in init from the two bars, and touched only by the full-screen listener.
     */
    private lateinit var animator: FcrActionStatusAnimator


    /**
     * Kept as a field so that the same instance passed to register in init can be passed to
     * unRegister in release.
     */
    private val fullScreenListener =
        object : FcrRoomFullScreenManager.OnRoomFullScreenListener {
            override fun onRoomFullScreenChanged(isFullScreen: Boolean) {
                // Leaving full screen shows the bars and entering it hides them. The callback
                // reads the animator, so it must not fire before init has assigned it.
                if (!isFullScreen) {
                    animator.show()
                } else {
                    animator.hidden()
                }
            }
        }

    // ========== 初始化 ==========

    fun init(
        actionBar: FcrWebinarActionBarComponent,
        statusBar: FcrWebinarStatusBarComponent,
    ) {
        this.actionBar = actionBar
        this.statusBar = statusBar
        // The animator must exist before the full-screen listener is registered below, because the
        // listener uses it directly.
        this.animator = FcrActionStatusAnimator(statusBar, actionBar)
        // 初始化 Component
        actionBar.initView(provider)
        // Both components get the provider before the synchronizer is created from them and before
        // any state is synced into them.
        statusBar.initView(provider)
        // 初始化辅助类
        uiSynchronizer = FcrWebinarUIStateSynchronizer(actionBar, statusBar)
        // 初始化 Use Cases
        initUseCases()

        // 初始同步 TabState
        userControl?.localUser?.role?.let { role ->
            if (role == AgoraRteRole.AUDIENCE) {
                // If the local user or role is null, nothing is synced here, and the tabs stay as
                // they are until a later callback rebuilds them.
                uiSynchronizer.syncAudienceTabs(buildAudienceTabState())
            } else {
                uiSynchronizer.syncHostTabs(buildHostTabState())
            }
        }

        // 初始化事件协调器
        eventCoordinator = FcrWebinarActionEventCoordinator(
            fragment = fragment,
            provider = provider,
            coreEngine = coreEngine,
            deviceControlUseCase = deviceControlUseCase,
            handUseCase = handUseCase,
            roomId = roomId
        )

        // 设置监听器
        setupListeners()
        // Registered after the animator is set, and unregistered first in release.
        FcrRoomFullScreenManager.register(fullScreenListener)

        // 启动计时器
        meetingTimerUseCase.start()

        // Sets the status bar's screen-share and room-detail indicators once at start.
        statusBar.updateScreenShareState()
        // The room-detail indicator is off when the room control or its ability control is null.
        statusBar.updateRoomDetailState(roomControl?.abilityControl?.isAbilitySupported(FcrAbility.ROOM_DETAIL) ?: false)
    }

    /**
     * The callbacks built here capture uiSynchronizer and statusBar, so this must run after both
     * are assigned in init. The tab builders read every use case created here, so they are valid
     * only once this method has returned.
     */
    private fun initUseCases() {
        // Requires a non-null room control at init and throws a NullPointerException otherwise.
        val rc = roomControl!!

        // 举手 Use Case
        handUseCase = FcrWebinarHandUseCase(
            roomControl = rc,
            onRaiseHandStateChanged = { uiSynchronizer.syncHandState(it) },
            onRaiseHandUserCountChanged = { name, count ->
                if (count == 0) {
                    // 无举手者 → 清空 info
                    FcrMessageBus.get(roomId).post(FcrMessage("msg_id_raise_hand_info", ""))
                } else if (count == 1) {
                    // With exactly one raiser, the info line names that person. With more, it
                    // names the first and counts the rest, so a count of 3 with name A formats A
                    // and 2.
                    FcrMessageBus.get(roomId).post(
                        FcrMessage("msg_id_raise_hand_info", context.getString(R.string.fmt_webinar_user_raising_hand, name))
                    )
                } else {
                    // 2 人及以上：显示首位举手者及其余人数
                    FcrMessageBus.get(roomId).post(
                        FcrMessage(
                            "msg_id_raise_hand_info",
                            context.getString(R.string.fmt_webinar_multiple_users_raising_hand, name, count - 1)
                        )
                    )
                }
                uiSynchronizer.syncMemberRaiseHandCount(count)
            },
            onLowerHandSuccess = {
                FcrToast.normal(R.string.fmt_webinar_lower_hand_success)
            }
        )

        // 设备控制 Use Case
        deviceControlUseCase = FcrWebinarDeviceControlUseCase(
            context = context,
            coreEngine = coreEngine,
            roomId = roomId,
            userId = userId,
            onCameraStateChanged = { isOn ->
                uiSynchronizer.syncCameraState(isOn)
                if (userControl?.localUser?.role == AgoraRteRole.AUDIENCE) {
                    // A camera change rebuilds the whole tab state, not just the camera flag,
                    // because the host tabs include camera state alongside other fields.
                    uiSynchronizer.syncAudienceTabs(buildAudienceTabState())
                } else {
                    uiSynchronizer.syncHostTabs(buildHostTabState())
                }
            },
            onMicrophoneStateChanged = { uiSynchronizer.syncMicrophoneState(it) },
            onVolumeChanged = { uiSynchronizer.syncVolumeIndication(it) },
            onAudioOutputDeviceTypeChanged = { uiSynchronizer.syncAudioOutputDeviceType(it) }
        )

        // 房间状态监听
        roomStateObserverUseCase = FcrWebinarRoomStateObserverUseCase(
            provider = provider,
            onLiveStreamStateChanged = { statusBar.setLiveStreamState(it) },
            onRecordingStateChanged = { statusBar.setRecordingState(it) },
            onNetworkQualityChanged = {
                statusBar.updateNetworkStatus(it)
            },
            onRoomLockedChanged = { statusBar.setRoomLocked(it) }
        )

        // Its getters supply the participant count for both tab types and the permission-request
        // count for the host tabs.
        userStateObserverUseCase = FcrWebinarUserStateObserverUseCase(
            provider = provider,
            coreEngine = coreEngine,
            onUserRoleChanged = { role ->
                if (role == AgoraRteRole.AUDIENCE) {
                    // The tab type follows the role passed to the callback, not the role stored in
                    // userControl.
                    uiSynchronizer.syncAudienceTabs(buildAudienceTabState())
                } else {
                    uiSynchronizer.syncHostTabs(buildHostTabState())
                }
            },
            onUserCountChanged = { uiSynchronizer.syncUserCount(it) },
            onLocalAudioStateChanged = {
                if (userControl?.localUser?.role == AgoraRteRole.AUDIENCE) {
                    // Here the role is read from userControl, because this callback carries no
                    // role.
                    uiSynchronizer.syncAudienceTabs(buildAudienceTabState())
                } else {
                    uiSynchronizer.syncHostTabs(buildHostTabState())
                }
            },
            onScreenShareStateChanged = {
                uiSynchronizer.syncScreenShareState()
            },
            onAudioPermissionRequestCountChanged = {
                uiSynchronizer.syncDevicePermissionRequestCount(it)
            }
        )

        // 聊天状态监听
        chatStateObserverUseCase = FcrWebinarChatStateObserverUseCase(
            lifecycleOwner = provider.lifecycleOwner,
            onUnreadCountChanged = { uiSynchronizer.syncChatUnreadCount(it) }
        )

        // 会议计时器
        meetingTimerUseCase = FcrWebinarMeetingTimerUseCase(
            context = context,
            coroutineScope = fragment.lifecycleScope,
            onDurationChanged = {
                statusBar.setDuration(it)
            }
        )
    }

    // ========== 监听器设置 ==========

    /**
     * 设置 UI 交互监听器
     *
     * ActionBar 与 StatusBar 复用同一个 IFcrWebinarActionBar.ActionBarListener，
     * StatusBar 通过适配的 IFcrWebinarStatusBar.StatusBarListener 转发事件
     */
    private fun setupListeners() {
        // 创建共享的 listener 实现
        val sharedListener = createSharedListener()

        // ActionBar 直接使用共享的 listener
        actionBar.setActionBarListener(sharedListener)

        // StatusBar 使用适配器包装共享的 listener（需要额外的 Detail 事件处理）
        statusBar.setStatusBarListener(createStatusBarListener(sharedListener))
    }

    /**
     * 创建 ActionBar 和 StatusBar 共享的事件监听器
     *
     * 所有事件均交由 eventCoordinator 处理。
     *
     * @return 共享的 IFcrWebinarActionBar.ActionBarListener 实现
     */
    private fun createSharedListener(): IFcrWebinarActionBar.ActionBarListener {
        // A single instance serves both bars, so every action behaves the same whichever bar it
        // comes from.
        return object : IFcrWebinarActionBar.ActionBarListener {
            // 会议控制
            override fun onEndMeetingClick() {
                eventCoordinator.handleEndMeetingClick()
            }

            // 成员列表
            override fun onMemberClick(view: View) {
                // Most handlers ignore the clicked view. Only the share-screen handler passes it
                // on to the coordinator.
                eventCoordinator.handleMemberClick()
            }

            // 更多设置
            override fun onMoreClick(view: View) {
                eventCoordinator.handleMoreClick()
            }

            // 举手
            override fun onHandClick(view: View) {
                eventCoordinator.handleHandClick()
            }

            // 切换扬声器/音频输出设备
            override fun onSwitchSpeakerClick(view: View) {
                eventCoordinator.handleSpeakerClick()
            }

            // 摄像头控制
            override fun onCameraClick(view: View) {
                eventCoordinator.handleCameraClick()
            }

            // 麦克风控制
            override fun onMicrophoneClick(view: View) {
                eventCoordinator.handleMicrophoneClick()
            }

            // 共享屏幕
            override fun onShareScreenClick(view: View) {
                // The view is forwarded, presumably so the coordinator can anchor UI to it.
                eventCoordinator.handleShareScreenClick(view)
            }

            // 切换摄像头
            override fun onSwitchCameraClick(view: View) {
                eventCoordinator.handleSwitchCameraClick()
            }

            // 聊天
            override fun onChatClick(view: View) {
                eventCoordinator.handleChatClick()
            }

            /**
             * Goes to the coordinator, like every other handler in this object.
             */
            override fun onLocalAudioClick(view: View) {
                eventCoordinator.handleLocalAudioClick()
            }
            // 注意：onDetailClick 不在此共享接口中
            // - StatusBar 通过 StatusBarListener 中的 onDetailClick() 处理
        }
    }

    /**
     * 为 StatusBar 创建监听器
     *
     * 委托给共享的 listener 处理大部分事件，只添加 StatusBar 特有的 Detail 事件。
     *
     * @param actionListener 共享的 ActionBarListener 实现
     * @return StatusBar 的 IFcrWebinarStatusBar.StatusBarListener 实现
     */
    private fun createStatusBarListener(
        actionListener: IFcrWebinarActionBar.ActionBarListener
    ): IFcrWebinarStatusBar.StatusBarListener {
        // Adapts the status bar interface to the shared listener by forwarding each call with the
        // same view.
        return object : IFcrWebinarStatusBar.StatusBarListener {
            // 委托给共享的 actionListener 处理大部分事件
            override fun onEndMeetingClick() = actionListener.onEndMeetingClick()
            override fun onMemberClick(view: View) = actionListener.onMemberClick(view)
            override fun onHandClick(view: View) = actionListener.onHandClick(view)
            override fun onMoreClick(view: View) = actionListener.onMoreClick(view)
            override fun onChatClick(view: View) = actionListener.onChatClick(view)
            override fun onSwitchSpeakerClick(view: View) = actionListener.onSwitchSpeakerClick(view)
            override fun onCameraClick(view: View) = actionListener.onCameraClick(view)
            override fun onMicrophoneClick(view: View) = actionListener.onMicrophoneClick(view)
            override fun onSwitchCameraClick(view: View) = actionListener.onSwitchCameraClick(view)
            /**
             * The status bar's share callback has a different name, so it is mapped onto
             * onShareScreenClick.
             */
            override fun onShareClick(view: View) = actionListener.onShareScreenClick(view)
            override fun onLocalAudioClick(view: View) = actionListener.onLocalAudioClick(view)

            // StatusBar 特有事件：房间详情，直接交由 eventCoordinator 处理
            override fun onDetailClick(view: View) {
                // The detail click exists only on the status bar, so it goes to the coordinator
                // directly.
                eventCoordinator.handleDetailClick()
            }
        }
    }

    // ========== 工具方法 ==========

    private fun buildAudienceTabState(): FcrWebinarAudienceTabState {
        // Takes a snapshot of the current use case values. It is rebuilt in full on each trigger
        // rather than patched field by field.
        return FcrWebinarAudienceTabState(
            raiseHanded = handUseCase.isRaiseHanded(),
            handEnable = handUseCase.hasHandPermission(),
            audioOutputDeviceType = deviceControlUseCase.getAudioOutputDeviceType(),
            userCount = userStateObserverUseCase.getCurrentUserCount(),
            chatBadge = chatStateObserverUseCase.getCurrentUnreadCount()
        )
    }

    private fun buildHostTabState(): FcrWebinarHostTabState {
        // Combines device, participant, chat, hand and permission-request values into one host snapshot.
        // The permission count is looked up through the provider's view model store owner.
        return FcrWebinarHostTabState(
            micState = deviceControlUseCase.getCurrentMicrophoneState(),
            cameraState = deviceControlUseCase.getCurrentCameraState(),
            audioOutputDeviceType = deviceControlUseCase.getAudioOutputDeviceType(),
            userCount = userStateObserverUseCase.getCurrentUserCount(),
            chatBadge = chatStateObserverUseCase.getCurrentUnreadCount(),
            raiseHandCount = handUseCase.getRaiseHandedCount(),
            audioPermissionRequestCount = userStateObserverUseCase.getAudioPermissionRequestCount(provider.viewModelStoreOwner)
        )
    }

    /**
     * 释放所有资源
     */
    fun release() {
        // Unregistered first, so that a late full-screen change cannot run the animator against
        // bars that are being released.
        FcrRoomFullScreenManager.unRegister(fullScreenListener)
        // The use cases are stopped before the components, so no callback pushes state into a bar
        // after it is released.
        deviceControlUseCase.release()
        roomStateObserverUseCase.release()
        userStateObserverUseCase.release()
        chatStateObserverUseCase.release()
        handUseCase.release()
        meetingTimerUseCase.release()
        // The components are released last, once nothing else writes to them.
        statusBar.release()
        actionBar.release()
    }
}
