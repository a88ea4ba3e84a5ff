/*
 * Holds the UI-side audio and video device state for a scene as an Android ViewModel, which
 * callers reach statically through a soft reference. The companion's init must run first, then
 * bindingMediaControl and setFcrUIMediaConfig, because mediaControl and presetConfig are lateinit
 * and the device methods use them directly. Connecting or disconnecting audio updates two LiveData
 * streams, and disconnecting also notifies the registered FcrUIDeviceObserver list. Opening and
 * closing devices goes through FcrMobileMediaControl, whose returned error decides the success
 * flag passed to onComplete. For the microphone and camera, tryOpenDevice first asks
 * FcrUIDevicePrivilegeProvider for the room's privilege.
 */
package cn.jalvilia.scene.provider

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import cn.jalvilia.component.audio.FcrSelectAudioDialog
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUIMediaConfig
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.control.api.FcrMobileMediaControl
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback
import java.lang.ref.SoftReference
import java.util.concurrent.atomic.AtomicBoolean

//持有音视频设备相关的UI状态
class FcrUIDeviceProvider : ViewModel() {
    companion object {
        private val TAG = FcrUIDeviceProvider::class.java.simpleName

        /**默认音频播放音量*/
        const val DEFAULT_OUTPUT_VOLUME = 100

        // 用软引用持有当前实例，供外部通过scope访问
        private var softReference: SoftReference<FcrUIDeviceProvider> = SoftReference(null)

        //通过ViewModelProvider获取实例并用软引用持有
        fun init(owner: ViewModelStoreOwner) {
            // ViewModelProvider returns the same instance for the same owner, so repeated init
            // calls with one owner wrap the same ViewModel, while a different owner replaces the
            // held instance.
            val viewModel = ViewModelProvider(owner).get(FcrUIDeviceProvider::class.java)
            softReference = SoftReference(viewModel)
        }

        fun bindingMediaControl(mediaControl: FcrMobileMediaControl) {
            // If init has not run or the instance is gone, scope returns null and mediaControl is
            // silently left unset.
            scope { this.mediaControl = mediaControl }
        }

        /**取出软引用持有的实例并执行block，实例已被回收时返回null*/
        fun <R> scope(block: FcrUIDeviceProvider.() -> R): R? {
            // This is null before init, or once nothing holds the ViewModel strongly and the GC
            // has cleared the reference.
            val viewModel = softReference.get()
            return viewModel?.block()
        }
    }

    /**媒体控制*/
    lateinit var mediaControl: FcrMobileMediaControl

    /**配置信息保存*/
    private lateinit var presetConfig: FcrUIMediaConfig

    /**
     * Both connectAudio and disconnectAudio set this to true, so isFirstConnectAudio stays true
     * only until either one runs.
     */
    private var hasExecutedConnectAudio = AtomicBoolean() //是否执行过连接或断开音频

    /**已经开启过摄像头*/
    private var hasExecutedOpenCamera = false

    /**音频连接之后的标记*/
    private var isAudioConnectedFlag = false
    /**
     * addObserver keeps duplicates out, and release clears the list when the ViewModel is cleared.
     */
    private val uiDeviceObserverList = mutableListOf<FcrUIDeviceObserver>()
    /**
     * Stays null until setFcrUIMediaConfig, connectAudio, disconnectAudio or getAudioLocalState
     * writes a value.
     */
    private val audioLocalStateMutableLiveData = MutableLiveData<FcrAudioVideoState>()

    /**
     * 连接麦克风
     */
    private val connectAudioActionMutableLiveData = MutableLiveData<Boolean>()

    /**标记位表示 TipsDialog已经弹出来过，避免多次弹出*/
    var hasShowTipsDialogOnce = false

    /**上一次本地摄像头开关状态  开启、关闭*/
    var preLocalCameraOpen = false

    /**上一次本地麦克风开关状态开启、关闭*/
    var preLocalMicrophone = false

    /**上一次本地音频开启状态，即是否自动开麦*/
    var preAutoConnectAudio = true

    /**
     * 配置相关的音视频配置信息
     */
    fun setFcrUIMediaConfig(mediaSetting: FcrUIMediaConfig) {
        // ifNeedExecuteOpenCamera and ifNeedExecuteConnectAudioOption read presetConfig, so
        // calling them before this line throws UninitializedPropertyAccessException.
        this.presetConfig = mediaSetting

        preAutoConnectAudio = mediaSetting.autoConnectAudio
        // The expected-off flags are inverted, so microphoneExpectedOff = true gives
        // preLocalMicrophone = false.
        preLocalMicrophone = !mediaSetting.microphoneExpectedOff
        preLocalCameraOpen = !mediaSetting.cameraExpectedOff

        //按是否自动连接音频设置本地音频状态
        setAudioLocalLiveDataState(
            if (preAutoConnectAudio)
                FcrAudioVideoState.CONNECTED
            else
                FcrAudioVideoState.DISCONNECTED
        )

        LogX.i(TAG, "mediaSetting: $mediaSetting")
        LogX.i(
            TAG,
            "preAutoConnectAudio : $preAutoConnectAudio, preLocalMicrophone : $preLocalMicrophone, preLocalCameraOpen : $preLocalCameraOpen"
        )
    }

    /**
     * 设置本地音频状态流
     */
    private fun setAudioLocalLiveDataState(fcrAudioVideoState: FcrAudioVideoState) {
        // Setting LiveData.value has to happen on the main thread, so every caller of this method
        // must run there as well.
        audioLocalStateMutableLiveData.value = fcrAudioVideoState
    }

    /**音频本地状态流*/
    fun getAudioLocalStateLiveData(): LiveData<FcrAudioVideoState> = audioLocalStateMutableLiveData
    fun getConnectAudioActionLiveData(): LiveData<Boolean> = connectAudioActionMutableLiveData

    fun addObserver(observer: FcrUIDeviceObserver) {
        // The contains check uses equals, so registering an equal observer a second time does
        // nothing.
        if (uiDeviceObserverList.contains(observer)) return
        uiDeviceObserverList.add(observer)
    }

    fun removeObserver(observer: FcrUIDeviceObserver) {
        uiDeviceObserverList.remove(observer)
    }

    /**
     * 连接麦克风
     */
    fun connectAudio() {
        // setMute(false) runs only if FcrUIDeviceStateViewModel.scope runs the block, and the
        // volume restore below runs either way.
        FcrUIDeviceStateViewModel.scope {
            //取消静音
            isMute = false
        }
        //恢复播放音量
        mediaControl.adjustOutputVolume(DEFAULT_OUTPUT_VOLUME)
        // Observers of getConnectAudioActionLiveData receive true here. Unlike disconnectAudio,
        // this path does not notify uiDeviceObserverList.
        connectAudioActionMutableLiveData.value = true

        setAudioLocalLiveDataState(FcrAudioVideoState.CONNECTED)
        hasExecutedConnectAudio.set(true)
    }

    /**
     * 断开麦克风连接
     *
     */
    fun disconnectAudio() {
        // The UI streams switch to DISCONNECTED before the microphone is closed and the output
        // volume drops to 0.
        connectAudioActionMutableLiveData.value = false

        setAudioLocalLiveDataState(FcrAudioVideoState.DISCONNECTED)
        hasExecutedConnectAudio.set(true)
        isAudioConnectedFlag = false

        //断开连接麦克风，关闭麦克风
        mediaControl.closeDevice(FcrDeviceType.MICROPHONE)
        //播放音量设为0
        mediaControl.adjustOutputVolume(0)
        // Observers are notified in the order they were registered, and only after the microphone
        // is closed and the volume is zero.
        uiDeviceObserverList.forEach {
            it.onAudioDisconnected()
        }
    }

    /**
     * 获取本地麦克风状态
     */
    fun getAudioLocalState(): FcrAudioVideoState {
        var state = audioLocalStateMutableLiveData.value
        // The first read before any state was set stores CONNECTED, so LiveData observers also see
        // CONNECTED from then on.
        if (state == null) {
            // 默认状态为已连接
            state = FcrAudioVideoState.CONNECTED
            setAudioLocalLiveDataState(state)
        }
        return state
    }

    /**
     * 是否已经连接麦克风
     *
     * @returns Boolean - 是否连接上麦克风
     */
    fun isAudioConnected(): Boolean = getAudioLocalState() == FcrAudioVideoState.CONNECTED

    /**
     * 是否需要执行自动连接麦克风
     */
    fun ifNeedExecuteAutoConnectAudio() =
        preAutoConnectAudio && !hasShowTipsDialogOnce

    /**
     * 是否需要执行主动连接麦克风
     */
    fun ifNeedExecuteConnectAudioOption() = !hasExecutedConnectAudio.get() && presetConfig.autoConnectAudio

    /**
     * 弹出音频选择弹框
     */
    fun preConnectAudio(context: Context) {
        // This getAudioLocalState call can itself publish the default CONNECTED state.
        LogX.i(TAG, "onLocalAudioClick: ${getAudioLocalState()}")
        FcrSelectAudioDialog(context).init().show()
    }

    /**
     * 是否已经获取麦克风权限
     */
    fun ifAccessMicrophone(context: Context): Boolean {
        // This checks only the permission already granted and never requests RECORD_AUDIO.
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 是否已经获取摄像头权限
     */
    fun ifAccessCamera(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context, Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * 是否需要执行自动打开摄像头
     */
    fun ifNeedExecuteOpenCamera() =
        !hasExecutedOpenCamera && !presetConfig.cameraExpectedOff

    /**
     * 打开设备
     */
    fun openDevice(
        fcrDeviceType: FcrDeviceType,
        onComplete: (Boolean, AgoraRteError?) -> Unit = { _: Boolean, _: AgoraRteError? -> },
    ) {
        // A null error is the only signal of success, and onComplete is called synchronously on
        // the same thread.
        val error = mediaControl.openDevice(fcrDeviceType)
        LogX.i(TAG, "openDevice: $fcrDeviceType  error: $error")
        onComplete(error == null, error)
    }

    /**
     * 检查权限后打开设备
     */
    fun tryOpenDevice(
        roomId: String,
        deviceType: FcrDeviceType,
        onComplete: (Boolean, AgoraRteError?) -> Unit = { _: Boolean, _: AgoraRteError? -> },
    ) {
        LogX.i(TAG, "openDevice: $deviceType")
        // MICROPHONE and CAMERA wait on an asynchronous privilege check, SPEAKER opens right away,
        // and for any other type onComplete is never called.
        when (deviceType) {
            FcrDeviceType.MICROPHONE -> {
                // When no provider exists for roomId, the safe call skips everything and
                // onComplete is never invoked.
                FcrUIDevicePrivilegeProvider.get(roomId)?.hasOpenMicrophonePrivilege(
                    object : FcrCallback<Boolean> {
                        override fun onSuccess(res: Boolean?) {
                            // A null or false result reports (false, null), so a denied privilege
                            // can be told apart from a device error, which carries an error.
                            if (res != true) {
                                onComplete(false, null)
                                return
                            }
                            openDevice(
                                deviceType,
                                onComplete
                            )
                        }

                        // This defers to FcrCallback's default handling and then reports the
                        // failed privilege query to onComplete.
                        override fun onFailure(error: AgoraRteError) {
                            super.onFailure(error)
                            onComplete(false, error)
                        }
                    }
                )
            }
            FcrDeviceType.CAMERA -> {
                FcrUIDevicePrivilegeProvider.get(roomId)?.hasOpenCameraPrivilege(
                    object : FcrCallback<Boolean> {
                        override fun onSuccess(res: Boolean?) {
                            if (res != true) {
                                onComplete(false, null)
                                return
                            }
                            openDevice(deviceType, onComplete)
                        }

                        override fun onFailure(error: AgoraRteError) {
                            super.onFailure(error)
                            onComplete(false, error)
                        }
                    }
                )
            }
            FcrDeviceType.SPEAKER -> {
                openDevice(deviceType, onComplete)
            }
            else -> {}
        }
    }

    /**
     * 是否尚未执行过连接或断开音频
     */
    fun isFirstConnectAudio(): Boolean = !hasExecutedConnectAudio.get()

    /**
     * 关闭设备
     */
    fun closeDevice(
        deviceType: FcrDeviceType,
        onComplete: (success: Boolean, error: AgoraRteError?) -> Unit = { _: Boolean, _: AgoraRteError? -> }
    ) {
        // The success flag comes from the same rule as openDevice, for example a null error gives
        // onComplete(true, null).
        val error = mediaControl.closeDevice(deviceType)
        LogX.i(TAG, "closeDevice: $deviceType  error: $error")
        onComplete(error == null, error)
    }

    private fun release() {
        uiDeviceObserverList.clear()
    }

    override fun onCleared() {
        super.onCleared()
        // Only the observer list is dropped here, and the companion's soft reference is left as it
        // was.
        release()
    }
}
