/*
 * Keeps one user's camera, microphone and speaker state in one room in step with the engine's
 * mobile media control, and turns toolbar clicks into open, close or privilege-request actions.
 * The state fields are seeded from the engine at construction. After that, the media observer
 * registered in init updates them and forwards each change to the constructor's lambdas. The click
 * handlers read those fields to choose between closing a device, opening it when the user has the
 * privilege, or asking for the privilege through a view model flow. release unregisters the
 * observer and cancels any pending privilege request.
 */
package cn.jalvilia.webinar.usecase

import android.content.Context

import androidx.lifecycle.lifecycleScope

import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.bars.FcrActionStatusPresenter
import cn.jalvilia.component.members.FcrUIMediaCtrlUtil
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIDevicePrivilegeProvider
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIDeviceStateViewModel
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.presenter.privilegereoperation.vm.FcrAudioVideoPrivilegeOperationVMFactory
import cn.jalvilia.utils.FcrDebouncer
import cn.jalvilia.utils.getCurrentAudioOutputRouting

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.control.api.FcrMobileMediaControl
import io.agora.agoracore.core2.control.observer.FcrMobileMediaObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.rte2.pub.bean.AgoraAudioOutputRouting
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.core.common.obs.FcrCallback

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 设备控制用例类
 * 统一处理设备状态管理和设备开关逻辑
 * 
 * @param context Android Context，用于预连接音频
 * @param coreEngine FcrCoreEngine 实例
 * @param roomId 房间 ID
 * @param userId 用户 ID
 * @param onCameraStateChanged 摄像头状态变化回调
 * @param onMicrophoneStateChanged 麦克风状态变化回调
 * @param onVolumeChanged 音量变化回调
 * @param onAudioOutputDeviceTypeChanged 音频输出设备类型变化回调
 */
internal class FcrWebinarDeviceControlUseCase(
    private val context: Context,
    private val coreEngine: FcrCoreEngine,
    private val roomId: String,
    private val userId: String,
    private val onCameraStateChanged: (Boolean) -> Unit = {},
    private val onMicrophoneStateChanged: (Boolean) -> Unit = {},
    private val onVolumeChanged: (Int) -> Unit = {},
    private val onAudioOutputDeviceTypeChanged: (Int) -> Unit = {},
) {
    
    companion object {
        private const val TAG = "FcrWebinarDeviceControlUseCase"
    }
    
    // 设备状态
    private val mobileMediaControl = coreEngine.mobileMediaControl
    // Camera and microphone state are read once here, and afterwards only the observer callbacks
    // write them. The click handlers fire the state lambdas early but leave these fields for the
    // engine to confirm.
    private var cameraState = FcrUIMediaCtrlUtil.isLocalVideoOn(coreEngine, roomId)
    private var microphoneState = FcrUIMediaCtrlUtil.isLocalAudioOn(coreEngine, roomId)
    // These default to an unmuted speaker until the block in init refreshes them.
    private var audioOutputMute = false
    private var audioOutputRoute = AgoraAudioOutputRouting.SPEAKER
    
    private val debounceScope = MainScope()
    private var debouncer: FcrDebouncer? = null
    // Holds the collector started by a microphone privilege request. A new request replaces it,
    // and release cancels it.
    private var requestAudioPrivilegeJob: Job? = null
    
    // 媒体观察者
    private val mediaObserver = object : FcrMobileMediaObserver() {
        override fun onCameraStateUpdated(state: AgoraRteMediaSourceState) {
            super.onCameraStateUpdated(state)
            // Any state other than OPEN counts as off.
            cameraState = state == AgoraRteMediaSourceState.OPEN
            onCameraStateChanged(cameraState)
        }

        override fun onMicrophoneStateUpdated(state: AgoraRteMediaSourceState) {
            microphoneState = state == AgoraRteMediaSourceState.OPEN
            onMicrophoneStateChanged(microphoneState)
        }
        
        override fun onMicrophoneVolumeIndicationUpdated(volume: Int) {
            onVolumeChanged(volume)
        }
        
        override fun onSpeakerStateUpdated(state: AgoraRteMediaSourceState) {
            super.onSpeakerStateUpdated(state)
            // This shares one debouncer with showAudioOutputChangeWithDebounce, so a speaker
            // update and a route update that arrive close together compete for the same 100 ms
            // window.
            debouncer?.debounce(100L) {
                if (state == AgoraRteMediaSourceState.CLOSE) {
                    FcrToast.normal(R.string.fmt_popup_label_muted)
                } else {
                    // When the speaker is open, the route toast is shown only if
                    // FcrActionStatusPresenter.isSwitchAudioRouter returns false for the current
                    // route.
                    if (!FcrActionStatusPresenter.isSwitchAudioRouter(audioOutputRoute)) {
                        showAudioOutputChangeToast()
                    }
                }
                updateSpeakerState()
            }
        }
        
        override fun onAudioRouteUpdated(state: AgoraAudioOutputRouting) {
            super.onAudioRouteUpdated(state)
            // The route is stored before the toast is scheduled, so showAudioOutputChangeToast
            // reads the new route.
            audioOutputRoute = state
            showAudioOutputChangeWithDebounce()
            // This refresh is not debounced, so the device-type callback fires for every route
            // update even when the toast is collapsed.
            updateSpeakerState()
        }
    }
    
    init {
        // The observer is registered before the debouncer exists. A speaker or route callback that
        // arrives in between skips its toast through the safe call.
        mobileMediaControl.addObserver(mediaObserver)
        debouncer = FcrDebouncer(debounceScope)
        
        // 初始化状态
        FcrUIDeviceStateViewModel.scope {
            audioOutputMute = isMute
            audioOutputRoute = coreEngine.getCurrentAudioOutputRouting()
        }
    }
    
    /**
     * 显示音频路由变化提示（防抖）
     */
    private fun showAudioOutputChangeWithDebounce() {
        debouncer?.debounce(100L) {
            showAudioOutputChangeToast()
        }
    }
    
    /**
     * 显示音频路由变化Toast
     */
    private fun showAudioOutputChangeToast() {
        // The when covers exactly HEADSET, SPEAKER and EARPIECE without an else, so adding another
        // route value breaks compilation here.
        val textResId = when (audioOutputRoute) {
            AgoraAudioOutputRouting.HEADSET -> R.string.fmt_toolbar_tips_actions_route_earphone
            AgoraAudioOutputRouting.SPEAKER -> R.string.fmt_toolbar_tips_actions_route_speaker
            AgoraAudioOutputRouting.EARPIECE -> R.string.fmt_toolbar_tips_actions_route_receiver
        }
        FcrToast.normal(textResId)
    }
    
    /**
     * 更新扬声器状态并通知回调
     */
    private fun updateSpeakerState() {
        // Mute and route are re-read here instead of taking the observer's argument, and the
        // derived device type is then passed to onAudioOutputDeviceTypeChanged.
        FcrUIDeviceStateViewModel.scope {
            audioOutputMute = isMute
            audioOutputRoute = coreEngine.getCurrentAudioOutputRouting()
            onAudioOutputDeviceTypeChanged(getAudioOutputDeviceType())
        }
    }
    
    /**
     * 获取音频输出设备类型
     * 
     * @return 设备类型：
     *   - 1: 扬声器未静音
     *   - 2: 听筒未静音
     *   - 3: 耳机未静音
     *   - 4: 音频未连接
     *   - 5: 静音
     */
    fun getAudioOutputDeviceType(): Int {
        // The checks run in order: disconnected wins over mute, and mute wins over route. For
        // example, a muted headset gives 5, while a disconnected, muted state gives 4. The route
        // is queried from the engine again rather than taken from audioOutputRoute.
        return when {
            getAudioLocalState() == FcrAudioVideoState.DISCONNECTED -> 4
            audioOutputMute -> 5
            else -> when (coreEngine.getCurrentAudioOutputRouting()) {
                AgoraAudioOutputRouting.SPEAKER -> 1
                AgoraAudioOutputRouting.HEADSET -> 3
                else -> 2
            }
        }
    }
    
    /**
     * 处理麦克风点击事件
     */
    fun handleMicrophoneClick() {
        // While audio is disconnected, a click only pre-connects audio and never toggles the
        // microphone.
        if (getAudioLocalState() == FcrAudioVideoState.DISCONNECTED) {
            FcrUIDeviceProvider.scope {
                preConnectAudio(context)
            }
            return
        }
        
        if (microphoneState) {
            // The callback reports off before the close completes, while microphoneState waits for
            // the observer.
            onMicrophoneStateChanged(false)
            FcrUIMediaCtrlUtil.closeAudioMedia(roomId, userId) {
                FcrToast.normal(R.string.fmt_toolbar_tips_microphone_close)
            }
        } else {
            val roomControl = FcrRoomControlManager.getRoomControl(roomId)
            // A missing room control or missing permission info counts as no privilege.
            val hasOpenMicrophonePrivilege = roomControl?.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_START_AUDIO)?.enable ?: false
            LogX.i(TAG, "hasOpenMicrophonePrivilege: $hasOpenMicrophonePrivilege")
            
            if (hasOpenMicrophonePrivilege) {
                FcrUIDeviceProvider.scope {
                    tryOpenDevice(roomId, FcrDeviceType.MICROPHONE) { success, _ ->
                        if (success) {
                            onMicrophoneStateChanged(true)
                            FcrToast.normal(R.string.fmt_toolbar_tips_microphone_open)
                        } else {
                            // Any failure from tryOpenDevice is shown as the host forbidding the
                            // microphone.
                            FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_mic)
                        }
                    }
                }
            } else {
                // 没有权限，申请权限
                val roomProvider = FcrRoomProviderManager.getRoomProvider(roomId)
                if (roomProvider != null) {
                    val audioVideoRequestViewModel = FcrAudioVideoPrivilegeOperationVMFactory
                        .getAudioVideoPrivilegeRequestVM(
                            roomProvider.viewModelStoreOwner,
                            roomId
                        )
                    audioVideoRequestViewModel.setShowAudioVideoRequest(true)
                    
                    // Cancelling the previous collector keeps repeated clicks from stacking
                    // collectors that would each open the microphone.
                    requestAudioPrivilegeJob?.cancel()
                    requestAudioPrivilegeJob = audioVideoRequestViewModel.confirmUnmuteFlow
                        .onEach { confirm ->
                            if (confirm) {
                                // Only a true value opens the microphone and ends this collector.
                                // False values are ignored and collection continues. Because it
                                // runs in the room provider's lifecycleScope, it also stops when
                                // that lifecycle ends.
                                FcrUIMediaCtrlUtil.openMicrophoneDeviceWithoutPrivilegeCheck(roomId)
                                requestAudioPrivilegeJob?.cancel()
                            }
                        }
                        .launchIn(roomProvider.lifecycleOwner.lifecycleScope)
                }
            }
        }
    }
    
    /**
     * 获取音频本地状态
     */
    fun getAudioLocalState(): FcrAudioVideoState {
        // A null value from the live data or from scope falls back to DISCONNECTED, so
        // handleMicrophoneClick treats unknown state as not connected.
        return FcrUIDeviceProvider.scope {
            getAudioLocalStateLiveData().value
        } ?: FcrAudioVideoState.DISCONNECTED
    }
    
    /**
     * 处理摄像头点击事件
     */
    fun handleCameraClick() {
        if (cameraState) {
            onCameraStateChanged(false)
            FcrUIMediaCtrlUtil.closeVideoMedia(coreEngine, roomId, userId) {
                FcrToast.normal(R.string.fmt_toolbar_tips_camera_close)
            }
        } else {
            // With no privilege provider for the room, the click does nothing. A null or false
            // answer shows the forbid toast.
            FcrUIDevicePrivilegeProvider.get(roomId)?.hasOpenCameraPrivilege(object : FcrCallback<Boolean> {
                override fun onSuccess(canOpen: Boolean?) {
                    if (canOpen == true) {
                        FcrUIDeviceProvider.scope {
                            tryOpenDevice(roomId, FcrDeviceType.CAMERA) { success, _ ->
                                if (success) {
                                    // As with the microphone, the callback reports on before the
                                    // observer confirms the camera state.
                                    onCameraStateChanged(true)
                                    FcrToast.normal(R.string.fmt_toolbar_tips_camera_open)
                                } else {
                                    FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_camera)
                                }
                            }
                        }
                    } else {
                        // 没有打开摄像头权限
                        FcrToast.alarm(R.string.fmt_toolbar_tips_host_forbid_open_camera)
                    }
                }
            })
        }
    }
    
    /**
     * 获取当前摄像头状态
     */
    fun getCurrentCameraState(): Boolean = cameraState
    
    /**
     * 获取当前麦克风状态
     */
    fun getCurrentMicrophoneState(): Boolean = microphoneState
    
    /**
     * 释放资源
     */
    fun release() {
        // The observer is removed first so that no later callback updates state or fires lambdas,
        // and then any waiting privilege collector is cancelled.
        mobileMediaControl.removeObserver(mediaObserver)
        requestAudioPrivilegeJob?.cancel()
        debounceScope.cancel()
    }
}
