/*
 * Bottom sheet of member-list settings for a room. setupView wires the cancel row, then shows
 * either exactly the rows named in overflowActions or, when that list is empty, a fixed default
 * set. It then sizes the card for the current orientation. Every option row reports through the
 * matching FcrMembersSettingDialogCallBack method and then dismisses the sheet.
 * onConfigurationChanged can be called again from outside to resize the card when the orientation
 * changes.
 */
package cn.jalvilia.component.members.view

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.jalvilia.common.FcrBaseBottomSheetDialog
import cn.jalvilia.component.members.interfaces.FcrMembersSettingDialogCallBack
import cn.jalvilia.component.members.model.BottomAction
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMembersSettingDialogBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils

class FcrUIMemberSettingDialog(
    context: Context,
    private val roomId: String,
    private val callBackHandler: FcrMembersSettingDialogCallBack,
    private val overflowActions: List<BottomAction> = emptyList()
) : FcrBaseBottomSheetDialog(context) {
    private lateinit var binding: FcrMembersSettingDialogBinding

    override fun getView(): View {
        binding =  FcrMembersSettingDialogBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView() {
        setupView()
    }

    private fun setupView() {
        binding.tvMemberSettingCancel.setOnClickListener {
            dismiss()
        }

        // 根据overflowActions动态配置显示的选项
        if (overflowActions.isNotEmpty()) {
            setupDynamicOptions()
        } else {
            setupDefaultOptions()
        }

        onConfigurationChanged(FcrDeviceUtils.isPortrait(context))
    }

    /**
     * All five rows start hidden, so only the listed actions appear. A repeated action just
     * reassigns the same listener, and actions outside these five hit the empty else branch and
     * add nothing. For example, [MUTE_ALL, RENAME] shows only the mute-all and rename rows.
     */
    private fun setupDynamicOptions() {
        // 先隐藏所有选项
        binding.cvMemberSettingRevokeHost.visibility = View.GONE
        binding.cvMemberSettingUnmuteAll.visibility = View.GONE
        binding.cvMemberSettingMuteAll.visibility = View.GONE
        binding.cvMemberSettingRename.visibility = View.GONE
        binding.cvMemberSettingHandsDownAll.visibility = View.GONE

        // 根据overflowActions显示对应的选项
        overflowActions.forEach { action ->
            when (action) {
                BottomAction.REVOKE_HOST -> {
                    binding.cvMemberSettingRevokeHost.visibility = View.VISIBLE
                    binding.rlMemberSettingRevokeHost.setOnClickListener {
                        callBackHandler.onRevokeHostPermission()
                        dismiss()
                    }
                }
                BottomAction.UNMUTE_ALL -> {
                    binding.cvMemberSettingUnmuteAll.visibility = View.VISIBLE
                    binding.rlMemberSettingUnmuteAll.setOnClickListener {
                        callBackHandler.onApplyAllUnMute()
                        dismiss()
                    }
                }
                BottomAction.MUTE_ALL -> {
                    binding.cvMemberSettingMuteAll.visibility = View.VISIBLE
                    binding.rlMemberSettingMuteAll.setOnClickListener {
                        callBackHandler.onMuteAll()
                        dismiss()
                    }
                }
                BottomAction.RENAME -> {
                    binding.cvMemberSettingRename.visibility = View.VISIBLE
                    binding.rlMemberSettingRename.setOnClickListener {
                        callBackHandler.onRename()
                        dismiss()
                    }
                }
                BottomAction.HANDS_DOWN_ALL -> {
                    binding.cvMemberSettingHandsDownAll.visibility = View.VISIBLE
                    binding.rlMemberSettingHandsDownAll.setOnClickListener {
                        callBackHandler.onHandsDownAll()
                        dismiss()
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Used when overflowActions is empty: only the unmute-all and rename rows are shown and wired,
     * and the other three stay hidden with no listener set here.
     */
    private fun setupDefaultOptions() {
        // 主持人授权：隐藏
        binding.cvMemberSettingRevokeHost.visibility = View.GONE
        // 申请全体解除禁言：显示
        binding.cvMemberSettingUnmuteAll.visibility = View.VISIBLE
        binding.rlMemberSettingUnmuteAll.setOnClickListener {
            callBackHandler.onApplyAllUnMute()
            dismiss()
        }
        // 成员更名：显示
        binding.cvMemberSettingRename.visibility = View.VISIBLE
        binding.rlMemberSettingRename.setOnClickListener {
            callBackHandler.onRename()
            dismiss()
        }
        // 全员禁音：隐藏
        binding.cvMemberSettingMuteAll.visibility = View.GONE
        // 全部放手：隐藏
        binding.cvMemberSettingHandsDownAll.visibility = View.GONE
    }

    /**
     * Public entry that takes an ActivityInfo orientation constant. Only
     * SCREEN_ORIENTATION_PORTRAIT counts as portrait, so any other value, including sensor or
     * unspecified modes, gets the landscape sizing.
     */
    fun onConfigurationChanged(screenOrientation: Int) {
        this.onConfigurationChanged(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == screenOrientation)
    }

    private fun onConfigurationChanged(portrait: Boolean) {
        // Both branches give the base class a phone width and a pad width for the cdBox card. In
        // landscape the phone width is MATCH_PARENT instead of a computed pixel value.
        if (portrait) {
            resizeViewPortrait(
                binding.cdBox,
                phoneWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                padWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        } else {
            resizeViewLandscape(
                binding.cdBox,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                padWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun padWidth(): Int {
        return context.resources.getDimensionPixelSize(R.dimen.dp_355)
    }

    /**
     * Screen width minus the dp_20 dimension in pixels. For a 1080 px screen where that dimension
     * resolves to 60 px, the card is 1020 px wide.
     */
    private fun phoneWidth(): Int {
        return FcrDeviceUtils.getScreenWidth(context) - context.resources.getDimensionPixelSize(
            R.dimen.dp_20
        )
    }
}
