/*
 * Reacts to screen-sharing and privilege events for one room and keeps whiteboard annotation in
 * step with them. It turns mark-board edit mode off and shows host toasts when annotation rights
 * change. `init` must run before any event arrives, because it assigns the whiteboard view model
 * the observers use. `release` unregisters the same observer instances. The local user id is
 * looked up fresh on every call rather than cached.
 */
package cn.jalvilia.component.board

import androidx.lifecycle.ViewModelStoreOwner

import cn.jalvilia.component.helper.FcrViewModelUtil
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.core2.control.FcrSharingObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo

class FcrAnnotatePresenter(val roomId: String) {

    /**
     * Assigned in `init`; an observer callback that fires before then would throw on access.
     */
    private lateinit var whiteboardViewModel: FcrWhiteboardViewModel

    private val sharingObserver: FcrSharingObserver = object : FcrSharingObserver {
        override fun onScreenSharingUpdated(
            stream: AgoraRteStreamInfo,
            state: FcrScreenSharingState,
            operator: AgoraBaseUserInfo?
        ) {
            // Events about the local user's own shared stream are ignored.
            if (stream.owner.userId == localUserId()) {
                return
            }

            when (state) {
                // When a remote share ends or switches to screen-only, edit mode is turned off;
                // other states leave it unchanged.
                FcrScreenSharingState.end, FcrScreenSharingState.startOnlyScreen -> {
                    whiteboardViewModel.setMarkBoardEditMode(false)
                }

                else -> {}
            }
        }
    }

    private val privilegeControlObserver = object : FcrPrivilegeObserver {
        override fun onLocalUserPermissionInfoAdded(roomId: String, event: FcrPermissionInfoAddedEvent) {
            val screenStream = FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.streamList?.firstOrNull { it.isScreenStream() }
            // Ignore changes while the local user is the one sharing the screen
            if (screenStream != null && screenStream.owner.userId == localUserId()) {
                return
            }

            // Continues only if the added permissions include ANNOTATION_WRITE.
            event.permissionInfo.firstOrNull { it.info?.action == FcrPermissionAction.ANNOTATION_WRITE } ?: return
            // Reads optional lists from the cause's "data" map; a missing key or wrong type at any
            // level gives null.
            val addPermissions = (event.cause?.get("data") as? Map<*, *>)?.get("addPermissions") as? List<*>
            val removePermissions = (event.cause?.get("data") as? Map<*, *>)?.get("removePermissions") as? List<*>
            // Toasts when no add list is present, or when exactly one permission was added with an
            // empty remove list. For example, add size 1 with remove [] toasts; add size 2 does
            // not.
            if (addPermissions == null || (addPermissions.size == 1 && removePermissions != null && removePermissions.isEmpty())) {
                FcrToast.info(R.string.fmt_screenshare_toast_host_enabled_annotations)
            }
        }

        override fun onLocalUserPermissionInfoDeleted(roomId: String, event: FcrPermissionInfoDeletedEvent) {
            val screenStream = FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.streamList?.firstOrNull { it.isScreenStream() }
            // Ignore changes while the local user is the one sharing the screen
            if (screenStream != null && screenStream.owner?.userId == localUserId()) {
                return
            }

            // Losing ANNOTATION_START only turns edit mode off, with no toast.
            event.permissionInfo.firstOrNull { it.info?.action == FcrPermissionAction.ANNOTATION_START }?.let {
                whiteboardViewModel.setMarkBoardEditMode(false)
            }

            event.permissionInfo.firstOrNull { it.info?.action == FcrPermissionAction.ANNOTATION_WRITE }?.let {
                val addPermissions = (event.cause?.get("data") as? Map<*, *>)?.get("addPermissions") as? List<*>
                val removePermissions = (event.cause?.get("data") as? Map<*, *>)?.get("removePermissions") as? List<*>
                // Mirrors the added case: toasts when no remove list is present, or when exactly
                // one permission was removed with an empty add list.
                if (removePermissions == null || (removePermissions.size == 1 && addPermissions != null && addPermissions.isEmpty())) {
                    FcrToast.info(R.string.fmt_screenshare_toast_host_disabled_annotations)
                }

                // Edit mode goes off whenever write permission is removed, whether or not a toast
                // was shown.
                whiteboardViewModel.setMarkBoardEditMode(false)
            }
        }
    }

    /**
     * The view model is assigned before the observers are registered, so callbacks always find it.
     * If the room has no control yet, no observers are added.
     */
    fun init(owner: ViewModelStoreOwner) {
        whiteboardViewModel = FcrViewModelUtil.getWhiteboardViewModel(owner, roomId)

        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.addObserver(privilegeControlObserver)
        FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.addObserver(sharingObserver)
    }

    /**
     * If the room control is already gone, nothing is removed here.
     */
    fun release() {
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.removeObserver(privilegeControlObserver)
        FcrRoomControlManager.getRoomControl(roomId)?.sharingControl?.removeObserver(sharingObserver)
    }


    /**
     * Returns null when the room control or its local user is missing.
     */
    private fun localUserId(): String? {
        return FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.userId
    }

}
