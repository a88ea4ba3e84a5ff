/*
 * Keeps a webinar participant's raise-hand state in step with the room by listening for permission
 * changes and hand-raise list changes. On each relevant change it recomputes two flags, whether
 * the user may raise a hand and whether it is raised, and pushes them through callbacks. Host and
 * co-host roles also get the first requester's name and the number of raised hands, once at
 * construction and again after each list change. The UI calls handleHandClick to toggle, which
 * starts or cancels the handsUp application. Observers are registered in init and stay attached
 * until release is called.
 */
package cn.jalvilia.webinar.usecase

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.component.FcrToast
import io.agora.agoracore.core2.bean.FcrApplicationParams
import io.agora.agoracore.core2.bean.FcrApplicationResponse
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.api.FcrApplicationControl
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrApplicationObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * onRaiseHandUserCountChanged receives the first listed user's name, empty when nobody is listed,
 * plus the list size; onLowerHandSuccess runs only after a cancel succeeds.
 */
class FcrWebinarHandUseCase(
    private val roomControl: FcrBaseRoomControl<*>,
    private val onRaiseHandStateChanged: (FcrHandState) -> Unit,
    private val onRaiseHandUserCountChanged: (String, Int) -> Unit,
    private val onLowerHandSuccess: () -> Unit
) {

    companion object {
        /**
         * Every start, cancel and list lookup here uses this key, and observer events carrying any
         * other key are ignored.
         */
        const val APPLICATION_KEY_HANDSUP = "handsUp"
    }

    private val privilegeObserver = object : FcrPrivilegeObserver {
        override fun onLocalUserPermissionInfoAdded(
            roomId: String,
            event: FcrPermissionInfoAddedEvent
        ) {
            // Only permission events that include the hand-raise action lead to a state push;
            // events about other actions return early.
            if (event.permissionInfo.firstOrNull {
                    it.info?.action == FcrPermissionAction.USER_START_APPLICATION_HANDSUP
                } == null) {
                return
            }
            onRaiseHandStateChanged(FcrHandState(hasHandPermission(), isRaiseHanded()))
        }

        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent
        ) {
            if (event.permissionInfo.firstOrNull {
                    it.info?.action == FcrPermissionAction.USER_START_APPLICATION_HANDSUP
                } == null) {
                return
            }
            onRaiseHandStateChanged(FcrHandState(hasHandPermission(), isRaiseHanded()))
        }
    }

    private val applicationObserver = object : FcrApplicationObserver {
        override fun onApplicationUserListAdded(
            roomId: String,
            applicationKey: String,
            userIds: List<String>
        ) {
            if (applicationKey == APPLICATION_KEY_HANDSUP) {
                // The local state is pushed only when the local user is among the added ids, but
                // the host-side tip refreshes on any addition, so another attendee raising a hand
                // can move the count from 2 to 3.
                if (userIds.contains(localUserId)) {
                    onRaiseHandStateChanged(FcrHandState(hasHandPermission(), isRaiseHanded()))
                }
                onRaiseHandTipChanged()
            }
        }

        override fun onApplicationUserListRemoved(
            roomId: String,
            applicationKey: String,
            userIds: List<String>
        ) {
            if (applicationKey == APPLICATION_KEY_HANDSUP) {
                val currentUserId = roomControl.userControl?.localUser?.userId
                if (userIds.contains(currentUserId)) {
                    onRaiseHandStateChanged(FcrHandState(hasHandPermission(), isRaiseHanded()))
                }
                onRaiseHandTipChanged()
            }
        }

        override fun onApplicationRejected(
            roomId: String,
            response: FcrApplicationResponse
        ) {
            // A rejected handsUp application tells the local user that the host lowered their
            // hand.
            if (response.applicationKey == APPLICATION_KEY_HANDSUP) {
                FcrToast.normal(R.string.fmt_webinar_host_lowered_your_hand)
            }
        }
    }

    /**
     * The id is read again on every access, so it follows the current local user and falls back to
     * an empty string when none is available.
     */
    private val localUserId: String
        get() {
            return roomControl.userControl?.localUser?.userId.orEmpty()
        }

    private val applicationControl: FcrApplicationControl?
        get() {
            return roomControl.applicationControl
        }

    /**
     * The initial tip call reports hands that were already raised before this object existed.
     */
    init {
        roomControl.privilegeControl?.addObserver(privilegeObserver)
        applicationControl?.addObserver(applicationObserver)
        onRaiseHandTipChanged()
    }

    private fun onRaiseHandTipChanged() {
        // Without a local user nothing is reported, and roles other than host or co-host never
        // receive the count callback.
        val role = roomControl.userControl?.localUser?.role ?: return
        if (role == AgoraRteRole.HOST || role == AgoraRteRole.COHOST) {
            val userList = applicationControl?.getApplicationUserList(APPLICATION_KEY_HANDSUP) ?: return
            val userName = userList.firstOrNull()?.userName.orEmpty()
            onRaiseHandUserCountChanged(userName, userList.size)
        }
    }

    fun handleHandClick() {
        // The permission check comes first, so a user whose permission was removed gets the alarm
        // even when their hand is up.
        if (!hasHandPermission()) {
            FcrToast.alarm(R.string.fmt_webinar_host_disabled_raise_hand)
            return
        }
        if (isRaiseHanded()) {
            lowerHand()
        } else {
            raiseHand()
        }
    }

    private fun raiseHand() {
        val params = FcrApplicationParams(APPLICATION_KEY_HANDSUP)
        // The request is addressed to the host and co-host roles only.
        val roles = arrayOf(FcrTargetUserType.HOST, FcrTargetUserType.CO_HOST)
        applicationControl?.startApplicationByRole(params, roles, object : FcrCallback<Any?> {
            override fun onSuccess(res: Any?) {

            }

            override fun onFailure(error: AgoraRteError) {
                // Error code for the raise-hand limit being reached
                if (error.code == 730419500) {
                    FcrToast.normal(R.string.fmt_webinar_raise_hand_limit_reached)
                }
            }
        })
    }

    private fun lowerHand() {
        applicationControl?.cancelApplication(APPLICATION_KEY_HANDSUP, null, object : FcrCallback<Any?> {
            override fun onSuccess(res: Any?) {
                // The raised state is not pushed here. State pushes come from the observers when
                // the handsUp list changes.
                onLowerHandSuccess()
            }

            override fun onFailure(error: AgoraRteError) {
                // The error message is shown as it is, or as an empty toast when it is null.
                FcrToast.normal(error.message.orEmpty())
            }
        })
    }

    fun hasHandPermission(): Boolean {
        // A missing privilege control or missing permission entry counts as no permission.
        return roomControl.privilegeControl?.getLocalUserPermissionInfo(
            FcrPermissionAction.USER_START_APPLICATION_HANDSUP
        )?.enable
            ?: false
    }

    fun isRaiseHanded(): Boolean {
        val localUserId = localUserId
        // The result is true only when the local user's id appears in the handsUp list. A missing
        // control or list gives false.
        return applicationControl?.getApplicationUserList(APPLICATION_KEY_HANDSUP)
            ?.firstOrNull { it.userId == localUserId } != null
    }

    fun getRaiseHandedCount(): Int {
        val role = roomControl.userControl?.localUser?.role
        // Other roles always get 0, which matches the role filter in onRaiseHandTipChanged.
        return if (role == AgoraRteRole.HOST || role == AgoraRteRole.COHOST) {
            applicationControl?.getApplicationUserList(APPLICATION_KEY_HANDSUP)?.size ?: 0
        } else {
            0
        }
    }

    fun release() {
        // Both observers added in init are detached here. Without this call the controls keep
        // calling into this object.
        roomControl.privilegeControl?.removeObserver(privilegeObserver)
        applicationControl?.removeObserver(applicationObserver)
    }

}
