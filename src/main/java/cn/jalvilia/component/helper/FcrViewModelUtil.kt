/*
 * Returns the whiteboard view model kept in the owner's store; the factory given the room id is
 * used only if no instance is stored yet.
 */
package cn.jalvilia.component.helper

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.component.board.FcrWhiteboardViewModelFactory

object FcrViewModelUtil {

    fun getWhiteboardViewModel(owner: ViewModelStoreOwner, roomId: String?): FcrWhiteboardViewModel {
        return ViewModelProvider(owner, FcrWhiteboardViewModelFactory(roomId))[FcrWhiteboardViewModel::class.java]
    }
}
