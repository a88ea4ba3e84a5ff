/*
 * Supplies the ViewModelStoreOwner to use for a given room id.
 */
package cn.jalvilia.chat.messageprocess.interfaces

import androidx.lifecycle.ViewModelStoreOwner

interface IFcrChatCurrentViewModelStoreOwner {
    fun getChatCurrentViewModelStoreOwner(roomId: String): ViewModelStoreOwner
}
