/*
 * Creates the mark-board view model with the context, core engine and UI provider held by this
 * factory, so the view model can take constructor arguments.
 */
package cn.jalvilia.video.window.mark

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import cn.jalvilia.common.IUIProvider

import io.agora.agoracore.core2.FcrCoreEngine

class FcrMarkBoardViewModelFactory(
    val context: Context,
    val coreEngine: FcrCoreEngine,
    private val uiProvider: IUIProvider
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Each call builds a fresh instance. Any other requested class is rejected with an
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(FcrMarkBoardViewModel::class.java)) {
            return FcrMarkBoardViewModel(
                context, coreEngine, uiProvider
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
