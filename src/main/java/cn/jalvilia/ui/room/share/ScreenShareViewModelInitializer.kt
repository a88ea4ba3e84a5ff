/*
 * Gets the FcrScreenShareViewModel from the component's viewModelStoreOwner, through a factory
 * given the core engine and the current room id.
 */
package cn.jalvilia.ui.room.share

import androidx.lifecycle.ViewModelProvider

import cn.jalvilia.video.window.share.FcrScreenShareViewModel
import cn.jalvilia.video.window.share.FcrScreenShareViewModelFactory

internal class ScreenShareViewModelInitializer(
    private val component: FcrMainRoomSharePermissionComponent
) : () -> FcrScreenShareViewModel {
    override fun invoke(): FcrScreenShareViewModel {
        val viewModelStoreOwner = component.provider.viewModelStoreOwner
        val engine = component.coreEngine
        val roomInfo = component.provider.roomInfo
        // ViewModelProvider returns the instance the store owner already holds if one exists, so
        // repeated calls share one view model.
        return ViewModelProvider(
            viewModelStoreOwner, FcrScreenShareViewModelFactory(
                engine,
                roomInfo?.roomId ?: ""
            )
        ).get(
            FcrScreenShareViewModel::class.java
        )
    }
}
