/*
 * Creates the room's FcrWhiteboardViewModel, so every board, menu and window path of one room
 * shares the same whiteboard state from the provider's store.
 */
package cn.jalvilia.component.board

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FcrWhiteboardViewModelFactory(
    private val roomId: String?
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FcrWhiteboardViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return FcrWhiteboardViewModel(roomId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
