/*
 * Turns core-engine room events into plain callbacks for a webinar screen. It reports the local
 * user's role changes, the total user count, local audio state, sharing changes and the number of
 * pending audio permission requests. The init block registers three observers on the user, sharing
 * and privilege controls, and each one forwards matching events to a constructor lambda that
 * defaults to a no-op. It also observes the device provider's local audio LiveData and a view
 * model's request-count flow, both bound to the provider's lifecycle owner. Call release to
 * unregister the three engine observers; the other two subscriptions end with the lifecycle.
 */
package cn.jalvilia.webinar.usecase

import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope

import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.room.presenter.privilegereoperation.vm.FcrAudioVideoPrivilegeOperationVMFactory

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrScreenSharingState
import io.agora.agoracore.core2.control.FcrSharingObserver
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrUserControl
import io.agora.agoracore.core2.control.board.bean.FcrBoardInactiveReason
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedReason
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class FcrWebinarUserStateObserverUseCase(
    private val provider: IUIProvider,
    private val coreEngine: FcrCoreEngine,

    /**
     * 用户角色变更回调
     */
    private val onUserRoleChanged: (AgoraRteRole) -> Unit = {},

    /**
     * 用户总数变更回调
     */
    private val onUserCountChanged: (Int) -> Unit = {},

    /**
     * 本地音频状态变更回调
     */
    internal val onLocalAudioStateChanged: (newState: FcrAudioVideoState) -> Unit = {},

    /**
     * 共享状态变更回调
     */
    private val onScreenShareStateChanged: () -> Unit = {},

    /**
     * 音频权限请求数量变更回调
     */
    private val onAudioPermissionRequestCountChanged: (Int) -> Unit = {},
) {

    // Both controls are read once, at construction. If the provider has no room control, every
    // registration becomes a no-op and every count lookup falls back to its default.
    private val roomControl: FcrBaseRoomControl<*>? = provider.roomControl
    private val userControl: FcrUserControl? = roomControl?.userControl

    // All three sharing events collapse into one callback with no arguments, so the listener must
    // re-read the current sharing state itself.
    private val shareObserver = object : FcrSharingObserver {
        override fun onScreenSharingUpdated(stream: AgoraRteStreamInfo, state: FcrScreenSharingState, operatorUser: AgoraBaseUserInfo?) {
            onScreenShareStateChanged.invoke()
        }

        override fun onWhiteboardEnded(reason: FcrBoardInactiveReason, operatorUser: AgoraBaseUserInfo?) {
            onScreenShareStateChanged.invoke()
        }

        override fun onWhiteboardStarted(ownerId: String, operatorUser: AgoraBaseUserInfo?) {
            onScreenShareStateChanged.invoke()
        }
    }

    private val userObserver = object : FcrUserObserver {
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            // Only ROLE updates are handled; updates with any other reason are ignored.
            when (event.reason) {
                AgoraUserUpdatedReason.ROLE -> {
                    val localUser = userControl?.localUser
                    // One update can list several users, and only the entry matching the local
                    // user's id fires the callback. For example, a batch that promotes two remote
                    // users fires nothing.
                    event.modifiedUser.firstOrNull { modified ->
                        modified.userId == localUser?.userId
                    }?.also {
                        onUserRoleChanged.invoke(it.role)
                    }
                }
                else -> {}
            }
        }

        override fun onAllUserCountUpdated(sceneId: String, count: Int) {
            onUserCountChanged.invoke(if (viewUserCountEnable()) count else 0)
        }
    }

    private val privilegeObserver = object : FcrPrivilegeObserver {
        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent,
        ) {
            // Only a change to the ROOM_VIEW_USER_COUNT permission triggers a recount. The count
            // is recomputed through getCurrentUserCount so that it reflects the new permission
            // state.
            event.permissionInfo.firstOrNull { deleted ->
                deleted.info?.action == FcrPermissionAction.ROOM_VIEW_USER_COUNT
            } ?: return

            onUserCountChanged.invoke(getCurrentUserCount())
        }

        override fun onLocalUserPermissionInfoAdded(
            roomId: String,
            event: FcrPermissionInfoAddedEvent,
        ) {
            event.permissionInfo.firstOrNull { added ->
                added.info?.action == FcrPermissionAction.ROOM_VIEW_USER_COUNT
            } ?: return

            onUserCountChanged.invoke(getCurrentUserCount())
        }
    }

    init {
        userControl?.addObserver(userObserver)
        roomControl?.sharingControl?.addObserver(shareObserver)
        roomControl?.privilegeControl?.addObserver(privilegeObserver)

        // isInit stays false until the end of init, so any audio state delivered while the
        // observer is being registered is dropped. Only later changes reach
        // onLocalAudioStateChanged.
        var isInit = false
        FcrUIDeviceProvider.scope {
            getAudioLocalStateLiveData().observe(provider.lifecycleOwner) {
                if (isInit) onLocalAudioStateChanged.invoke(it)
            }
        }

        // The flow has no isInit guard, and collecting a StateFlow yields its current value first.
        // The callback therefore gets the initial request count as well as later changes.
        FcrAudioVideoPrivilegeOperationVMFactory.getAudioVideoPrivilegeRequestVM(
            provider.viewModelStoreOwner,
            getRoomId()
        ).privilegeTotalRequestStateFlow.onEach {
            onAudioPermissionRequestCountChanged.invoke(it)
        }.launchIn(provider.lifecycleOwner.lifecycleScope)

        isInit = true
    }

    private fun getRoomId() = roomControl?.roomInfo?.roomId ?: ""

    // Returns 0 when the local user may not view the count. Otherwise it returns the engine's
    // total, or 1 if there is no user control. For example, with the permission disabled and 200
    // users, the result is 0.
    fun getCurrentUserCount(): Int {
        return if (viewUserCountEnable()) {
            userControl?.allUserCount ?: 1
        } else 0
    }

    // Missing privilege control or missing permission info counts as allowed, so only an explicit
    // enable of false hides the count.
    private fun viewUserCountEnable(): Boolean {
        // 是否有权限查看
        return roomControl?.privilegeControl?.getLocalUserPermissionInfo(
            FcrPermissionAction.ROOM_VIEW_USER_COUNT
        )?.enable ?: true
    }

    // Reads the current value once from the view model resolved for the given owner and this room,
    // without subscribing to it.
    fun getAudioPermissionRequestCount(owner: ViewModelStoreOwner): Int =
        FcrAudioVideoPrivilegeOperationVMFactory.getAudioVideoPrivilegeRequestVM(
            owner,
            getRoomId()
        ).privilegeTotalRequestStateFlow.value


    // Removes only the three engine observers added in init. The LiveData observer and the flow
    // collection are left to stop with the lifecycle owner.
    fun release() {
        userControl?.removeObserver(userObserver)
        roomControl?.sharingControl?.removeObserver(shareObserver)
        roomControl?.privilegeControl?.removeObserver(privilegeObserver)
    }
}
