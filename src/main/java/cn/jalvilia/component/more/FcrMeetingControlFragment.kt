/*
 * Shows the meeting-control settings screen, a set of switches bound directly to
 * FcrSettingManager.meetingControlData. Each switch starts from the stored value, and every toggle
 * writes back at once, with no separate save step. The close button dismisses the screen through
 * FcrFragmentHelper. In portrait the root layout is padded below the status bar.
 */
package cn.jalvilia.component.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentManager

import cn.jalvilia.component.more.menager.FcrSettingManager
import cn.jalvilia.ui.databinding.FcrMeetingControlFragmentBinding
import cn.jalvilia.ui.foundation.common.FcrCommonFragment
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper

class FcrMeetingControlFragment : FcrCommonFragment() {

    companion object {
        const val TAG = "FcrMeetingControlFragment"

        /**
         * Not assigned; each show call keeps its new instance local, so no dismissed screen stays reachable from here.
         */
        private lateinit var fragment: FcrMeetingControlFragment

        fun show(fragmentManager: FragmentManager, containerViewId: Int) {
            val fragment = FcrMeetingControlFragment()
            val transaction = fragmentManager.beginTransaction()
            FcrFragmentHelper.show(transaction, containerViewId, fragment)
        }
    }

    private lateinit var binding: FcrMeetingControlFragmentBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must be inflated before marginStatusBar and setupView run, since both read
        // it and it is lateinit.
        binding = FcrMeetingControlFragmentBinding.inflate(inflater, container, false)
        marginStatusBar()
        setupView()
        return binding.root
    }

    private fun setupView() {
        // Initial states are set before any listener is attached, so loading them does not write
        // back into the settings. The listeners added afterwards each write one field directly.
        binding.swiJoinMute.isChecked = FcrSettingManager.meetingControlData.joinMuteAudio
        binding.swiJoinCloseCamera.isChecked = FcrSettingManager.meetingControlData.joinCloseVideo
        binding.swiWaitingRoom.isChecked = FcrSettingManager.meetingControlData.enableWaitingRoom
        binding.swiJoinBeforeHost.isChecked = FcrSettingManager.meetingControlData.enableJoinBeforeHost
        binding.swiShowMeetingDetails.isChecked = FcrSettingManager.meetingControlData.showRoomDetail
        binding.swiShowMeetingTime.isChecked = FcrSettingManager.meetingControlData.showMeetingTime
        binding.swiShowJoinTime.isChecked = FcrSettingManager.meetingControlData.showJoinTime
        binding.swiEnableLive.isChecked = FcrSettingManager.meetingControlData.enableUserLive
        binding.swiEnableInterpretation.isChecked = FcrSettingManager.meetingControlData.enableInterpretation
        binding.swiCreateAiMeetingMinutes.isChecked = FcrSettingManager.meetingControlData.enableAIMeetingMinutes
        // Dismissal goes through the parent fragment manager, the same one show was given.
        binding.cvSettingClose.setOnClickListener {
            FcrFragmentHelper.dismiss(parentFragmentManager)
        }
        //开启
        binding.swiJoinMute.setOnCheckedChangeListener { _, isCheck ->
            FcrSettingManager.meetingControlData.joinMuteAudio = isCheck
        }
        //开启
        binding.swiJoinCloseCamera.setOnCheckedChangeListener { _, isCheck ->
            FcrSettingManager.meetingControlData.joinCloseVideo = isCheck
        }
        //开启
        binding.swiWaitingRoom.setOnCheckedChangeListener { _, isCheck ->
            FcrSettingManager.meetingControlData.enableWaitingRoom = isCheck
        }
        //开启
        binding.swiJoinBeforeHost.setOnCheckedChangeListener { _, isCheck ->
            FcrSettingManager.meetingControlData.enableJoinBeforeHost = isCheck
        }
        //开启
        binding.swiShowMeetingDetails.setOnCheckedChangeListener { _, isCheck ->
            FcrSettingManager.meetingControlData.showRoomDetail = isCheck
        }
        //开启
        binding.swiShowMeetingTime.setOnCheckedChangeListener { _, isCheck ->
            FcrSettingManager.meetingControlData.showMeetingTime = isCheck
        }
        //开启
        binding.swiShowJoinTime.setOnCheckedChangeListener { _, isCheck ->
            FcrSettingManager.meetingControlData.showJoinTime = isCheck
        }
        //开启
        binding.swiEnableLive.setOnCheckedChangeListener { _, isCheck ->
            FcrSettingManager.meetingControlData.enableUserLive = isCheck
        }
        //开启
        binding.swiEnableInterpretation.setOnCheckedChangeListener { _, isCheck ->
            FcrSettingManager.meetingControlData.enableInterpretation = isCheck
        }
        //创建AI会议纪要
        binding.swiCreateAiMeetingMinutes.setOnCheckedChangeListener { _, isCheck ->
            FcrSettingManager.meetingControlData.enableAIMeetingMinutes = isCheck
        }
    }

    /**
     * padding top 状态栏高度（仅竖屏）
     */
    private fun marginStatusBar() {
        // Only the top padding is set, to the status-bar height in portrait or 0 in landscape. The
        // left, right and bottom paddings are always reset to 0, replacing any padding set in the
        // layout.
        binding.rootLayout.setPadding(
            0, if (FcrDeviceUtils.isPortrait(requireContext())) FcrDeviceUtils.getStatusBarHeight(
                requireContext()
            ) else 0, 0, 0
        )
    }
}
