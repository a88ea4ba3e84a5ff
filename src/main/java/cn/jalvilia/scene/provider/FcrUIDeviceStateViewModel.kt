/*
 * Keeps one shared record of whether the local camera and microphone are open, reachable from
 * static calls. `init` stores the owner's view model in a soft reference, and `configLoad` fills
 * the initial state from a new `FcrUIMediaConfig` and then subscribes to the engine's mobile media
 * events. Those events keep `fcrState` current. `scope` lets callers read or change the state
 * while the model is alive. The order is `init`, then `configLoad`, then `scope`; before `init`,
 * or after the model is cleared, every companion call does nothing or returns null.
 */
package cn.jalvilia.scene.provider

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUIMediaConfig

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.control.observer.FcrMobileMediaObserver
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState

import java.lang.ref.SoftReference

internal class FcrUIDeviceStateViewModel : ViewModel() {

    companion object {
        private const val TAG = "FcrUIDeviceStateViewModel"

        /**
         * Soft, so the companion never keeps the model alive on its own; when it is empty,
         * `configLoad` returns early and `scope` returns null.
         */
        private var softReference = SoftReference<FcrUIDeviceStateViewModel?>(null)

        /**
         * `ViewModelProvider` hands back the same instance for the same owner, so calling this
         * again with that owner keeps the existing state.
         */
        fun init(owner: ViewModelStoreOwner) {
            val model = ViewModelProvider(owner).get(FcrUIDeviceStateViewModel::class.java)
            softReference = SoftReference(model)
        }

        /**
         * Runs once per model because of the `isConfigLoaded` guard; a later call with another
         * engine does not rebind the observer.
         */
        fun configLoad(coreEngine: FcrCoreEngine) {
            val model = softReference.get()
            if (model == null || model.isConfigLoaded) return
            softReference.get()?.isConfigLoaded = true
            softReference.get()?.fcrState = FcrUIDeviceState()

            val fcrUIMediaConfig = FcrUIMediaConfig()
            // 主动赋值，提供给业务调用
            FcrUIDeviceProvider.scope {
                setFcrUIMediaConfig(fcrUIMediaConfig)
            }

            softReference.get()?.fcrState?.isCameraOpen =
                !fcrUIMediaConfig.cameraExpectedOff
            // With auto-connect off, the mic is closed and muted whatever `microphoneExpectedOff`
            // says; with it on and `microphoneExpectedOff` false, `isMicOpen` starts true.
            if (fcrUIMediaConfig.autoConnectAudio) {
                softReference.get()?.fcrState?.isMicOpen =
                    !fcrUIMediaConfig.microphoneExpectedOff
            } else {
                softReference.get()?.fcrState?.isMicOpen = false
                softReference.get()?.fcrState?.isMute = true
            }
            bindMediaObserver(coreEngine)
        }

        private fun bindMediaObserver(coreEngine: FcrCoreEngine) {
            softReference.get()?.bindMediaObserver(coreEngine)
        }

        /**
         * Returns the block's result, or null when no model is held, so a block that itself
         * returns null looks the same as a missing model.
         */
        fun <R> scope(block: FcrUIDeviceState.() -> R): R? {
            val model = softReference.get() ?: return null
            return model.fcrState.block()
        }
    }

    /**
     * Assigned only in `configLoad`; `scope` and the observer callbacks read it, so they depend on
     * that having run first.
     */
    private lateinit var fcrState: FcrUIDeviceState
    private var isConfigLoaded = false

    private var coreEngine: FcrCoreEngine? = null
    private val mediaObserver = object : FcrMobileMediaObserver() {

        override fun onCameraStateUpdated(state: AgoraRteMediaSourceState) {
            super.onCameraStateUpdated(state)
            // Every state other than OPEN counts as closed.
            fcrState.isCameraOpen = state == AgoraRteMediaSourceState.OPEN

            LogX.i(TAG, "fcrState.isCameraOpen: ${fcrState.isCameraOpen}")
        }

        override fun onMicrophoneStateUpdated(state: AgoraRteMediaSourceState) {
            super.onMicrophoneStateUpdated(state)
            fcrState.isMicOpen = state == AgoraRteMediaSourceState.OPEN

            LogX.i(
                TAG,
                "fcrState.isMicOpen: ${fcrState.isMicOpen}  onMicrophoneStateUpdated  state:${state}"
            )
        }
    }

    /**
     * Empties the static reference if it still holds this model, so companion calls stop reaching
     * this cleared model, then
     * detaches the observer from the engine it was bound to.
     */
    override fun onCleared() {
        super.onCleared()
        if (softReference.get() === this) softReference.clear()
        coreEngine?.mobileMediaControl?.removeObserver(mediaObserver)
        coreEngine = null
    }

    private fun bindMediaObserver(coreEngine: FcrCoreEngine) {
        this.coreEngine = coreEngine
        // Removing first means a repeated bind leaves one registration rather than stacking
        // duplicate callbacks.
        coreEngine.mobileMediaControl.removeObserver(mediaObserver)
        coreEngine.mobileMediaControl.addObserver(mediaObserver)
    }

}
