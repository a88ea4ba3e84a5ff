/*
 * Shows a panel where the user picks the audio output (speaker, earpiece or headset) or mutes the
 * speaker. `show` creates the fragment with its dismiss callback and hands it to a fragment
 * transaction. `initView` registers a media observer and wires the option rows. Each choice calls
 * `FcrSwitchAudioHelper` and closes the panel by popping the back stack. The observer writes the
 * mute flag into the shared `FcrUIDeviceStateViewModel` and redraws the rows from the engine's
 * current routing; it is removed in `onDestroyView`, and the panel's shape follows the screen
 * orientation.
 */
package cn.jalvilia.component.bars

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.helper.FcrSwitchAudioHelper
import cn.jalvilia.scene.provider.FcrUIDeviceStateViewModel
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrSpeakerSwitchFragmentBinding
import cn.jalvilia.ui.foundation.resize.FcrDeviceScreen
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.utils.getCurrentAudioOutputRouting
import cn.jalvilia.utils.setTintColor
import io.agora.agoracore.core2.control.observer.FcrMobileMediaObserver
import io.agora.agoracore.rte2.pub.bean.AgoraAudioOutputRouting
import io.agora.agoracore.rte2.pub.bean.AgoraRteAudioRouteMode
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState

/**
 * Implementing FcrBackPressed lets the system back key close the panel the same way Cancel does.
 */
internal class FcrUISpeakerSwitchFragment : FcrBizBindingFragment<FcrSpeakerSwitchFragmentBinding>(),
    FcrBackPressed {

    companion object {
        /**
         * The dismiss callback is stored on the new instance before the room id is bound, so the
         * callback travels with that instance into the transaction built here.
         */
        fun show(
            roomId: String?,
            fragmentManager: FragmentManager,
            containerViewId: Int,
            onDismiss: (() -> Unit)? = null
        ) {
            FcrFragmentHelper.bindRoomId(FcrUISpeakerSwitchFragment().apply {
                this.onDismiss = onDismiss
            }, roomId).let {
                val transaction = fragmentManager.beginTransaction()
                FcrFragmentHelper.show(transaction, containerViewId, it)
            }
        }
    }

    /**
     * Runs after the back stack pop in onClickClose; when null, closing only pops.
     */
    private var onDismiss: (() -> Unit)? = null

    override val activityPage: FragmentActivity get() {
        return requireActivity()
    }

    /**
     * Registered in initView and removed in onDestroyView, so its callbacks touch `binding` only
     * while the view exists.
     */
    private val mediaObserver = object : FcrMobileMediaObserver() {

        override fun onSpeakerStateUpdated(state: AgoraRteMediaSourceState) {
            FcrUIDeviceStateViewModel.scope {
                // Only CLOSE counts as muted; every other source state clears the flag. The flag
                // lives in the shared view model, where resetSpeakerSwitchUI reads it.
                isMute = state == AgoraRteMediaSourceState.CLOSE
                updateSpeakerState()
            }
        }

        // A route change leaves isMute as it is and only redraws the rows from the engine's
        // current routing.
        override fun onAudioRouteUpdated(state: AgoraAudioOutputRouting) {
            FcrUIDeviceStateViewModel.scope {
                updateSpeakerState()
            }
            updateSpeakerState()
        }
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        // Added before the listeners and the first draw, so no state update between registration
        // and rendering is missed.
        coreEngine.mobileMediaControl.addObserver(mediaObserver)

        binding.vMask.setOnClickListener {
            onClickClose()
        }

        binding.tvCancel.setOnClickListener {
            onClickClose()
        }

        // The row switches the route and closes at once. Any highlight change comes later from the
        // observer, not from this click.
        binding.llSpeaker.setOnClickListener {
            FcrSwitchAudioHelper.switchAudioMode(coreEngine, AgoraRteAudioRouteMode.SPEAKER_PHONE)
            onClickClose()
        }
        binding.llReceiver.setOnClickListener {
            FcrSwitchAudioHelper.switchAudioMode(coreEngine, AgoraRteAudioRouteMode.EARPIECE)
            onClickClose()
        }

        binding.llEarphone.setOnClickListener {
            FcrSwitchAudioHelper.switchAudioMode(coreEngine, AgoraRteAudioRouteMode.HEADSET)
            onClickClose()
        }

        // Muting leaves the route alone; the mute row is highlighted once onSpeakerStateUpdated
        // reports CLOSE.
        binding.llMute.setOnClickListener {
            FcrSwitchAudioHelper.mute(coreEngine)
            onClickClose()
        }

        // Sizing comes first, then the initial draw, so the panel opens showing the current route
        // and mute state.
        onDialogLayout()

        updateSpeakerState()
    }


    /**
     * Single redraw entry point shared by the observer callbacks and initView.
     */
    private fun updateSpeakerState() {
        resetSpeakerSwitchUI()
    }


    /**
     * A connected headset hides the speaker and earpiece rows and leaves only the earphone row.
     * Otherwise the earphone row is hidden. The mute row is never hidden here.
     */
    private fun updateSpeakerSwitchUI(){
        //外接耳机
        FcrUIDeviceStateViewModel.scope {
            if (coreEngine.getCurrentAudioOutputRouting() == AgoraAudioOutputRouting.HEADSET) {
                binding.llReceiver.visibility = View.GONE
                binding.llSpeaker.visibility = View.GONE
                binding.llEarphone.visibility = View.VISIBLE
                //未接耳机
            } else {
                binding.llReceiver.visibility = View.VISIBLE
                binding.llSpeaker.visibility = View.VISIBLE
                binding.llEarphone.visibility = View.GONE
            }
        }
    }

    /**
     * Works in two passes: every row is first painted with the default colour and its normal icon,
     * then at most one row gets the brand colour and the chosen icon. For example, with isMute
     * false and routing SPEAKER, only the speaker row is highlighted; with isMute true, only the
     * mute row is, whatever the route.
     */
    private fun resetSpeakerSwitchUI() {
        updateSpeakerSwitchUI()
        //默认
        var color = ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_icontext1)
        binding.tvMute.setTextColor(color)
        binding.speakerText.setTextColor(color)
        binding.tvEarphone.setTextColor(color)
        binding.tvReceiver.setTextColor(color)
        binding.speakerImage.setImageResource(R.mipmap.fcr_volume_high)
        binding.speakerImage.setTintColor(R.color.fcr_ui_scene_icontext1)
        binding.earphoneImage.setImageResource(R.mipmap.fcr_mobile_earphone)
        binding.earphoneImage.setTintColor(R.color.fcr_ui_scene_icontext1)
        binding.ivMute.setImageResource(R.mipmap.fcr_volume_slash)
        binding.ivMute.setTintColor(R.color.fcr_ui_scene_icontext1)
        binding.receiverImage.setImageResource(R.mipmap.fcr_volume_hear)
        binding.receiverImage.setTintColor(R.color.fcr_ui_scene_icontext1)

        FcrUIDeviceStateViewModel.scope {
            if(isMute) {
                binding.tvMute.setTextColor(ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_ramp_brand6))
                binding.ivMute.setImageResource(R.mipmap.fcr_chooseit)
                binding.ivMute.setTintColor(R.color.fcr_ui_scene_ramp_brand6)
            }else{
                // Routings not listed fall to the empty branch, so the panel then shows no row as
                // selected.
                when (coreEngine.getCurrentAudioOutputRouting()) {
                    AgoraAudioOutputRouting.EARPIECE -> { //听筒
                        binding.tvReceiver.setTextColor(ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_ramp_brand6))
                        binding.receiverImage.setImageResource(R.mipmap.fcr_chooseit)
                        binding.receiverImage.setTintColor(R.color.fcr_ui_scene_ramp_brand6)
                    }
                    AgoraAudioOutputRouting.SPEAKER -> { //扬声器
                        binding.speakerText.setTextColor(ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_ramp_brand6))
                        binding.speakerImage.setImageResource(R.mipmap.fcr_chooseit)
                        binding.speakerImage.setTintColor(R.color.fcr_ui_scene_ramp_brand6)
                    }
                    AgoraAudioOutputRouting.HEADSET -> {
                        binding.tvEarphone.setTextColor(ContextCompat.getColor(requireContext(), R.color.fcr_ui_scene_ramp_brand6))
                        binding.earphoneImage.setImageResource(R.mipmap.fcr_chooseit)
                        binding.earphoneImage.setTintColor(R.color.fcr_ui_scene_ramp_brand6)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * The back stack pop comes before the callback, so onDismiss runs once removal of this panel
     * has been requested.
     */
    private fun onClickClose() {
        this.parentFragmentManager.popBackStack()
        onDismiss?.invoke()
    }


    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FcrSpeakerSwitchFragmentBinding {
        return FcrSpeakerSwitchFragmentBinding.inflate(inflater, container, false)
    }


    /**
     * Re-running the layout on rotation switches between the full-width portrait sheet and the
     * fixed-width landscape card.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        onDialogLayout()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        coreEngine.mobileMediaControl.removeObserver(mediaObserver)
    }


    /**
     * Portrait uses full width, content height, no bottom margin and the sheet background.
     * Landscape uses dp_355 width, a dp_10 bottom margin and the tab background. Other screen
     * modes leave the layout unchanged.
     */
    private fun onDialogLayout() {
        when (FcrDeviceUtils.getDeviceScreenMode(requireContext())) {
            FcrDeviceScreen.FcrPortraitPad, FcrDeviceScreen.FcrPortraitPhone -> {
                //竖屏
                val contentLayout = binding.llContent
                contentLayout.background = resources.getDrawable(R.drawable.fcr_members_list)
                // The cast requires the parent to supply MarginLayoutParams; any other type throws
                // ClassCastException.
                val params = contentLayout.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = 0
                contentLayout.layoutParams = params
                contentLayout.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                contentLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            FcrDeviceScreen.FcrLandscapePad, FcrDeviceScreen.FcrLandscapePhone -> {
                //横屏
                val contentLayout = binding.llContent
                contentLayout.background = resources.getDrawable(R.drawable.fcr_members_list_tab_bg)
                val params = contentLayout.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = resources.getDimensionPixelSize(R.dimen.dp_10)
                contentLayout.layoutParams = params
                contentLayout.layoutParams.width = resources.getDimensionPixelSize(R.dimen.dp_355)
                contentLayout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }

    /**
     * Returning true consumes the back press, so it goes no further than closing this panel.
     */
    override fun onBackPressed(): Boolean {
        onClickClose()
        return true // 返回 true 表示事件已被处理，不继续传递
    }
}
