/*
 * Creates FcrAudioVideoPrivilegeOperationViewModel bound to a room id through the AndroidX
 * ViewModelProvider, so each ViewModelStoreOwner shares one instance.
 */
package cn.jalvilia.ui.room.presenter.privilegereoperation.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class FcrAudioVideoPrivilegeOperationVMFactory(private val roomId: String) :
    ViewModelProvider.Factory {
    companion object {

        fun getAudioVideoPrivilegeRequestVM(
            owner: ViewModelStoreOwner,
            roomId: String
        ): FcrAudioVideoPrivilegeOperationViewModel {
            // ViewModelProvider returns the instance the owner already holds, so roomId takes
            // effect only on the first call for that owner.
            return ViewModelProvider(
                owner,
                FcrAudioVideoPrivilegeOperationVMFactory(
                    roomId
                )
            )[FcrAudioVideoPrivilegeOperationViewModel::class.java]
        }
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also accepts supertypes such as ViewModel; any unrelated class falls through to the
        // exception below.
        if (modelClass.isAssignableFrom(FcrAudioVideoPrivilegeOperationViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return FcrAudioVideoPrivilegeOperationViewModel(roomId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
