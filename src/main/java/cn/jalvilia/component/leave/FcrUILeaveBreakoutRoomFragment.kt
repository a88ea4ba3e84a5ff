/*
 * Shows a full-screen overlay for leaving a breakout room, added to the fragment container by the
 * companion's show with the room id bound into its arguments. On view creation it blurs the
 * activity's content behind it and sets which buttons and texts appear, based on whether the local
 * user in that room is host. It also sets margins for the current orientation. Leaving exits the
 * current room, then the main room if it is a different one, then the whole scene; the host's
 * back-to-main and end buttons return to the main room or close it; the close button and back
 * press only pop the back stack. The room id from the arguments is the one key
 * used by both the role lookup and the leave path.
 */
package cn.jalvilia.component.leave

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cn.jalvilia.common.FcrBaseDialogFragment
import cn.jalvilia.scene.FcrUIExitReason
import cn.jalvilia.scene.helper.FcrUISceneHelper
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrLeaveBreakoutRoomFragmentBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrMainRoomLoadFragment
import cn.jalvilia.ui.room.FcrRoomControlManager
import eightbitlab.com.blurview.RenderScriptBlur
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.obs.FcrCallback

class FcrUILeaveBreakoutRoomFragment : FcrBaseDialogFragment<FcrLeaveBreakoutRoomFragmentBinding>(), FcrBackPressed {

    private enum class LeaveBreakoutStyle { HOST, ATTENDEE }

    companion object {
        /**
         * Creates a new instance on every call and shows it in R.id.fragment_container through a
         * fresh transaction from the given manager.
         */
        fun show(fragmentManager: FragmentManager, roomId: String) {
            FcrUILeaveBreakoutRoomFragment().let {
                val fragment = FcrFragmentHelper.bindRoomId(it, roomId)
                val ft = fragmentManager.beginTransaction()
                FcrFragmentHelper.show(ft, R.id.fragment_container, fragment)
            }
        }
    }

    /**
     * Read from the arguments on every access; a missing bundle or key yields an empty string
     * instead of null.
     */
    private val roomId: String
        get() = arguments?.getString("roomId", "") ?: ""

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // Only landscape is adjusted here, so a portrait start keeps the margins of the inflated
        // layout; later rotations are handled in onConfigurationChanged.
        setupView()
        if (!FcrDeviceUtils.isPortrait(requireContext())) {
            landscapeLayout()
        }
    }

    private fun setupView() {
        // A clickable root consumes taps, so they do not reach views underneath the overlay.
        binding.root.setOnClickListener {
            // no need
        }

        // 模糊背景
        val activityView = requireActivity().window.decorView
        // The window background fills areas the content leaves transparent before the blur is
        // drawn.
        val windowBackground = activityView.background
        val rootView = activityView.findViewById<ViewGroup>(android.R.id.content)
        binding.bvLeaveMask.setupWith(rootView, RenderScriptBlur(requireContext()))
            .setFrameClearDrawable(windowBackground)
            .setBlurRadius(16f)

        updateViewByRole()

        binding.tvLeaveBtnLeaveMeeting.setOnClickListener {
            onClickLeaveMeeting()
        }
        binding.flLeaveClose.setOnClickListener {
            onClickClose()
        }
        binding.tvLeaveBtnBackMain.setOnClickListener {
            onClickBackMain()
        }
        binding.tvLeaveBtnEndMeeting.setOnClickListener {
            onClickEndMeeting()
        }
    }

    /**
     * 通过 [FcrRoomControlManager] 读取当前房间控制器，依据
     * localUser 的 role 仅用于 UI 展示与分支，不更改离开逻辑。
     * 若无房间控制器或 localUser 为空，视为普通参会者（ATTENDEE）。
     */
    private fun resolveLeaveBreakoutStyle(): LeaveBreakoutStyle {
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        val localUser = roomControl?.userControl?.localUser
        // Only the HOST role gives HOST; any other role, a missing room control or a null local
        // user gives ATTENDEE.
        return if (localUser?.role == AgoraRteRole.HOST) LeaveBreakoutStyle.HOST else LeaveBreakoutStyle.ATTENDEE
    }

    private fun updateViewByRole() {
        // HOST only shows the end button and keeps the rest as inflated; ATTENDEE hides both extra
        // buttons, shows the leave label, and makes the title invisible, so it keeps its space and
        // views constrained to it stay in place.
        when (resolveLeaveBreakoutStyle()) {
            LeaveBreakoutStyle.HOST -> {
                binding.tvLeaveBtnEndMeeting.isVisible = true
            }

            LeaveBreakoutStyle.ATTENDEE -> {
                binding.tvLeaveBtnBackMain.isVisible = false
                binding.tvLeaveInfo.isVisible = true
                binding.tvLeaveTitle.isInvisible = true
                binding.tvLeaveBtnEndMeeting.isVisible = false
                binding.tvLeaveInfo.setText(R.string.fmt_mobile_mainwindow_group_leave_label_leave_meeting)
            }
        }
    }

    private fun onClickClose() {
        parentFragmentManager.popBackStack()
    }

    /**
     * The overlay shares its manager with the room fragment, whose parent is the load fragment
     * that switches back to the main room, as the status bar's back button does.
     */
    private fun onClickBackMain() {
        val host = parentFragment as? FcrMainRoomLoadFragment
        onClickClose()
        host?.backToMainRoom()
    }

    /**
     * Ends the whole meeting: the main room is closed, then the scene exits, as on the main
     * room's leave page.
     */
    private fun onClickEndMeeting() {
        FcrRoomControlManager.getMainRoomId()?.let { FcrRoomControlManager.getRoomControl(it) }
            ?.close(object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                }
            })
        FcrUISceneHelper.exit(FcrUIExitReason.CLOSEROOM)
    }

    /**
     * 普通成员与主持人均执行：离开当前分组，并在存在主房间 id 且与当前 roomId 不同时离开主房间，随后退出场景。
     */
    private fun onClickLeaveMeeting() {
        val rid = roomId
        // Example: rid "b1" and main id "m0" leave b1, then m0, then exit; a main id that is empty
        // or equals rid is skipped, so no room is left twice, and the exit runs even when no
        // control was found.
        FcrRoomControlManager.getRoomControl(rid)?.leave()
        val mainId = FcrRoomControlManager.getMainRoomId()?.takeIf { it.isNotEmpty() && it != rid }
        mainId?.let { FcrRoomControlManager.getRoomControl(it)?.leave() }
        FcrUISceneHelper.exit(FcrUIExitReason.LEAVEROOM)
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrLeaveBreakoutRoomFragmentBinding {
        return FcrLeaveBreakoutRoomFragmentBinding.inflate(inflater, container, false)
    }

    override val activityPage: FragmentActivity get() {
        return requireActivity()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any other orientation value leaves the margins unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            portraitLayout()
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeLayout()
        }
    }

    // 竖屏模式
    private fun portraitLayout() {
        val cClose = binding.flLeaveClose.layoutParams as ConstraintLayout.LayoutParams
        val btnTopLayout = binding.tvLeaveBtnBackMain.layoutParams as ConstraintLayout.LayoutParams
        // The existing LayoutParams are changed in place; if the fragment has no context, the
        // method returns before setting any further margin.
        cClose.bottomMargin = context?.resources?.getDimensionPixelSize(R.dimen.dp_80) ?: return
        btnTopLayout.topMargin = context?.resources?.getDimensionPixelSize(R.dimen.dp_40) ?: return
    }

    // 横屏模式
    private fun landscapeLayout() {
        val cTitle = binding.tvLeaveTitle.layoutParams as ConstraintLayout.LayoutParams
        val cClose = binding.flLeaveClose.layoutParams as ConstraintLayout.LayoutParams
        val btnTopLayout = binding.tvLeaveBtnBackMain.layoutParams as ConstraintLayout.LayoutParams
        cTitle.topMargin = context?.resources?.getDimensionPixelSize(R.dimen.dp_40) ?: return
        cClose.bottomMargin = context?.resources?.getDimensionPixelSize(R.dimen.dp_28) ?: return
        btnTopLayout.topMargin = context?.resources?.getDimensionPixelSize(R.dimen.dp_24) ?: return
    }

    override fun onBackPressed(): Boolean {
        onClickClose()
        return true
    }
}
