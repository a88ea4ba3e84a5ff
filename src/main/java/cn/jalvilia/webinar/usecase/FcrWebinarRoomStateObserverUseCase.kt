/*
 * Gathers a webinar room's live-streaming, recording, network-quality and room-lock state and
 * reports each through its own callback. Construction registers three objects: a room observer, a
 * client-recording listener for this room, and a privilege observer. It then pushes the current
 * value of every state once. Each later event re-reads state from the room control and calls the
 * matching callback. Recording from the cloud and client sources is merged into one STARTED or
 * STOPPED value. release() must be called to unregister the same three objects.
 */
package cn.jalvilia.webinar.usecase

import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.room.FcrRoomEventListener
import cn.jalvilia.common.room.FcrRoomEventManager
import cn.jalvilia.component.helper.FcrNetworkQualityEventExt

import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrLiveStreamingStateUpdatedReason
import io.agora.agoracore.core2.bean.FcrNetworkQuality
import io.agora.agoracore.core2.bean.FcrNetworkQualityEvent
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent

/**
 * 直播间状态观察聚合：
 * 统一监听直播流推流状态、录制状态、网络质量、房间锁定状态，并通过回调推送状态。
 *
 * 录制状态由云录制状态与客户端录制状态聚合得出；
 * 客户端录制事件通过 FcrRoomEventManager 注册的 FcrRoomEventListener 监听。
 */
internal class FcrWebinarRoomStateObserverUseCase(
    private val provider: IUIProvider,
    private val onLiveStreamStateChanged: (FcrLiveStreamingState?) -> Unit = {},
    private val onRecordingStateChanged: (FcrRecordingState?) -> Unit = {},
    private val onNetworkQualityChanged: (FcrNetworkQuality) -> Unit = {},
    private val onRoomLockedChanged: (Boolean) -> Unit = {}
) {

    private val roomControl = provider.baseRoomControl

    // This is empty when the room control or its room info is missing. In that case the
    // client-recording listener is skipped in both init and release, so the two stay symmetric.
    private val roomId = roomControl?.roomInfo?.roomId.orEmpty()

    private val roomObserver = object : FcrBaseRoomObserver {
        override fun onLiveStreamingStateUpdated(
            roomId: String,
            state: FcrLiveStreamingState,
            url: String,
            reason: FcrLiveStreamingStateUpdatedReason?
        ) {
            // Reports the room control's current state, not the event's state argument, and sends
            // null if there is no room control.
            onLiveStreamStateChanged(roomControl?.liveStreamingState)
        }

        override fun onCloudRecordingStateUpdated(
            roomId: String,
            recordingState: FcrRecordingState
        ) {
            // The event's recordingState is ignored in favour of re-aggregation. If cloud
            // recording stops while client recording is still in use, the reported state stays
            // STARTED.
            notifyRecordingState()
        }

        override fun onNetworkQualityUpdated(
            roomId: String,
            event: FcrNetworkQualityEvent
        ) {
            onNetworkQualityChanged(FcrNetworkQualityEventExt.getQualityEvent(event))
        }
    }

    // 客户端录制事件变化时重新聚合录制状态
    private val roomEventListener = object : FcrRoomEventListener {
        override fun onClientRecordingChanged(
            action: FcrRoomEventListener.ClientRecordingAction,
            data: FcrRoomEventListener.ClientRecordingEventData
        ) {
            notifyRecordingState()
        }
    }

    private val privilegeObserver = object : FcrPrivilegeObserver {
        override fun onSecurityInfoUpdated(
            roomId: String,
            event: FcrSecurityInfoUpdatedEvent
        ) {
            // Only lock-room security events are handled. The enable flag is re-read from the
            // privilege control instead of the event, and missing info is reported as unlocked
            // (false).
            if (event.securityInfo.info.action == FcrSecurityAction.LOCKED_ROOM) {
                val securityInfo = roomControl?.privilegeControl?.getSecurityInfo(
                    FcrSecurityAction.LOCKED_ROOM
                )
                onRoomLockedChanged(securityInfo?.enable ?: false)
            }
        }
    }

    // Kotlin runs initializers top to bottom, so the observer and listener properties declared
    // above are already built when they are registered here.
    init {
        // 1.房间观察者
        roomControl?.addObserver(roomObserver)
        // 2.录制事件监听器
        if (roomId.isNotEmpty()) {
            FcrRoomEventManager.addListener(roomId, roomEventListener)
        }
        // 3.安全观察者
        roomControl?.privilegeControl?.addObserver(privilegeObserver)

        // 首次初始化时推送一遍当前状态
        updateInitialStates()
    }

    /**
     * 首次初始化时推送一遍当前状态
     */
    private fun updateInitialStates() {
        onLiveStreamStateChanged(roomControl?.liveStreamingState)
        notifyRecordingState()
        // Network quality is not read here. It is reported as UNKNOWN until the first
        // onNetworkQualityUpdated arrives.
        onNetworkQualityChanged(FcrNetworkQuality.UNKNOWN)
        val securityInfo = roomControl?.privilegeControl?.getSecurityInfo(
            FcrSecurityAction.LOCKED_ROOM
        )
        onRoomLockedChanged(securityInfo?.enable ?: false)
    }

    /**
     * 聚合云录制状态与客户端录制状态，得到对外的录制状态
     */
    private fun notifyRecordingState() {
        val cloudRecordingStarted = (roomControl?.cloudRecordingState == FcrRecordingState.STARTED)
        val clientRecordingStarted = roomControl?.isClientRecordingInUse ?: false
        // Worked cases: cloud STARTED with no client recording gives STARTED. A null room control
        // makes cloud false and client false, which gives STOPPED.
        val surfaceRecordingState = if (!cloudRecordingStarted && !clientRecordingStarted) {
            FcrRecordingState.STOPPED
        } else {
            FcrRecordingState.STARTED
        }
        onRecordingStateChanged(surfaceRecordingState)
    }

    /**
     * 释放：移除所有观察者与监听器
     */
    fun release() {
        // Removes the exact instances added in init, so it must run on the same object that
        // registered them.
        roomControl?.removeObserver(roomObserver)
        if (roomId.isNotEmpty()) {
            FcrRoomEventManager.removeListener(roomId, roomEventListener)
        }
        roomControl?.privilegeControl?.removeObserver(privilegeObserver)
    }
}
