/*
 * Applies a new display name, entered by the user, to the member shown in the settings fragment.
 * When the local USER_CHANGE_NAME permission is explicitly disabled, it toasts, dismisses and
 * stops. Otherwise it sends updateUserName with RenameCallback.
 */
package cn.jalvilia.component.members

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction

class RenameAction(private val fragment: FcrUIMemberSettingFragment) : (String) -> Unit {
    override fun invoke(text: String) {
        // Missing permission info, from a null room control or privilege control, lets the rename
        // proceed.
        fragment.roomProvider.baseRoomControl?.privilegeControl?.getLocalUserPermissionInfo(
            FcrPermissionAction.USER_CHANGE_NAME
        )?.let {
            if (!it.enable) {
                FcrToast.normal(fragment.resources.getString(R.string.fmt_additional_label_toast_rename_off))
                FcrFragmentHelper.dismiss(fragment.requireActivity())
                return
            }
        }
        // If baseRoomControl or its userControl is null, nothing is sent and the fragment stays
        // open.
        fragment.baseRoomControl?.userControl?.updateUserName(fragment.userInfo.userId,
            text,
            RenameCallback(fragment)
        )
    }
}
