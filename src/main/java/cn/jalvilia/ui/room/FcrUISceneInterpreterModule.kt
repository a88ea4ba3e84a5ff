/*
 * Sets up in-meeting interpretation for one room when that room has an interpreter control. It
 * gets a view model from the room provider's ViewModelStoreOwner, links it to the core engine, and
 * listens for language subscription changes. Subscribing or unsubscribing the original language
 * switches the main audio stream on or off, and volume priority is passed straight to it. The
 * presenter that drives the language-change UI is built last and is the only thing release tears
 * down.
 */
package cn.jalvilia.ui.room

import androidx.lifecycle.ViewModelProvider

import cn.jalvilia.common.biz.FcrBizFragment
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.interpreter.component.FcrChangeLanguageComponent
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUILanguage
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.stream.FcrAudioStream
import cn.jalvilia.ui.foundation.component.notify.FcrUiNotifyLayout
import cn.jalvilia.ui.room.presenter.FcrMainRoomInterpreterPresenter
import cn.jalvilia.ui.room.presenter.FcrMainRoomInterpreterViewModel

import io.agora.agoracore.core2.FcrCoreEngine

class FcrUISceneInterpreterModule(val fragment: FcrBizFragment, val roomId: String) {
    companion object {
        private const val TAG = "FcrUISceneInterpreterModule"
    }

    private var audioStream: FcrAudioStream? = null
    /**
     * Stays uninitialized if init returns early, so any read after that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mInterpreterViewModel: FcrMainRoomInterpreterViewModel
    private var interpreterPresenter: FcrMainRoomInterpreterPresenter? = null

    fun init(coreEngine: FcrCoreEngine, audioStream: FcrAudioStream, changeLanguage: FcrChangeLanguageComponent, fnlNotify: FcrUiNotifyLayout) {
        // When this early return is taken, nothing is set up and the presenter stays null, so
        // release does nothing.
        if (FcrUIInterpretationProvider.getInterpreterControl(roomId) == null) {
            LogX.w(TAG, "InterpreterControl unavailable for roomId=$roomId, skip interpreter init")
            return
        }
        this.audioStream = audioStream
        // Throws if no room provider is registered for roomId.
        val roomProvider = FcrRoomProviderManager.getRoomProvider(roomId)!!
        mInterpreterViewModel =
            ViewModelProvider(roomProvider.viewModelStoreOwner).get(FcrMainRoomInterpreterViewModel::class.java)
        mInterpreterViewModel.initCoreEngine(coreEngine, fragment.roomProvider.sceneInfo, roomId)
        mInterpreterViewModel.subscribeExtraOriginLanguage(true)
        // Refreshes the subscribed-language menu at once when interpretation is already open.
        if (mInterpreterViewModel.isInterpreterOpened()) {
            mInterpreterViewModel.notifySubscribedMenuChanged()
        }

        mInterpreterViewModel.setOnSubscribeLanguageListener(object :
            FcrMainRoomInterpreterViewModel.FcrOnSubscribeLanguageListener {
            override fun onSubscribeLanguageVolumePrioritized(enable: Boolean) {
                audioStream.adjustVolumePrioritized(enable)
            }

            override fun onLanguageSubscribed(language: FcrUILanguage) {
                // Only the original language maps to the main audio stream; subscribing any other
                // language just refreshes the menu.
                if (language == FcrUILanguage.ORIGIN) {
                    audioStream.subscribe()
                }
                mInterpreterViewModel.notifySubscribedMenuChanged()
            }

            override fun onLanguageUnsubscribed(language: FcrUILanguage) {
                if (language == FcrUILanguage.ORIGIN) {
                    audioStream.unSubscribe()
                }
            }

        })
        interpreterPresenter = FcrMainRoomInterpreterPresenter(
            fragment,
            coreEngine,
            roomId,
            mInterpreterViewModel,
            changeLanguage,
            fnlNotify
        )
    }

    /**
     * Releases only the presenter; the view model and its listener are left as they are.
     */
    fun release() {
        interpreterPresenter?.release()
    }

}
