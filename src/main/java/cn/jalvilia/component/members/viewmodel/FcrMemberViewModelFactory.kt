/*
 * Creates FcrMemberViewModel for ViewModelProvider, passing in the application, room id and core
 * engine given here.
 */
package cn.jalvilia.component.members.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import io.agora.agoracore.core2.FcrCoreEngine

/**
 * ViewModel 工厂，用于创建 FcrMemberViewModel 并注入依赖
 */
class FcrMemberViewModelFactory(
    private val application: Application,
    private val roomId: String,
    private val coreEngine: FcrCoreEngine
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that FcrMemberViewModel can be assigned to is built and cast to T. Any other
        // class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(FcrMemberViewModel::class.java)) {
            return FcrMemberViewModel(application, roomId, coreEngine) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
