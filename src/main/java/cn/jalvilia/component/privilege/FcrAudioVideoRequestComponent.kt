/*
 * Renders the audio/video privilege request panel and routes its two buttons to the privilege view
 * model. initView gets the view model for the room from the provider's ViewModelStoreOwner. It
 * then collects the audio request state on mainCoroutineScope. Each state emission rewrites the
 * title, content and button texts for NORMAL, REQUESTING or ACCEPTED. An emission changes the
 * texts only while showAudioVideoRequestFlow holds true. Both click handlers read the state at
 * click time, so each button's action always matches the label last shown for that state.
 */
package cn.jalvilia.component.privilege

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrAudioVideoRequestComponentBinding
import cn.jalvilia.ui.room.presenter.privilegereoperation.bean.FcrAudioVideoPrivilegeRequestStatus
import cn.jalvilia.ui.room.presenter.privilegereoperation.vm.FcrAudioVideoPrivilegeOperationVMFactory
import cn.jalvilia.ui.room.presenter.privilegereoperation.vm.FcrAudioVideoPrivilegeOperationViewModel

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 音视频权限申请
 */
class FcrAudioVideoRequestComponent : FcrBaseComponent {
    /**
     * Inflated during construction and attached to this component, so the views exist before
     * initView sets texts or listeners.
     */
    private val mBinding =
        FcrAudioVideoRequestComponentBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)
    constructor(context: Context, attr: AttributeSet, defStyleAttr: Int) : super(
        context,
        attr,
        defStyleAttr
    )

    constructor(context: Context) : super(context)

    /**
     * Stays null until initView runs. Every later use goes through a safe call, so emissions and
     * clicks before then do nothing.
     */
    private var audioVideoRequestVm: FcrAudioVideoPrivilegeOperationViewModel? = null

    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        // When the provider has no room info, an empty room id is passed to the factory.
        audioVideoRequestVm = FcrAudioVideoPrivilegeOperationVMFactory.getAudioVideoPrivilegeRequestVM(
            provider.viewModelStoreOwner,
            provider.roomInfo?.roomId ?: ""
        )
        LogX.i(TAG, "${audioVideoRequestVm?.audioPrivilegeRequestStateFlow?.value}")
        // The audio state flow is collected together with showAudioVideoRequestFlow, so the texts
        // are also refreshed when the panel is shown again without a new state emission.
        audioVideoRequestVm?.let { vm ->
            combine(vm.audioPrivilegeRequestStateFlow, vm.showAudioVideoRequestFlow) { state, _ -> state }
        }?.onEach {
            //state change need check Request audioVideo UI show
            if (audioVideoRequestVm?.showAudioVideoRequestFlow?.value != true) {
                LogX.i(TAG, "showAudioVideoRequestFlow is false,do not change the UI")
                return@onEach
            }
            // Any other status falls through to the empty else branch, which leaves the previously
            // set texts on screen.
            when (it) {
                FcrAudioVideoPrivilegeRequestStatus.NORMAL -> {
                    //Set the Title content
                    mBinding.tvTitle.text =
                        context.getString(R.string.fmt_attendies_unmute_window_label_you_are_muted)
                    //Set the Content content
                    mBinding.tvContent.text = context.getString(
                        R.string.fmt_attendies_unmute_window_label_host_disabled_self_unmute
                    )
                    //Set the Second Button content
                    mBinding.btnSecond.text = context.getString(
                        R.string.fmt_attendies_unmute_window_button_request_unmute
                    )
                    //Set the First Button content
                    mBinding.btnFirst.text = context.getString(R.string.fmt_audio_popup_button_cancel)
                }
                FcrAudioVideoPrivilegeRequestStatus.REQUESTING -> //手动申请音视频弹窗-说话申请中
                {
                    //Set the Title content
                    mBinding.tvTitle.text =
                        context.getString(R.string.fmt_webinar_unmute_window_label_unmute_request_sent)
                    //Set the Content content
                    mBinding.tvContent.text = context.getString(
                        R.string.fmt_webinar_unmute_window_label_unmute_request_waiting_host
                    )
                    //Set the Second Button content
                    mBinding.btnSecond.text = context.getString(
                        R.string.fmt_webinar_unmute_window_button_keep_unmute_request
                    )
                    //Set the First Button content
                    mBinding.btnFirst.text = context.getString(
                        R.string.fmt_webinar_unmute_window_button_cancel_unmute_request
                    )
                }
                FcrAudioVideoPrivilegeRequestStatus.ACCEPTED -> // 手动申请音视频弹窗-主持人允许申请
                {
                    mBinding.tvTitle.text =
                        context.getString(R.string.fmt_webinar_unmute_window_label_host_approved_request)
                    mBinding.tvContent.text = context.getString(
                        R.string.fmt_webinar_unmute_window_label_unmute_request_approved
                    )
                    mBinding.btnSecond.text =
                        context.getString(R.string.fmt_webinar_unmute_window_button_unmute)
                    mBinding.btnFirst.text =
                        context.getString(R.string.fmt_webinar_unmute_window_button_stay_muted)
                }
                else -> {}

            }
        }?.launchIn(mainCoroutineScope)

        // The first button is the cancel-style action. In NORMAL it only hides the panel. In
        // REQUESTING it withdraws the pending request. In ACCEPTED it resets the request, which
        // matches the stay-muted label.
        mBinding.btnFirst.setOnClickListener {
            when (audioVideoRequestVm?.audioPrivilegeRequestStateFlow?.value) {
                FcrAudioVideoPrivilegeRequestStatus.NORMAL -> {
                    audioVideoRequestVm?.setShowAudioVideoRequest(false)
                }
                FcrAudioVideoPrivilegeRequestStatus.REQUESTING -> {
                    audioVideoRequestVm?.cancelAudioPrivilegeRequest()
                }
                FcrAudioVideoPrivilegeRequestStatus.ACCEPTED -> {
                    audioVideoRequestVm?.resetAudioVideoPrivilegeRequest()
                }
                else -> {}
            }
        }
        // The second button is the forward action. In NORMAL it sends a new request. In REQUESTING
        // it hides the panel without cancelling, so the request stays pending as the keep-request
        // label says. In ACCEPTED it confirms the unmute.
        mBinding.btnSecond.setOnClickListener {
            when (audioVideoRequestVm?.audioPrivilegeRequestStateFlow?.value) {
                FcrAudioVideoPrivilegeRequestStatus.NORMAL -> { //手动申请说话
                    audioVideoRequestVm?.requestAudioPrivilege()
                }
                FcrAudioVideoPrivilegeRequestStatus.REQUESTING -> {
                    audioVideoRequestVm?.setShowAudioVideoRequest(false)
                }
                FcrAudioVideoPrivilegeRequestStatus.ACCEPTED -> { //确认开麦
                    audioVideoRequestVm?.confirmUnmute()
                }
                else -> {}
            }
        }
    }


    companion object {
        /**
         * Log tag used for the state log in initView and the skipped-update message.
         */
        private const val TAG = "FcrAudioVideoRequestComponent"
    }
}
