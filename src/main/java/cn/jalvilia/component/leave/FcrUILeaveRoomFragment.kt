/*
 * Shows a blurred full-screen leave panel over the meeting and lets the local user leave the
 * meeting or, if allowed, end it for everyone. Two pieces of state decide what is drawn. _enable
 * caches the local user's end-room permission: null, true or false. _step tracks whether the
 * end-meeting confirmation is showing. updateEnable and updateStep change this state and then
 * redraw through updateView. A privilege observer is added when the view is set up and removed in
 * onDestroyView, so permission and room-lock changes redraw the panel while it is visible.
 */
package cn.jalvilia.component.leave

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cn.jalvilia.common.FcrBaseDialogFragment
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUIExitReason
import cn.jalvilia.scene.helper.FcrUISceneHelper
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrLeaveRoomFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.getAllSupportedBeHost
import eightbitlab.com.blurview.RenderScriptBlur
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.obs.FcrCallback

class FcrUILeaveRoomFragment : FcrBaseDialogFragment<FcrLeaveRoomFragmentBinding>(),
    FcrBackPressed {
    private val tag = "FcrUILeaveRoomFragment"

    /**
     * Kept so orientation changes can be passed on to the dialog; it is only created when a host
     * leaves and another host candidate exists.
     */
    private var assignHostDialog: FcrUILeaveAssignHostDialog? = null

    /**
     * Null means the permission is unknown or the buttons are hidden on purpose, for example while
     * the assign-host dialog is open; true shows end and leave; false shows leave only.
     */
    private var _enable: Boolean? = null
    /**
     * 1 is the normal choice screen and 2 is the end-meeting confirmation; any value other than 2
     * is drawn like 1.
     */
    private var _step = 1

    /**
     * Re-read from the arguments on every access; it falls back to an empty string when no
     * arguments or key are present, so the room-control lookups then return nothing.
     */
    private val roomId: String
        get() = arguments?.getString("roomId", "") ?: ""

    override fun onCreateViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): FcrLeaveRoomFragmentBinding {
        return FcrLeaveRoomFragmentBinding.inflate(inflater, container, false)
    }

    /**
     * The callbacks touch the binding, so this observer must only be registered between setupView
     * and cleanData.
     */
    private val privilegeObserver = object : FcrPrivilegeObserver {
        override fun onLocalUserPermissionInfoAdded(
            roomId: String, event: FcrPermissionInfoAddedEvent
        ) {
            // Each added or deleted ROOM_END entry triggers a fresh lookup rather than using the
            // event's own value; repeated matches cost nothing extra because updateEnable skips
            // unchanged values.
            event.permissionInfo.forEach {
                if (it.info?.action == FcrPermissionAction.ROOM_END) {
                    updateEnable(getEndRoomPrivilege())
                }
            }
        }

        override fun onLocalUserPermissionInfoDeleted(
            roomId: String, event: FcrPermissionInfoDeletedEvent
        ) {
            event.permissionInfo.forEach {
                if (it.info?.action == FcrPermissionAction.ROOM_END) {
                    updateEnable(getEndRoomPrivilege())
                }
            }
        }

        override fun onSecurityInfoUpdated(
            roomId: String, event: FcrSecurityInfoUpdatedEvent
        ) {
            // Only room-lock changes matter here; they call updateView directly, because the lock
            // state is read inside updateView and is not cached.
            if (event.securityInfo.info.action == FcrSecurityAction.LOCKED_ROOM) {
                updateView()
            }
        }
    }

    companion object {

        private const val TAG = "FcrUILeaveRoomFragment"

        fun show(fragmentManager: FragmentManager, roomId: String) {
            FcrFragmentHelper.show(
                fragmentManager.beginTransaction(), R.id.fragment_container,
                FcrFragmentHelper.bindRoomId(FcrUILeaveRoomFragment(), roomId)
            )
        }
    }

    override fun onDestroyView() {
        // The observer is removed before the view goes away so that later permission events cannot
        // reach a destroyed binding.
        cleanData()
        super.onDestroyView()
    }

    override fun initView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ) {
        setupView()

        // Only landscape is adjusted here; in portrait, the margins from the layout file stay as
        // they are until a configuration change calls portraitLayout.
        if (FcrDeviceUtils.isPortrait(requireContext()).not()) {
            landscapeLayout()
        }
    }

    private fun setupView() {
        // An empty listener makes the root clickable, so taps on the panel are consumed and do not
        // reach the views underneath.
        binding.root.setOnClickListener {}

        val decorView = requireActivity().window.decorView
        val rootView = decorView.findViewById<ViewGroup>(android.R.id.content)
        val windowBackground = decorView.background

        binding.bvLeaveMask
            .setupWith(binding.root)
            .setBlurAutoUpdate(true)


        binding.flLeaveClose.setOnClickListener { onClickClose() }

        // _enable starts as null, so if the lookup also returns null the early return in
        // updateEnable skips this first draw and the views keep their layout defaults.
        updateEnable(getEndRoomPrivilege())


        // The blur samples the activity content view, and the window background is used to clear
        // each frame, so the meeting shows through blurred behind the panel.
        binding.bvLeaveMask.setupWith(rootView, RenderScriptBlur(requireContext()))
            .setFrameClearDrawable(windowBackground).setBlurRadius(16f)

        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.addObserver(
            privilegeObserver
        )
    }

    /**
     * Returns null when the room control, privilege control or ROOM_END entry is missing; callers
     * treat null as hiding all buttons.
     */
    internal fun getEndRoomPrivilege(): Boolean? {
        return FcrRoomControlManager.getRoomControl(roomId)
            ?.privilegeControl?.getLocalUserPermissionInfo(
                FcrPermissionAction.ROOM_END
            )?.enable
    }

    private fun cleanData() {
        FcrRoomControlManager.getRoomControl(roomId)?.privilegeControl?.removeObserver(
            privilegeObserver
        )
    }

    internal fun updateEnable(enable: Boolean?) {
        // Equal values return early, so repeated permission events for the same state do not
        // rebuild the buttons.
        if (_enable == enable) return
        _enable = enable

        updateView()
    }

    private fun updateStep(step: Int) {
        if (_step == step) return
        _step = step

        updateView()
    }

    private fun updateView() {
        // The lock state is read fresh on every redraw, so a lock event only needs to call this
        // method.
        val securityInfo = FcrRoomControlManager.getRoomControl(roomId)
            ?.privilegeControl?.getSecurityInfo(FcrSecurityAction.LOCKED_ROOM)

        // 房间锁状态通知警告
        if (securityInfo?.enable == true) {
            binding.tvLeaveTitle.visibility = View.VISIBLE
            binding.tvLeaveInfo.setText(R.string.fmt_toolbar_tips_leave_room_lock_info)
        } else {
            binding.tvLeaveTitle.visibility = View.GONE
            binding.tvLeaveInfo.setText(R.string.fmt_popup_tips_leavenow)
        }

        // The step takes precedence over the permission. For example, when a host taps end
        // meeting, _step becomes 2 and the confirm/cancel pair is drawn even if _enable is true.
        // Cancel sets _step to 1, and the buttons are rebuilt from _enable again.
        when (_step) {
            2 -> {
                binding.tvLeaveBtn1.visibility = View.VISIBLE
                binding.tvLeaveBtn1.setBackgroundResource(R.drawable.fcr_ui_btn_red6_round)
                binding.tvLeaveBtn1.setText(R.string.fmt_toolbar_leave_room_end_submit)
                binding.tvLeaveBtn1.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_white10))
                binding.tvLeaveBtn1.setOnClickListener {
                    LogX.i(tag, "click end room")
                    onClickEndSubmit()
                }

                binding.tvLeaveBtn2.visibility = View.VISIBLE
                binding.tvLeaveBtn2.setBackgroundResource(R.drawable.fcr_ui_btn_btn2_round)
                binding.tvLeaveBtn2.setText(R.string.fmt_toolbar_tips_leave_room_end_cancel)
                binding.tvLeaveBtn2.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_icontext1))
                binding.tvLeaveBtn2.setOnClickListener { onClickEndCancel() }

                // The close button is hidden during confirmation, so the only way out is submit,
                // cancel or the back key.
                binding.flLeaveClose.visibility = View.INVISIBLE
            }

            else -> {
                when (_enable) {
                    null -> {
                        binding.tvLeaveBtn1.visibility = View.INVISIBLE
                        binding.tvLeaveBtn2.visibility = View.INVISIBLE
                        binding.flLeaveClose.visibility = View.INVISIBLE
                    }

                    true -> {
                        binding.flLeaveClose.visibility = View.VISIBLE
                        binding.tvLeaveBtn1.visibility = View.VISIBLE
                        binding.tvLeaveBtn1.setBackgroundResource(R.drawable.fcr_ui_btn_red6_round)
                        binding.tvLeaveBtn1.setText(R.string.fmt_popup_button_endmeeting)
                        binding.tvLeaveBtn1.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_white10))
                        binding.tvLeaveBtn1.setOnClickListener {
                            LogX.i(tag, "click end room")
                            onClickEndRoom()
                        }

                        binding.tvLeaveBtn2.visibility = View.VISIBLE
                        binding.tvLeaveBtn2.setBackgroundResource(R.drawable.fcr_ui_btn_black9_round)
                        binding.tvLeaveBtn2.setText(R.string.fmt_popup_button_leavemeeting)
                        binding.tvLeaveBtn2.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_white10))
                        binding.tvLeaveBtn2.setOnClickListener {
                            LogX.i(tag, "click leave room")
                            onClickHostLeave()
                        }
                    }

                    false -> {
                        binding.flLeaveClose.visibility = View.VISIBLE
                        binding.tvLeaveBtn1.visibility = View.VISIBLE
                        binding.tvLeaveBtn1.setBackgroundResource(R.drawable.fcr_ui_btn_red6_round)
                        binding.tvLeaveBtn1.setText(R.string.fmt_popup_button_leavemeeting)
                        binding.tvLeaveBtn1.setTextColor(requireContext().getColor(R.color.fcr_ui_scene_white10))
                        binding.tvLeaveBtn1.setOnClickListener {
                            LogX.i(tag, "click leave room")
                            onClickParticipantLeave()
                        }

                        binding.tvLeaveBtn2.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    private fun onClickEndRoom() {
        LogX.i(
            tag,
            "onClickEndRoom   :" + (FcrRoomControlManager.getRoomControl(roomId)?.roomInfo?.roomId
                ?: "")
        )
        updateStep(2)
    }

    private fun onClickEndSubmit() {
        // close reports success only to the log, and the scene exits right after the call without
        // waiting for the callback.
        FcrRoomControlManager.getRoomControl(roomId)?.close(object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                Log.d(tag, "end meeting")
            }
        })
        FcrUISceneHelper.exit(FcrUIExitReason.CLOSEROOM)
    }

    private fun onClickEndCancel() {
        updateStep(1)
    }

    private fun onClickHostLeave() {
        // The user count is only logged; the decision below uses the candidate list instead.
        val size = FcrRoomControlManager.getRoomControl(roomId)?.userControl?.userList?.size
        LogX.d("fcr_ui_leave_room", size.toString())
        // Audience members are filtered out. The dialog opens only when more than one candidate
        // remains; otherwise the host leaves at once.
        val candidates = getAllSupportedBeHost(roomId).filter { it.role != AgoraRteRole.AUDIENCE }
        if (candidates.size > 1) {
            // Setting the permission to null hides all three controls while the dialog is up. The
            // second callback restores them from a fresh permission lookup, and the first callback
            // leaves the room.
            updateEnable(null)
            assignHostDialog = FcrUILeaveAssignHostDialog(
                requireActivity(), roomId,
                {
                    leaveRoom()
                },
                {
                    updateEnable(getEndRoomPrivilege())
                })
            assignHostDialog?.init()
            assignHostDialog?.show()
        } else {
            leaveRoom()
        }
    }

    internal fun leaveRoom() {
        LogX.i(tag, "onClick leave room")
        // leave is started and the scene exits in the same step, with no wait for a result.
        FcrRoomControlManager.getRoomControl(roomId)?.leave()
        FcrUISceneHelper.exit(FcrUIExitReason.LEAVEROOM)
    }

    private fun onClickParticipantLeave() {
        leaveRoom()
    }

    private fun onClickClose() {
        // Pops the back stack rather than dismissing the fragment, which matches show adding it
        // through a fragment transaction.
        parentFragmentManager.popBackStack()
    }

    override val activityPage: FragmentActivity get() {
        return requireActivity()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitLayout()
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeLayout()
        }
        // Forwarded so an open assign-host dialog can re-lay itself out for the new orientation.
        assignHostDialog?.updateScreenOrientation()
    }

    private fun portraitLayout() {
        val tvLeaveInfoTopLayout =
            binding.tvLeaveInfo.layoutParams as ConstraintLayout.LayoutParams
        val flLeaveClose = binding.flLeaveClose.layoutParams as ConstraintLayout.LayoutParams
        val tvLeaveBtn1 = binding.tvLeaveBtn1.layoutParams as ConstraintLayout.LayoutParams
        context?.resources?.apply {
            // goneTopMargin only takes effect when the view that tvLeaveInfo's top is constrained
            // to is GONE, which here follows the room-lock title visibility set in updateView.
            tvLeaveInfoTopLayout.goneTopMargin = getDimensionPixelSize(R.dimen.dp_175)
            flLeaveClose.bottomMargin = getDimensionPixelSize(R.dimen.dp_80)
            tvLeaveBtn1.topMargin = getDimensionPixelSize(R.dimen.dp_50)
        }
    }

    private fun landscapeLayout() {
        val tvLeaveInfoTopLayout =
            binding.tvLeaveInfo.layoutParams as ConstraintLayout.LayoutParams
        val flLeaveClose = binding.flLeaveClose.layoutParams as ConstraintLayout.LayoutParams
        val tvLeaveBtn1 = binding.tvLeaveBtn1.layoutParams as ConstraintLayout.LayoutParams
        context?.resources?.apply {
            // These are the landscape values that match portraitLayout's three margins. Both
            // methods change the existing layout params in place.
            tvLeaveInfoTopLayout.goneTopMargin = getDimensionPixelSize(R.dimen.dp_40)
            flLeaveClose.bottomMargin = getDimensionPixelSize(R.dimen.dp_28)
            tvLeaveBtn1.topMargin = getDimensionPixelSize(R.dimen.dp_16)
        }
    }

    override fun onBackPressed(): Boolean {
        onClickClose()
        // Returning true reports the back press as handled after the panel is popped.
        return true
    }
}
