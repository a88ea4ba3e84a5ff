/*
 * Keeps the engine's audio output in step with the local audio state held by the device provider.
 * The state is applied once on creation, then again on each change the LiveData reports while the
 * lifecycle owner is active. Disconnected closes microphone and speaker and mutes output, while
 * connected opens the speaker at full volume.
 */
package cn.jalvilia.scene.helper

import androidx.lifecycle.LifecycleOwner
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrDeviceType

class FcrAudioGlobalOutputProcessor constructor(
    private val coreEngine: FcrCoreEngine,
    lifecycleOwner: LifecycleOwner
) {

    companion object {
        private val TAG = FcrAudioGlobalOutputProcessor::class.java.simpleName
    }

    /**
     * The direct call applies the present state before the observer ever fires.
     */
    init {
        FcrUIDeviceProvider.scope {
            updateGlobalOutputVolume(getAudioLocalState())
            getAudioLocalStateLiveData().observe(lifecycleOwner) {
                // A null value from the LiveData throws here.
                updateGlobalOutputVolume(it!!)
            }
        }
    }

    private fun updateGlobalOutputVolume(audioLocalState: FcrAudioVideoState) {
        LogX.i(TAG, "updateGlobalOutputVolume: $audioLocalState")
        when (audioLocalState) {
            FcrAudioVideoState.DISCONNECTED -> {
                coreEngine.mobileMediaControl.closeDevice(FcrDeviceType.MICROPHONE)
                coreEngine.mobileMediaControl.closeDevice(FcrDeviceType.SPEAKER)
                coreEngine.mobileMediaControl.adjustOutputVolume(0)
            }

            FcrAudioVideoState.CONNECTED -> {
                coreEngine.mobileMediaControl.openDevice(FcrDeviceType.SPEAKER)
                coreEngine.mobileMediaControl.adjustOutputVolume(100)
            }

            else -> {
            }
        }
    }
}
