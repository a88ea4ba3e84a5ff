/*
 * Function object that returns the FcrWhiteboardViewModel from FcrViewModelUtil for the
 * component's viewModelStoreOwner and room id. The room id passed is null when there is no room
 * info.
 */
package cn.jalvilia.ui.room.share

import cn.jalvilia.component.board.FcrWhiteboardViewModel
import cn.jalvilia.component.helper.FcrViewModelUtil

internal class WhiteboardViewModelInitializer(
    private val component: FcrMainRoomSharePermissionComponent
) : () -> FcrWhiteboardViewModel {
    override fun invoke(): FcrWhiteboardViewModel {
        return FcrViewModelUtil.getWhiteboardViewModel(
            component.provider.viewModelStoreOwner, component.provider.roomInfo?.roomId
        )
    }
}
