/*
 * Shows a settings panel for live captions and real-time transcription in a room. It lets the
 * local user pick the speech source language and the translation target, and toggle bilingual
 * display. Hosts can also switch what participants may do. Language choices and display flags live
 * in an activity-scoped FcrTranscriptionSettingViewModel shared with other screens. Participant
 * permissions are read from and written to the room's FcrPrivilegeControl, whose observer keeps
 * the switches and the source-language row in step with server-side changes. initView must fetch
 * the privilege control before setupView, because setupView registers the observer that onDestroy
 * removes.
 */
package cn.jalvilia.component.caption

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.transcription.FcrRealtimeTranscriptionFragment
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FragmentFcrUiCaptionSettingsBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUIDialog
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.utils.dp
import cn.jalvilia.utils.getModifySourceLanguageSecurity
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.bean.FcrRemotePermissionType
import io.agora.agoracore.core2.bean.FcrTargetUserType
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoAddedEvent
import io.agora.agoracore.core2.control.privilege.FcrPermissionInfoDeletedEvent
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrPrivilegeObserver
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction
import io.agora.agoracore.core2.control.privilege.FcrSecurityInfoUpdatedEvent
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.http.bean.HttpBaseRes
import io.agora.core.common.obs.FcrCallback

class FcrUICaptionSettingsFragment : FcrBizBindingFragment<FragmentFcrUiCaptionSettingsBinding>() {

    companion object {
        private const val TAG = "FcrUISubtitleSettingsFragment"

        /**
         * Creates the fragment, binds it to the room through FcrFragmentHelper and places it in
         * containerViewId of the given activity; settingType decides whether the translation card
         * is shown.
         */
        fun show(activity: FragmentActivity, containerViewId: Int, roomId: String, settingType: FcrSettingType) {
            val fragment = FcrUICaptionSettingsFragment().apply {
                FcrFragmentHelper.bindRoomId(this@apply, roomId)
                this.settingType = settingType
            }
            FcrFragmentHelper.show(activity, containerViewId, fragment)
        }
    }

    private var settingType = FcrSettingType.TRANSCRIPTION

    /**
     * Cached result of the local STT_MODIFY_SPEECH_LANGUAGE permission; gates both the
     * source-language row and the confirm button in sourceLanguageChoice.
     */
    private var isSupportModifySourceLanguage = false


    /**
     * Scoped to the activity, so its state survives this fragment being closed and reopened; lazy,
     * so it is first resolved when the fragment is attached.
     */
    private val transcriptionViewModel: FcrTranscriptionSettingViewModel by lazy {
        ViewModelProvider(activityPage).get(FcrTranscriptionSettingViewModel::class.java)
    }


    private var privilegeControl : FcrPrivilegeControl? = null
    /**
     * Only local permission changes that involve STT_MODIFY_SPEECH_LANGUAGE re-evaluate the
     * source-language row; other actions in the same event are ignored.
     */
    private val privilegeObserver = object : FcrPrivilegeObserver {
        override fun onLocalUserPermissionInfoAdded(
            roomId: String,
            event: FcrPermissionInfoAddedEvent
        ) {
            if (event.permissionInfo.any { it.info?.action == FcrPermissionAction.STT_MODIFY_SPEECH_LANGUAGE }) {
                updateModifySourceLanguagePrivilege()
            }
        }

        override fun onLocalUserPermissionInfoDeleted(
            roomId: String,
            event: FcrPermissionInfoDeletedEvent
        ) {
            if (event.permissionInfo.any { it.info?.action == FcrPermissionAction.STT_MODIFY_SPEECH_LANGUAGE }) {
                updateModifySourceLanguagePrivilege()
            }
        }

        // A security update from the server refreshes the three participant switches, which also
        // brings them back in line if a toggle request failed.
        override fun onSecurityInfoUpdated(roomId: String, event: FcrSecurityInfoUpdatedEvent) {
            super.onSecurityInfoUpdated(roomId, event)
            fillParticipantPermision()
        }

        override fun onRemoteUserPermissionAdded(
            roomId: String,
            userId: String,
            type: FcrRemotePermissionType
        ) {
            super.onRemoteUserPermissionAdded(roomId, userId, type)
        }

        override fun onRemoteUserPermissionDeleted(
            roomId: String,
            userId: String,
            type: FcrRemotePermissionType
        ) {
            super.onRemoteUserPermissionDeleted(roomId, userId, type)
        }
    }

    /**
     * Returns false when there is no privilege control or no info for the action, so the switches
     * show off by default.
     */
    private fun getSecurityInfo(action:FcrSecurityAction) :Boolean{
        return privilegeControl?.getSecurityInfo(action)?.enable ?: false
    }
    /**
     * Requires privilegeControl to be set first, otherwise the observer is never registered and
     * permission-driven rows stay hidden.
     */
    private fun setupView() {
        privilegeControl?.addObserver(privilegeObserver)
        binding.cvTranslation.isVisible = settingType != FcrSettingType.TRANSCRIPTION
        // The participant-permission block is visible only to users who hold
        // STT_ALLOW_START_CAPTION locally.
        binding.llAllowParticipants.isVisible = privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.STT_ALLOW_START_CAPTION)?.enable ?: false
        binding.swiShowCaptionBilingualism.isChecked = transcriptionViewModel.getCaptionBilingualism()
        binding.swiShowTranscriptionBilingualism.isChecked =
            transcriptionViewModel.getTranscriptionBilingualism()
        fillParticipantPermision()
        // 默认选中
        getTranscriptionList().find { it.select }?.let {
            binding.tvTranslateLanguage.text = FcrCaptionResource.getTranscriptionLanguageLabel(requireContext(), it.language)
        }
        updateModifySourceLanguagePrivilege()
    }

    private fun fillParticipantPermision() {
        binding.swiOpenRealtimeTranscription.isChecked = getSecurityInfo(FcrSecurityAction.TRANSCRIBE)
        binding.swiUseCaption.isChecked = getSecurityInfo(FcrSecurityAction.CAPTION)
        binding.swiChangeSourceLanguage.isChecked = getModifySourceLanguageSecurity()

    }
    /**
     * Reads the privilege control from the room provider directly rather than the field. The row
     * is dimmed to half alpha and disabled when the permission is missing. The current source
     * label is also reapplied.
     */
    private fun updateModifySourceLanguagePrivilege(){
        val sttModify = roomProvider.roomControl?.privilegeControl
        isSupportModifySourceLanguage =
            sttModify?.getLocalUserPermissionInfo(FcrPermissionAction.STT_MODIFY_SPEECH_LANGUAGE)?.enable ?: false
        binding.rlSourceLanguage.alpha = if (isSupportModifySourceLanguage) 1f  else 0.5f
        binding.rlSourceLanguage.isEnabled = isSupportModifySourceLanguage
        getSourceList().find { it.select }?.let {
            binding.tvSourceLanguage.setText(FcrCaptionResource.getResourceLanguageLabel(it.language))
        }
    }

    private fun onClickClose() {
        FcrFragmentHelper.dismiss(requireActivity())
    }

    private fun getSourceLanguage(): FcrLanguage {
        return transcriptionViewModel.getSourceLanguage()
    }

    /**
     * Builds one entry per configured source language, marking the one whose code equals the view
     * model's current source; the list is empty when config is null.
     */
    private fun getSourceList(): List<FcrSelectLanguage> {
        val list = mutableListOf<FcrSelectLanguage>()
        transcriptionViewModel.getConfig()?.sourceLanguages?.forEach {
            list.add(FcrSelectLanguage(it.code, it.code == getSourceLanguage().code))
        }
        return list
    }

    /**
     * Marks the configured language matching the current translate language. It then prepends an
     * entry at index 0 that is selected only when nothing else is. Example: config [en, ja] with
     * no translate language gives ["", en, ja] with index 0 selected. With ja set, only ja is
     * selected.
     */
    private fun getTranscriptionList(): List<FcrSelectLanguage> {
        val list = mutableListOf<FcrSelectLanguage>()
        transcriptionViewModel.getConfig()?.translateLanguages?.forEach {
            list.add(FcrSelectLanguage(it.code, it.code == transcriptionViewModel.translateLanguage?.code))
        }
        // 关闭选项
        list.add(0,FcrSelectLanguage("",list.all { !it.select }))
        return list
    }

    /**
     * The early return backs up the disabled row, since a click can still arrive through code
     * paths that ignore isEnabled.
     */
    private fun onClickSource() {
        if (!isSupportModifySourceLanguage) return
        val sourceList = getSourceList()
        // Becomes -1 when the current source code is not in the configured list.
        val idx =
            sourceList.indexOfFirst { it.language == transcriptionViewModel.getSourceLanguage().code }
        FcrUILanguageOptionsDialog(activityPage)
            .setTitle(requireContext().getString(R.string.fmt_ai_transcriptions_setting_label_source))
            .setMessage(requireContext().getString(R.string.fmt_ai_rtt_label_source_sound_effect_for_personnel))
            .setChoiceIndex(idx)
            .setChoiceItems(sourceList.map {
                requireContext().getString(FcrCaptionResource.getResourceLanguageLabel(it.language))
            })
            .setSingleChoiceListener(object : FcrUILanguageOptionsDialog.FcrSingleChoiceListener {
                override fun onSingleChoice(position: Int) {
                    // Opens a confirmation dialog rather than applying the choice directly.
                    sourceLanguageChoice(sourceList[position])
                }
            })
            .init().show()
    }


    /**
     * Asks the user to confirm the new source language before sending it through the view model.
     */
    private fun sourceLanguageChoice(choice: FcrSelectLanguage) {
        FcrUIDialog(requireContext()).apply {
            setTitle(resources.getString(R.string.fmt_ai_subtitles_window_label_change_language))
            setMessage(
                String.format(
                    resources.getString(R.string.fmt_ai_subtitles_window_label_change_language_content),
                    resources.getString(FcrCaptionResource.getResourceLanguageLabel(choice.language))
                )
            )
            setBtnPosition(false)
            setFirstButtonText(resources.getString(R.string.fmt_ai_subtitles_window_button_cancel))
            setSecondButtonText(resources.getString(R.string.fmt_ai_subtitles_window_button_modify))
            setSecondButtonClick {
                // Rechecked because the observer may have revoked the permission while this dialog
                // was open.
                if (isSupportModifySourceLanguage) {
                    transcriptionViewModel.setSourceLanguage(
                        FcrLanguage.getLanguage(choice.language),
                        object : FcrCallback<Any> {
                            // The toast and the label change only after the view model reports
                            // success, so a failed request leaves the old label in place.
                            override fun onSuccess(res: Any?) {
                                FcrToast.normal(
                                    String.format(
                                        resources.getString(R.string.change_source_language),
                                        resources.getString(FcrCaptionResource.getResourceLanguageLabel(choice.language))
                                    )
                                )
                                binding.tvSourceLanguage.setText(
                                    FcrCaptionResource.getResourceLanguageLabel(choice.language)
                                )
                            }

                            override fun onFailure(error: AgoraRteError) {
                                super.onFailure(error)
                            }
                        })

                }
            }
        }.show()
    }

    private fun onClickTranslate() {
        val transcriptionList = getTranscriptionList()
        // The elvis binds before ==, so a null translate language compares against "" and selects
        // the off entry at index 0.
        val idx =
            transcriptionList.indexOfFirst { it.language == transcriptionViewModel.translateLanguage?.code ?: "" }
        FcrUILanguageOptionsDialog(activityPage)
            .setTitle(requireContext().getString(R.string.fmt_ai_transcriptions_setting_label_translate_to))
            .setChoiceIndex(idx)
            .setChoiceItems(transcriptionList.map {
                FcrCaptionResource.getTranscriptionLanguageLabel(requireContext(), it.language)
            })
            .setSingleChoiceListener(object : FcrUILanguageOptionsDialog.FcrSingleChoiceListener {
                override fun onSingleChoice(position: Int) {
                    // The chosen entry is forwarded as its language code, including the off entry
                    // at index 0.
                    transcriptionLanguageChoice(transcriptionList[position])
                }
            })
            .init().show()
    }

    private fun transcriptionLanguageChoice(language: FcrSelectLanguage) {
        transcriptionViewModel.subscribeTranslateLanguage(requireContext(),language.language)
    }

    /**
     * Closes this panel before branching. Users with STT_START_TRANSCRIBE open the transcription
     * screen. Others get a dialog whose send button asks the view model to request it.
     */
    private fun onClickTranscription() {
        // popBackStack is queued, so the fragment is still attached when requireActivity and
        // requireContext run below.
        parentFragmentManager.popBackStack()
        val hasPrivilege = roomProvider.roomControl?.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.STT_START_TRANSCRIBE)?.enable ?: false
        if (hasPrivilege) {
            FcrRealtimeTranscriptionFragment.show(requireActivity(), R.id.fragment_container, roomId)
        } else {
            FcrUIDialog(requireContext()).apply {
                setTitle(resources.getString(R.string.fmt_ai_subtitles_window_label_request_enable_rtt))
                setMessage(resources.getString(R.string.fmt_ai_subtitles_window_label_request_enable_rtt_content))
                setBtnPosition(false)
                setFirstButtonText(resources.getString(R.string.fmt_ai_subtitles_window_button_cancel))
                setSecondButtonText(resources.getString(R.string.fmt_ai_subtitles_window_button_send))
                setSecondButtonClick {
                    transcriptionViewModel.sendTranscriptionRequest()
                }
            }.show()
        }
    }

    private fun onClickShowCaptionBilingualism() {
        // A switch toggles before its click listener runs, so isChecked already holds the new
        // value.
        transcriptionViewModel.setCaptionBilingualism(binding.swiShowCaptionBilingualism.isChecked)
    }

    private fun onClickShowTranscriptionBilingualism() {
        transcriptionViewModel.setTranscriptionBilingualism(
            requireContext(),
            binding.swiShowTranscriptionBilingualism.isChecked
        )
    }

    /**
     * Requests that participants be allowed or denied to start captions; on failure the switch is
     * reset to the current security info.
     */
    private fun onClickUseCaption() {
        val isEnable = binding.swiUseCaption.isChecked
        privilegeControl?.allowStartCaption(
            isEnable,
            arrayOf(FcrTargetUserType.PARTICIPANT),
            object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {

                }

                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                    binding.swiUseCaption.isChecked = getSecurityInfo(FcrSecurityAction.CAPTION)
                }

            })
    }

    /**
     * Same pattern for participant transcription, using the switch state the click has just
     * produced.
     */
    private fun onClickOpenTranscribe() {
        val isEnable = binding.swiOpenRealtimeTranscription.isChecked
        privilegeControl?.allowStartTranscribing(isEnable,
            arrayOf(FcrTargetUserType.PARTICIPANT),
            object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {

                }

                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                    binding.swiOpenRealtimeTranscription.isChecked = getSecurityInfo(FcrSecurityAction.TRANSCRIBE)
                }

            }
        )
    }

    /**
     * Same pattern for letting participants change the STT source language.
     */
    private fun onClickModifySourceLanguage() {
        val isEnable = binding.swiChangeSourceLanguage.isChecked
        privilegeControl?.allowUpdateSttSourceLanguage(
            isEnable,
            arrayOf(FcrTargetUserType.PARTICIPANT),
            object : FcrCallback<HttpBaseRes<Any>> {
                override fun onSuccess(res: HttpBaseRes<Any>?) {
                }

                override fun onFailure(error: AgoraRteError) {
                    super.onFailure(error)
                    binding.swiChangeSourceLanguage.isChecked = getModifySourceLanguageSecurity()
                }
            }
        )
    }

    override val activityPage: FragmentActivity get() {
        return requireActivity()
    }

    /**
     * Reapplies phone sizing on rotation; other orientations are left untouched.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 横竖屏切换处理界面
            portraitLayout()
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscapeLayout()
        }
    }

    /**
     * On phones the panel spans the full width and wraps its height; tablets keep the tabletLayout
     * sizing.
     */
    private fun portraitLayout() {
        if (FcrDeviceUtils.isTablet(requireContext())) {
            return
        }
        val contentLayout = binding.llMoreContent.layoutParams
        contentLayout.width = ViewGroup.LayoutParams.MATCH_PARENT
        contentLayout.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    /**
     * On landscape phones the panel becomes a fixed-width side sheet filling the height.
     */
    private fun landscapeLayout() {
        if (FcrDeviceUtils.isTablet(requireContext())) {
            return
        }
        val contentLayout = binding.llMoreContent.layoutParams
        contentLayout.width = resources.getDimensionPixelSize(R.dimen.dp_375)
        contentLayout.height = ViewGroup.LayoutParams.MATCH_PARENT
    }

    /**
     * Turns the panel into a fixed-width card anchored bottom-end with 16dp end and 66dp bottom
     * margins. The size is applied only when the parent uses FrameLayout params, while the
     * background is always set.
     */
    private fun tabletLayout() {
        binding.llMoreContent.setBackgroundResource(R.drawable.fcr_more_setting_fill1_xxl)

        (binding.llMoreContent.layoutParams as? FrameLayout.LayoutParams)?.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            width = resources.getDimensionPixelSize(R.dimen.dp_375)
            gravity = Gravity.BOTTOM or Gravity.END
            setMargins(0, 0, 16.dp.toInt(), 66.dp.toInt())
        }
    }

    override fun onCreateViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentFcrUiCaptionSettingsBinding = FragmentFcrUiCaptionSettingsBinding.inflate(inflater, container, false)

    /**
     * Order matters: privilegeControl is fetched before setupView registers the observer and reads
     * permissions. portraitLayout runs first and is then overridden for tablets or landscape
     * phones.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?){
        privilegeControl = roomProvider.roomControl?.privilegeControl
        // Each translate-language emission updates the label, and null maps to the "" entry's
        // label.
        transcriptionViewModel.translate.observe(this) {
            binding.tvTranslateLanguage.text =
                FcrCaptionResource.getTranscriptionLanguageLabel(requireContext(),it?.code ?: "")
        }
        setupView()
        portraitLayout()
        if (FcrDeviceUtils.isTablet(requireContext())) {
            tabletLayout()
        } else if (!FcrDeviceUtils.isPortrait(requireContext())) {
            landscapeLayout()
        }

        binding.rlSourceLanguage.setOnClickListener {
            onClickSource()
        }
        binding.rlTranslateLanguage.setOnClickListener {
            onClickTranslate()
        }
        binding.rlTranslation.setOnClickListener {
            onClickTranscription()
        }
        binding.swiShowCaptionBilingualism.setOnClickListener {
            onClickShowCaptionBilingualism()
        }
        binding.swiShowTranscriptionBilingualism.setOnClickListener {
            onClickShowTranscriptionBilingualism()
        }
        binding.swiUseCaption.setOnClickListener {
            onClickUseCaption()
        }
        binding.swiOpenRealtimeTranscription.setOnClickListener {
            onClickOpenTranscribe()
        }
        binding.swiChangeSourceLanguage.setOnClickListener {
            onClickModifySourceLanguage()
        }
        // 点击外部退出
        binding.vMoreTapMask.setOnClickListener {
            onClickClose()
        }
        binding.cvClose.setOnClickListener {
            onClickClose()
        }
        // Consuming every touch on the panel keeps taps inside it from reaching the mask behind,
        // which would close the panel.
        binding.llMoreContent.setOnTouchListener { _, _ -> true }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the addObserver call in setupView so the privilege control stops calling back
        // into a destroyed fragment.
        privilegeControl?.removeObserver(privilegeObserver)
    }
}
