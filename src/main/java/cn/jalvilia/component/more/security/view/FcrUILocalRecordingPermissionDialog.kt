/*
 * Shows a bottom sheet that lets the user choose who may record locally: the host only, all
 * members, or specified members. On open, it looks up the room's privilege control by room id and
 * reads the current permission type from it. It marks that option with an indicator. Tapping a
 * different option sends an allowClientRecording request. Only a successful reply changes the
 * stored type, moves the indicator and closes the sheet. A failed reply shows a toast and leaves
 * the selection as it was.
 */
package cn.jalvilia.component.more.security.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import cn.jalvilia.component.more.security.item.resolveClientRecordingPermissionType
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrLocalRecordingPermissionDialogBinding
import cn.jalvilia.ui.foundation.common.FcrCommonBottomSheetDialog
import cn.jalvilia.ui.foundation.component.FcrIToast
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.bean.FcrClientRecordingPermissionType
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

/**
 * 本地录制权限选择弹窗
 */
class FcrUILocalRecordingPermissionDialog(
    context: Context,
    private val roomId: String
) : FcrCommonBottomSheetDialog(context) {

    /**
     * Assigned in getView. Any access before that throws, because the property is lateinit.
     */
    private lateinit var binding: FcrLocalRecordingPermissionDialogBinding
    /**
     * HOST_ONLY only applies until initView replaces it with the value resolved from the room.
     */
    private var currentType: FcrClientRecordingPermissionType = FcrClientRecordingPermissionType.HOST_ONLY

    override fun getView(): View {
        binding = FcrLocalRecordingPermissionDialogBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView() {
        // If no room control is registered for roomId, privilegeControl is null. The option rows
        // then do nothing, because selectType makes the call through a safe call, and the sheet
        // stays open.
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        val privilegeControl = roomControl?.privilegeControl
        currentType = resolveCurrentType(privilegeControl)
        updateCheckedState()
        binding.rlOptionHostOnly.setOnClickListener {
            selectType(FcrClientRecordingPermissionType.HOST_ONLY, privilegeControl)
        }
        binding.rlOptionAllMembers.setOnClickListener {
            selectType(FcrClientRecordingPermissionType.ALL_MEMBERS, privilegeControl)
        }
        binding.rlOptionSpecifiedMembers.setOnClickListener {
            selectType(FcrClientRecordingPermissionType.SPECIFIED_MEMBERS, privilegeControl)
        }

        binding.tvLocalRecordingCancel.setOnClickListener {
            dismiss()
        }
    }

    private fun resolveCurrentType(privilegeControl: FcrPrivilegeControl?): FcrClientRecordingPermissionType {
        return resolveClientRecordingPermissionType(privilegeControl)
    }

    private fun selectType(
        type: FcrClientRecordingPermissionType,
        privilegeControl: FcrPrivilegeControl?
    ) {
        // Tapping the option that is already selected sends no request and keeps the sheet open.
        if (type == currentType) {
            return
        }
        privilegeControl?.allowClientRecording(type, object : FcrCallback<HttpBaseRes<Any>> {
            override fun onSuccess(res: HttpBaseRes<Any>?) {
                // The type changes only on success. On failure, currentType and the indicators
                // still show the previous option.
                currentType = type
                updateCheckedState()
                dismiss()
            }

            override fun onFailure(error: AgoraRteError) {
                // When the error has no message, the retry string is shown instead.
                FcrToast.normal(error.message ?: context.getString(R.string.fcr_button_retry))
            }
        })
    }

    /**
     * Exactly one indicator is visible, the one matching currentType. INVISIBLE rather than GONE
     * keeps each row's layout stable.
     */
    private fun updateCheckedState() {
        binding.ivOptionHostOnly.visibility = if (currentType == FcrClientRecordingPermissionType.HOST_ONLY) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        binding.ivOptionAllMembers.visibility = if (currentType == FcrClientRecordingPermissionType.ALL_MEMBERS) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        binding.ivOptionSpecifiedMembers.visibility = if (currentType == FcrClientRecordingPermissionType.SPECIFIED_MEMBERS) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }
}
