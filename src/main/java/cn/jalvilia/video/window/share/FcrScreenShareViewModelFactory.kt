/*
 * Builds `FcrScreenShareViewModel` instances for one room. Each one gets a new
 * `FcrScreenShareManager` for that engine and room id, plus the room control looked up from
 * `FcrRoomControlManager` by the same id.
 */
package cn.jalvilia.video.window.share

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.FcrCoreEngine

class FcrScreenShareViewModelFactory(
    private val coreEngine: FcrCoreEngine,
    private val roomId: String
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FcrScreenShareViewModel::class.java)) {
            // Every `create` call builds a separate manager, so view models never share one.
            val screenShareManager =FcrScreenShareManager(coreEngine, roomId)
            @Suppress("UNCHECKED_CAST")
            return FcrScreenShareViewModel(
                roomControl =FcrRoomControlManager.getRoomControl(roomId),
                screenShareManager = screenShareManager
            ) as T
        }
        // Requests for any class this view model is not assignable to end here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
