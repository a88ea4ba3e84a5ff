/*
 * Shows a panel of room option switches. One host-only switch asks the room's privilege control to
 * let participants and co-hosts join with muted audio. The other switches are display options that
 * write straight into the shared setting data source. initView wires the click listeners and
 * registers the user and privilege observers, then fills every switch from current state. Later
 * user-info or security-info updates rerun updateView, so the switches follow the room's state,
 * and onDestroyView removes the observers that setupView added.
 */
package cn.jalvilia.component.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMoreOtherOptionsFragmentBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.share.FcrUISharedSettingDataSource

import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

class FcrUIMoreOtherOptionFragment : FcrBizBindingFragment<FcrMoreOtherOptionsFragmentBinding>() {

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrMoreOtherOptionsFragmentBinding {
        return FcrMoreOtherOptionsFragmentBinding.inflate(inflater, container, false)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) {
        setupView()
        updateView()
    }

    fun setupView() {
        // These are click listeners, not checked-change listeners, so the isChecked writes in
        // updateView never call back into the handlers; each handler receives the state the user
        // has just toggled to.
        binding.swiMoreJoinMute.setOnClickListener { onClickJoinMute(binding.swiMoreJoinMute.isChecked) }
        binding.swiMoreMemberSound.setOnClickListener { onClickMemberSound(binding.swiMoreMemberSound.isChecked) }
        binding.swiMoreShowName.setOnClickListener { onClickShowMemberName(binding.swiMoreShowName.isChecked) }
        binding.swiMoreHideNoVideo.setOnClickListener { onClickHideNoVideoMember(binding.swiMoreHideNoVideo.isChecked) }
        binding.swiMoreHideMe.setOnClickListener { onClickHideMyVideo(binding.swiMoreHideMe.isChecked) }
        binding.swiMoreSpotLight.setOnClickListener { onClickSpotLight(binding.swiMoreSpotLight.isChecked) }
        roomProvider.roomControl?.userControl?.addObserver(mUserObserver)
        roomProvider.roomControl?.privilegeControl?.addObserver(mPrivilegeObserver)
    }

    private fun updateView() {
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        val privilegeControl = roomControl?.privilegeControl
        val joinMuteInfo =
            privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.STREAM_ALLOW_JOIN_WITH_MUTE_AUDIO)
        // The join-mute row shows only when the local user holds STREAM_ALLOW_JOIN_WITH_MUTE_AUDIO
        // with enable true; a null room control, privilege control or permission entry all hide
        // it.
        binding.rlMoreJoinMute.visibility = if (joinMuteInfo?.enable == true) View.VISIBLE else View.GONE

        // The host title and card copy the row's visibility, so without that permission the whole
        // host section is gone.
        binding.tvMoreHostTitle.visibility = if (binding.rlMoreJoinMute.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        binding.cvMoreHostFun.visibility = if (binding.rlMoreJoinMute.visibility == View.VISIBLE) View.VISIBLE else View.GONE


        // The switch position comes from the room-wide JOIN_WITH_MUTE_AUDIO security setting
        // rather than the permission checked above; a null entry reads as off.
        val permissionInfo = privilegeControl?.getSecurityInfo(FcrSecurityAction.JOIN_WITH_MUTE_AUDIO)
        binding.swiMoreJoinMute.isChecked = permissionInfo?.enable == true

        // Reads from the same shared instance that the click handlers below write to, so each
        // rebuild shows the last stored choices.
        val settingDatasource = FcrUISharedSettingDataSource.shared()
        binding.swiMoreShowName.isChecked = settingDatasource.showMemberName
        binding.swiMoreHideNoVideo.isChecked = settingDatasource.hideNoVideoMember
        binding.swiMoreHideMe.isChecked = settingDatasource.hideMyVideo
        binding.swiMoreSpotLight.isChecked = settingDatasource.spotLight
    }

    private fun onClickJoinMute(isOn: Boolean) {
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        // Both the on and off states are sent with participants and co-hosts as targets. On
        // failure the switch goes back to its previous position and the user sees a toast;
        // otherwise it is reset only when a security-info update reaches mPrivilegeObserver and
        // reruns updateView.
        roomControl?.privilegeControl?.allowJoinWithMutedAudio(
            isOn,
            targetUserType = arrayOf(FcrTargetUserType.PARTICIPANT, FcrTargetUserType.CO_HOST),
            object : FcrCallback<HttpBaseRes<Any>>{
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                }

                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                    view?.post {
                        if (view == null) return@post
                        binding.swiMoreJoinMute.isChecked = !isOn
                        FcrToast.normal(error.message ?: getString(R.string.fmt_attendies_tips_operation_failed))
                    }
                }
            }
        )
    }

    private fun onClickMemberSound(isOn: Boolean) {
    }

    private fun onClickShowMemberName(isOn: Boolean) {
        FcrUISharedSettingDataSource.shared().showMemberName = isOn
    }

    /**
     * The toast appears only when the option is turned on; turning it off just stores false.
     */
    private fun onClickHideNoVideoMember(isOn: Boolean) {
        FcrUISharedSettingDataSource.shared().hideNoVideoMember = isOn
        if (isOn){
            FcrToast.normal(getString(R.string.fmt_internalsetting_other_hide_no_video_toast))
        }
    }

    private fun onClickHideMyVideo(isOn: Boolean) {
        FcrUISharedSettingDataSource.shared().hideMyVideo = isOn
        if (isOn){
            FcrToast.normal(getString(R.string.fmt_internalsetting_other_hide_me_toast))
        }
    }

    private fun onClickSpotLight(isOn: Boolean) {
        FcrUISharedSettingDataSource.shared().spotLight = isOn
    }

    /**
     * Any user-info update triggers a full refresh, because updateView rereads both the
     * permissions and the stored settings.
     */
    private val mUserObserver = object: FcrUserObserver {
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            super.onUserInfoUpdated(roomId, event)
            updateView()
        }
    }

    /**
     * Security-info updates and local permission added and deleted events all refresh the view,
     * so the row's visibility follows the local user's current permissions.
     */
    private val mPrivilegeObserver = object: FcrPrivilegeObserver{
        override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
            super.onSecurityInfoUpdated(roomId, event)
            updateView()
        }

        override fun onLocalUserPermissionInfoAdded(
            roomId: String,
            event: FcrPermissionInfoAddedEvent
        ) {
            super.onLocalUserPermissionInfoAdded(roomId, event)
            updateView()
        }

        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent
        ) {
            super.onLocalUserPermissionInfoDeleted(roomId, event)
            updateView()
        }
    }

    /**
     * Removes the same observer instances registered in setupView, so they stop calling updateView
     * once the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        roomProvider.roomControl?.userControl?.removeObserver(mUserObserver)
        roomProvider.roomControl?.privilegeControl?.removeObserver(mPrivilegeObserver)
    }
}
