/*
 * Wraps one language's room so interpreter code can drive it from coroutines. Each callback-based
 * operation of the inner FcrRoomHandler becomes a suspend function that returns on success and
 * throws a Throwable carrying the error message on failure. A joined flag is set only after a
 * successful join and cleared by leave, and it lets repeated join calls return at once.
 * Subscribing starts remote audio playback; unsubscribing stops it and also drops the volume
 * listener.
 */
package cn.jalvilia.interpreter.repository.model

import cn.jalvilia.log.LogX
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.bean.FcrRoomInfo
import io.agora.agoracore.core2.bean.FcrRoomJoinOptions
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteLocalStreamCreateConfig
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

internal class FcrInterpreterRoomHandler(
    val language: FcrLanguage,
    roomControl: FcrBaseRoomControl<*>
) {

    private val roomHandler: FcrRoomHandler = FcrRoomHandler(roomControl)
    /**
     * Only join's success callback sets this and only leave clears it; a failed join leaves it
     * false.
     */
    private var joined = false

    suspend fun join(options: FcrRoomJoinOptions) {
        LogX.d(TAG, "$language join")
        // The callback must resume the continuation exactly once; a second resume throws
        // IllegalStateException, and no resume leaves the caller suspended.
        suspendCoroutine {
            if (joined) {
                LogX.d(TAG, "$language onJoined")
                it.resume(Unit)
            } else {
                roomHandler.join(options, object : FcrCallback<Unit> {
                    override fun onSuccess(res: Unit?) {
                        LogX.d(TAG, "onSuccess $language onJoined")
                        joined = true
                        it.resume(Unit)
                    }

                    override fun onFailure(error: AgoraRteError) {
                        LogX.d(TAG, "onFailure $language error:$error")
                        // The caller sees only the error message, not the AgoraRteError itself.
                        it.resumeWithException(Throwable(error.message))
                    }
                })
            }
        }
    }

    fun isJoined(): Boolean {
        return joined
    }

    /**
     * Leaves only when no join has completed, so a pending or failed join is torn down while a
     * joined room stays as it is.
     */
    fun cancel() {
        if (!isJoined()) {
            leave()
        }
    }

    fun leave() {
        // Clearing the flag first means a later join goes back through the room handler instead of
        // returning at once.
        this.joined = false
        roomHandler.leave()
    }

    override fun toString(): String {
        return "FcrUIInterpreterRoomHandler(language=$language, joined=$joined)"
    }

    fun subscribe() {
        LogX.d(TAG, "$language subscribe")
        roomHandler.playAudio()
    }

    fun unSubscribe() {
        LogX.d(TAG, "$language unSubscribe")
        roomHandler.stopPlayAudio()
        // Unsubscribing also drops the volume listener, so after subscribing again a listener must
        // be registered anew to get volume updates.
        unRegisterVolumeListener()
    }

    suspend fun mute() {
        suspendCoroutine {
            LogX.d(TAG, "$language mute")
            roomHandler.mute(object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    LogX.d(TAG, "$language mute onSuccess")
                    it.resume(Unit)
                }

                override fun onFailure(error: AgoraRteError) {
                    LogX.d(TAG, "$language mute onFailure:$error")
                    it.resumeWithException(Throwable(error.message))
                }
            })
        }
    }


    fun getRoomInfo(): FcrRoomInfo {
        return roomHandler.getRoomInfo()
    }

    suspend fun unMute() {
        suspendCoroutine {
            LogX.d(TAG, "$language unMute")
            roomHandler.unMute(object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    LogX.d(TAG, "$language unMute onSuccess")
                    it.resume(Unit)
                }

                override fun onFailure(error: AgoraRteError) {
                    LogX.d(TAG, "$language unMute onFailure:$error")
                    it.resumeWithException(Throwable(error.message))
                }
            })
        }
    }


    fun updateUserProperties(properties: HashMap<String, Any>) {
        roomHandler.updateUserProperties(properties)
    }

    fun registerVolumeListener(volumeIndicationUpdateListener: FcrOnVolumeIndicationUpdateListener) {
        roomHandler.registerVolumeListener(volumeIndicationUpdateListener)
    }

    fun unRegisterVolumeListener() {
        roomHandler.unRegisterVolumeListener()
    }

    fun hasLocalAudioStream(): Boolean {
        return roomHandler.hasLocalAudioStream()
    }

    suspend fun addLocalAudioStream(configs: List<AgoraRteLocalStreamCreateConfig>) {
        // Unlike join, this and the mute calls keep no state, so each call reaches the room
        // handler.
        suspendCoroutine {
            roomHandler.addLocalAudioStream(configs, object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    it.resume(Unit)
                }

                override fun onFailure(error: AgoraRteError) {
                    it.resumeWithException(Throwable(error.message))
                }
            })
        }
    }


    companion object {
        const val TAG = "FcrInterpreterRoomHandler"
    }

}
