/*
 * Creates the window-data view model for one room, passing it the core engine and room id this
 * factory was built with.
 */
package cn.jalvilia.video.window

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.agora.agoracore.core2.FcrCoreEngine

class FcrUIWindowDataViewModelFactory(
        private val coreEngine: FcrCoreEngine,
        private val roomId: String) :
        ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class is rejected with an IllegalArgumentException.
        if (modelClass.isAssignableFrom(FcrUIWindowDataViewModel::class.java)) {
            return FcrUIWindowDataViewModel(coreEngine, roomId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
