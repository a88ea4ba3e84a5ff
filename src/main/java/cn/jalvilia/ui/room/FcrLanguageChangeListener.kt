/*
 * Passes interpreter language subscription events from the view model on to the fragment's audio
 * stream. The volume-priority switch goes straight through, and only the ORIGIN language
 * subscribes or unsubscribes the original audio.
 */
package cn.jalvilia.ui.room

import cn.jalvilia.scene.FcrUILanguage
import cn.jalvilia.ui.room.presenter.FcrMainRoomInterpreterViewModel

internal class FcrLanguageChangeListener(
    private val fragment: FcrBaseRoomFragment
) : FcrMainRoomInterpreterViewModel.FcrOnSubscribeLanguageListener {
    override fun onSubscribeLanguageVolumePrioritized(enable: Boolean) {
        fragment.audioStream.adjustVolumePrioritized(enable)
    }

    override fun onLanguageSubscribed(language: FcrUILanguage) {
        if (language == FcrUILanguage.ORIGIN) {
            fragment.audioStream.subscribe()
        }
        // Runs for every subscribed language, including after the ORIGIN subscribe above.
        fragment.mInterpreterViewModel.notifySubscribedMenuChanged()
    }

    override fun onLanguageUnsubscribed(language: FcrUILanguage) {
        // Other languages leave the audio stream untouched on unsubscribe.
        if (language == FcrUILanguage.ORIGIN) {
            fragment.audioStream.unSubscribe()
        }
    }
}
