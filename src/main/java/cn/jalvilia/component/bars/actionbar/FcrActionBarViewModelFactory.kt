/*
 * Creates the FcrActionBarViewModel that the share button and the board "no permission" bubble
 * share through the room's view-model store.
 */
package cn.jalvilia.component.bars.actionbar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class FcrActionBarViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FcrActionBarViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return FcrActionBarViewModel() as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
