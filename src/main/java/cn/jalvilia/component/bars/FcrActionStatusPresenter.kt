/*
 * Keeps a status bar and an action bar in step with the engine's speaker, audio route, microphone
 * volume and local audio state, and shows or hides both bars together when the room enters or
 * leaves full screen. The engine observer, the full-screen listener and a LiveData observer feed
 * shared fields (routeState, mSpeakerMediaSourceState) and push the results into both bars. Route
 * and speaker toasts go through one debouncer. init() must run before events are handled, and
 * release() detaches every listener that init() attached.
 */
package cn.jalvilia.component.bars

import android.content.Context
import android.view.View

import androidx.lifecycle.Observer

import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.bars.actionbar.FcrActionBarComponent
import cn.jalvilia.component.bars.statusbar.FcrStatusBarComponent
import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIDeviceStateViewModel
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.utils.FcrDebouncer
import cn.jalvilia.utils.FcrSceneUtils
import cn.jalvilia.utils.getCurrentAudioOutputRouting

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.control.observer.FcrMobileMediaObserver
import io.agora.agoracore.rte2.pub.bean.AgoraAudioOutputRouting
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FcrActionStatusPresenter(
    internal var statusBar: FcrStatusBarComponent,
    internal var actionBar: FcrActionBarComponent,
    private val coreEngine: FcrCoreEngine,
    private val context: Context = statusBar.context
) {
    private var animator = FcrActionStatusAnimator(statusBar, actionBar)
    /**
     * Starts as SPEAKER until the engine reports a route; it picks the text of the route toast.
     */
    internal var routeState = AgoraAudioOutputRouting.SPEAKER
    /**
     * Stays null until init(), so the ?. calls below skip any debounced toast that arrives
     * earlier.
     */
    private var debouncer: FcrDebouncer? = null
    private val mainScope = CoroutineScope(Dispatchers.Main)

    internal var mSpeakerMediaSourceState = AgoraRteMediaSourceState.CLOSE

    /**
     * Engine callbacks are handled here; UI work goes through the debouncer or mainScope.
     */
    private val mediaObserver: FcrMobileMediaObserver = object: FcrMobileMediaObserver() {
        override fun onSpeakerStateUpdated(state: AgoraRteMediaSourceState) {
            // The route callback also uses this debouncer with the same 100 ms delay.
            debouncer?.debounce(100) {
                if (state == AgoraRteMediaSourceState.CLOSE) {
                    FcrToast.normal(R.string.fmt_popup_label_muted)
                } else if (!isSwitchAudioRouter(routeState)) {
                    showAudioOutputChangeToast()
                }
                mSpeakerMediaSourceState = state
                updateSpeakerState()
            }
        }

        override fun onAudioRouteUpdated(state: AgoraAudioOutputRouting) {
            routeState = state
            showAudioOutputChangeWithDebounce()
            updateSpeakerState()
        }

        override fun onMicrophoneVolumeIndicationUpdated(volume: Int) {
            // The volume callback is not assumed to be on the main thread, so the bar updates are
            // posted to Dispatchers.Main.
            mainScope.launch {
                actionBar.setVolumeIndication(volume)
                statusBar.setVolumeIndication(volume)
            }
        }
    }

    private val fullScreenListener  = object : FcrRoomFullScreenManager.OnRoomFullScreenListener{
        override fun onRoomFullScreenChanged(isFullScreen: Boolean) {
            updateVisibility(!isFullScreen)
        }
    }

    private fun showAudioOutputChangeWithDebounce() {
        debouncer?.debounce(100) {
            showAudioOutputChangeToast()
        }

    }

    internal fun showAudioOutputChangeToast() {
        val contentResId = when (routeState) {
            AgoraAudioOutputRouting.HEADSET -> R.string.fmt_toolbar_tips_actions_route_earphone
            AgoraAudioOutputRouting.SPEAKER -> R.string.fmt_toolbar_tips_actions_route_speaker
            AgoraAudioOutputRouting.EARPIECE -> R.string.fmt_toolbar_tips_actions_route_receiver
        }
        FcrToast.normal(contentResId)
    }

    /**
     * Reads whether output is on the speaker, then on the main thread checks for a headset off the
     * main thread and gives both bars the same three flags.
     */
    fun updateSpeakerState() {
        FcrUIDeviceStateViewModel.scope {
            val isSpeaker = coreEngine.getCurrentAudioOutputRouting() == AgoraAudioOutputRouting.SPEAKER
            mainScope.launch {
                val hasHeadset = isHeadsetConnected()
                LogX.i(TAG, "isHeadset :$hasHeadset, isMute:${isMute}, isSpeaker:${isSpeaker}")
                actionBar.setSpeakerState(isMute, isSpeaker, hasHeadset)
                statusBar.setSpeakerState(isMute, isSpeaker, hasHeadset)
            }
        }
    }

    /**
     * Runs the headset check on Dispatchers.Default, so callers must be in a coroutine.
     */
    internal suspend fun isHeadsetConnected() = withContext(Dispatchers.Default){
        FcrSceneUtils.isHeadsetConnected(context)
    }

    private fun isVisible(): Boolean {
        // Counts as visible only when both bars are VISIBLE.
        return statusBar.visibility == View.VISIBLE && actionBar.visibility == View.VISIBLE
    }

    private fun show() {
        // Animates in whenever either bar is not VISIBLE.
        if(isVisible()) return
        animator.show()
    }

    private fun hidden() {
        // Animates out only when both bars are currently VISIBLE.
        if(!isVisible()) return
        animator.hidden()
    }

    fun updateVisibility(isVisible: Boolean) {
        if (isVisible) show() else hidden()
    }

    private val localAudioLocalStateListener = Observer<FcrAudioVideoState> {
        updateLocalAudioState(it)
    }

    /**
     * The debouncer is created before the observer is added, so the first engine callbacks can
     * already show toasts. The visibility is then set from the current full-screen state.
     */
    fun init() {
        updateSpeakerState()
        debouncer = FcrDebouncer(MainScope())
        mSpeakerMediaSourceState = coreEngine.mobileMediaControl.getDeviceState(FcrDeviceType.SPEAKER)
        coreEngine.mobileMediaControl.addObserver(mediaObserver)
        FcrRoomFullScreenManager.register(fullScreenListener)
        updateVisibility(!FcrRoomFullScreenManager.isFullScreen)
        // If the provider has no current audio state, init returns here and the LiveData observer
        // is not attached.
        val curState = FcrUIDeviceProvider.scope { getAudioLocalState() } ?: return
        updateLocalAudioState(curState)

        // observeForever has no lifecycle owner, so release() must remove this observer.
        FcrUIDeviceProvider.scope { getAudioLocalStateLiveData().observeForever(localAudioLocalStateListener) }
    }

    private fun updateLocalAudioState(value: FcrAudioVideoState) {
        actionBar.setLocalAudioState(value)
        statusBar.setLocalAudioState(value)
    }


    /**
     * Undoes each registration made in init() and cancels pending debounced toasts.
     */
    fun release() {
        debouncer?.cancel()
        coreEngine.mobileMediaControl.removeObserver(mediaObserver)
        FcrRoomFullScreenManager.unRegister(fullScreenListener)
        FcrUIDeviceProvider.scope { getAudioLocalStateLiveData().removeObserver(localAudioLocalStateListener) }
    }

    companion object {
        private const val TAG = "FcrActionStatusPresenter"
        const val ACTION_SWITCH_SPEAKER = 1
        const val ACTION_SWITCH_EARPIECE = 2
        const val ACTION_SWITCH_MUTE = 3
        const val ACTION_SWITCH_HEADSET = 4

        /**
         * Lives in the companion, so one value is shared by every presenter instance and set
         * through recordSwitchAction.
         */
        private var curSwitchAction = ACTION_SWITCH_SPEAKER

        fun recordSwitchAction(action: Int) {
            curSwitchAction = action
        }

        /**
         * Returns true when curSwitchAction differs from the action that matches the given route.
         * Any route other than SPEAKER or EARPIECE is compared with ACTION_SWITCH_HEADSET.
         */
        fun isSwitchAudioRouter(state: AgoraAudioOutputRouting): Boolean {
            return when(state){
                AgoraAudioOutputRouting.SPEAKER -> {
                    curSwitchAction != ACTION_SWITCH_SPEAKER
                }
                AgoraAudioOutputRouting.EARPIECE -> {
                    curSwitchAction != ACTION_SWITCH_EARPIECE
                }
                else -> curSwitchAction != ACTION_SWITCH_HEADSET
            }
        }
    }
}
