/*
 * Wraps a screen share manager for one room and exposes the share state and an audio-sharing flag
 * as LiveData. On construction it registers a state listener with the manager and a mic-close
 * observer on the room's message bus. `onCleared` removes both using the same keys, so the two
 * must stay paired. Manager callbacks update the LiveData through `postValue`. The start and stop
 * methods find the right screen stream and hand the work to the manager.
 */
package cn.jalvilia.video.window.share

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.jalvilia.log.LogX
import cn.jalvilia.stream.FcrVideoStream

import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.rte2.internal.bean.AgoraRtcScreenCaptureParams
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver
import io.agora.core.common.obs.FcrCallback

class FcrScreenShareViewModel(
    private val roomControl: FcrBaseRoomControl<*>?,
    private val screenShareManager: FcrScreenShareManager?
) : ViewModel() {
    companion object {
        const val TAG = "FcrScreenShareViewModel"
    }

    private var audioSharedStateDefault : Boolean = false
    /**
     * The audio flag starts as false until a share or manager callback changes it.
     */
    private val _audioSharedState = MutableLiveData<Boolean>(audioSharedStateDefault)
    val audioSharedState: LiveData<Boolean>
        get() = _audioSharedState

    private val _screenShareState = MutableLiveData<AgoraRteMediaSourceState>()
    val screenShareState: LiveData<AgoraRteMediaSourceState>
        get() = _screenShareState



    /**
     * A mic-close message on the room bus ends audio sharing and clears the flag.
     */
    private val stopAudioListener = FcrMessageObserver {
        stopShareAudio()
    }

    private val screenShareStateObserver = object : OnScreenShareStateChangedListener {
        override fun onStateChanged(state: AgoraRteMediaSourceState) {
            LogX.i("FcrScreenShareViewModel FcrMediaSourceState state change:${state}")
            // `postValue` lets the manager call this from any thread; observers receive the value
            // on the main thread.
            _screenShareState.postValue(state)
            // A closed screen share also ends audio sharing, so the flag is reset even if no audio
            // callback arrives.
            if(state == AgoraRteMediaSourceState.CLOSE) {
                _audioSharedState.postValue(false)
            }
        }

        override fun onAudioStateChanged(audioState: AgoraRteMediaSourceState) {
            // Any audio state other than OPEN is reported as not sharing.
            _audioSharedState.postValue(audioState == AgoraRteMediaSourceState.OPEN)
        }
    }

    init {
        screenShareManager?.registerScreenShareStateListener(screenShareStateObserver)
        // The bus key is built the same way in `onCleared`, so removal reaches the same bus as
        // this registration.
        FcrMessageBus.get(this.roomControl?.roomInfo?.roomId?:"").addObserver(
            "msg_id_close_mic_device", stopAudioListener)
    }

    fun startScreenShare(context : Context, params: AgoraRtcScreenCaptureParams? = null){
        // Only success is handled, and it is only logged; screen share state reaches the UI
        // through the registered listener.
        screenShareManager?.startScreenShare(context ,params, object :FcrCallback<Any>{
            override fun onSuccess(res: Any?) {
                LogX.i(TAG, "succeed to start screen share")
            }
        })
    }

    fun stopLocalScreenShare(){
        // Without a local user id the method returns and does nothing.
        val localUserId = roomControl?.userControl?.localUser?.userId?: return
        val streamList = roomControl?.streamControl?.getStreamsByUserId(localUserId)?.filter {
            it.videoSourceType == AgoraRteVideoSourceType.SCREEN
        }
        if(streamList.isNullOrEmpty()) {
            LogX.e(TAG,"failed to stop screen share, not found screen stream")
            return
        }
        // If the local user has several screen streams, only the last one is stopped.
        val screenStream = streamList.last()
        screenShareManager?.stopScreenShare(screenStream.streamId, object :FcrCallback<Any>{
            override fun onSuccess(res: Any?) {
                // The audio flag is cleared only after the stop succeeds.
                _audioSharedState.postValue(false)
                LogX.i(TAG, "succeed to stop screen share")
            }
        })
    }

    private fun findRoomScreenShareStreamId() : String? {
        // Streams of all users are flattened, so the result is the first screen stream in map
        // iteration order, whoever owns it.
        return roomControl?.streamControl?.getStreams()?.values?.flatten()?.firstOrNull {
            it.videoSourceType == AgoraRteVideoSourceType.SCREEN
        }?.streamId
    }

    fun stopRoomScreenShare(callback: FcrCallback<Any>) {
        // stop the first screen share stream found in the room
        val streamId = findRoomScreenShareStreamId()
        // When no screen stream exists, the caller's callback is never invoked.
        if(streamId == null){
            LogX.e(TAG,"failed to stop room screen share, not found screen share stream")
            return
        }
        screenShareManager?.stopScreenShare(streamId, callback)
    }


    fun startShareAudio(context: Context) {

        // Without a manager the method returns and leaves the flag unchanged.
        screenShareManager?: return

        innerStartShareAudio()
    }

    private fun innerStartShareAudio(){
        screenShareManager?.startShareAudio()
        // The flag is set to true right after the request, without waiting for a result; a later
        // `onAudioStateChanged` may overwrite it.
        _audioSharedState.postValue(true)
    }

    fun stopShareAudio(){
        screenShareManager?.stopShareAudio()
        // The flag is cleared at once, whether or not a manager exists.
        _audioSharedState.postValue(false)
    }

    override fun onCleared() {
        super.onCleared()
        screenShareManager?.unregisterScreenShareStateListener(screenShareStateObserver)
        FcrMessageBus.get(this.roomControl?.roomInfo?.roomId?:"").removeObserver(
            "msg_id_close_mic_device", stopAudioListener)
    }

    fun getShareOwnerUsername(default: String) : String {
        // Returns the owner name of the first stream that `FcrVideoStream.isScreenSharing`
        // accepts, or the given default if there is none or the owner is null.
        return roomControl?.streamControl?.streamList?.find {
            FcrVideoStream.isScreenSharing(it)
        }?.owner?.userName ?: default
    }
}
