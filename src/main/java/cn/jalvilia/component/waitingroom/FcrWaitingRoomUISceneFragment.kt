/*
 * Runs the waiting screen for one room before the user is let in: it previews the local camera and
 * lets the user toggle mirror, beauty, microphone, camera, speaker and camera switch, and open
 * chat. Device flags live in the FcrUIDeviceStateViewModel and FcrUIDeviceProvider scopes. Click
 * handlers only ask mobileMediaControl to open or close a device, and the buttons are redrawn when
 * mediaObserver reports the new state back. layoutView, called from onViewCreated, registers the
 * bus, room, user, chat, router and media observers. cleanData removes them and leaves the room,
 * and both onClickClose and onDestroyView call it. Phone layouts carry portrait and landscape
 * copies of many views, exposed as nullable bindings, so most updates write every copy that exists
 * in the current layout.
 */
package cn.jalvilia.component.waitingroom

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.toColorInt
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import cn.jalvilia.chat.FcrChatDialogFragment
import cn.jalvilia.chat.FcrChatRoomControlSimpleCallback
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.FcrNoUIRoomProvider
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.room.FcrRoomBindingFragment
import cn.jalvilia.component.audio.FcrSelectAudioDialog
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.bars.FcrUISpeakerSwitchFragment
import cn.jalvilia.component.beauty.download.FcrVirtualBackgroundManagerFactory
import cn.jalvilia.component.beauty.fragment.FcrUIBeautyBackgroundFragment
import cn.jalvilia.component.waitingroom.manager.FcrWaitingRoomManager
import com.bumptech.glide.Glide
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUISceneCreatorInner
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.scene.provider.FcrUIDeviceStateViewModel
import cn.jalvilia.ui.FcrBackPressed
import cn.jalvilia.ui.FcrDefaultBackPressedImpl
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrWaitingRoomFragmentBinding
import cn.jalvilia.ui.foundation.resize.FcrDeviceScreen
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.component.FcrAudioTipsDialog
import cn.jalvilia.utils.FcrSceneUtils
import cn.jalvilia.utils.dp
import cn.jalvilia.utils.gone
import cn.jalvilia.utils.show
import cn.jalvilia.utils.getCurrentAudioOutputRouting
import cn.jalvilia.utils.getHostCoHostUserList
import cn.jalvilia.utils.getLocalUserId
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor

import io.agora.agoracore.core2.bean.FcrDeviceType
import io.agora.agoracore.core2.bean.FcrRoomRouteSwitchEvent
import io.agora.agoracore.core2.bean.FcrRoomState
import io.agora.agoracore.core2.bean.FcrUserKickedOutEvent
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.api.FcrJoinBeforeHostWaitingRoomControl
import io.agora.agoracore.core2.control.api.FcrWaitingRoomControl
import io.agora.agoracore.core2.control.chat.FcrChatRoomReceiveTextMessage
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver
import io.agora.agoracore.core2.control.observer.FcrMobileMediaObserver
import io.agora.agoracore.core2.control.observer.FcrRoomRouterObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.rte2.pub.bean.AgoraAudioOutputRouting
import io.agora.agoracore.rte2.pub.bean.AgoraRtcCameraPosition
import io.agora.agoracore.rte2.pub.bean.AgoraRteMediaSourceState
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoRenderConfig
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements FcrBackPressed so the host activity can route back presses here, where child panels
 * get the first chance to consume them.
 */
class FcrWaitingRoomUISceneFragment : FcrRoomBindingFragment<FcrWaitingRoomFragmentBinding>(), FcrBackPressed {

    /**
     * Created in onCreate from childFragmentManager. Because it is lateinit, a back press that
     * arrives before onCreate would throw.
     */
    private lateinit var childBackPressed: FcrBackPressed
    /**
     * Filled from the local user in layoutView before setupView reads it. It stays empty when the
     * room control or local user is missing.
     */
    private var userName: String = ""
    /**
     * An empty value makes setupView draw a letter avatar from userName instead of loading an
     * image.
     */
    private var userAvatar: String = ""
    /**
     * Passed to every startPreview call, so reopening the camera keeps the user's mirror choice.
     * onClickSwitch never changes it.
     */
    private var isMirrorOn = true
    /**
     * Fades the portrait mirror button in or out in mirrorAndPromptChange. cleanData cancels it.
     */
    private var setAnimator: ValueAnimator? = null
    /**
     * Animates the prompt area's margin width alongside setAnimator. cleanData cancels it.
     */
    private var promptAnimator: ValueAnimator? = null
    private var timer: CountDownTimer? = null
    /**
     * Set by hideAllView and cleared by showAllView. onClickCanvas reads it to decide which of the
     * two to run.
     */
    private var isHide = false
    /**
     * True only until the first mirrorAndPromptChange call. That call applies visibility
     * instantly, and every later call animates.
     */
    private var isFirst = true
    /**
     * Set in layoutView through a safe cast. It is null when the manager returns nothing or
     * returns something that is not a FcrBaseRoomControl, so every use is null-safe.
     */
    override var roomControl: FcrBaseRoomControl<FcrBaseRoomObserver>? = null
    private var isPromptAnimatorEnd = true // 美颜面板向右缩小的动画是否执行完成
    private var isSetAnimatorEnd = true // 美颜面板渐出/现动画是否执行完成

    /**
     * Handles "msg_id_window_reload". It takes the mirror flag from the message, or from the
     * engine's mirrorState when the message carries none, then restarts the preview and redraws
     * the mirror icon.
     */
    private val windowSetChangedObserver = FcrMessageObserver {
        isMirrorOn = it.dataBool ?: coreEngine.mobileMediaControl.mirrorState
        startPreview(isMirrorOn)
        updateMirrorState()
    }

    /**
     * Fed by detectionHeadset and by any other poster of "msg_id_audio_route_changed". Messages
     * without a boolean payload are ignored.
     */
    private val audioRouteObserver = FcrMessageObserver { data ->
        if (data.dataBool != null) {
            // 无论横竖屏及pad都要更新音频状态
            FcrUIDeviceStateViewModel.scope {
                updateSpeakerView()
            }
        }
    }

    /**
     * Logs state changes and, when the room has ended or closed, shows the leave dialog. It is
     * added in layoutView and removed in cleanData.
     */
    private val roomStateObserver = object : FcrBaseRoomObserver {
        override fun onRoomStateUpdated(roomId: String, state: FcrRoomState) {
            lifecycleScope.launch {
                LogX.i(TAG, "onRoomStateUpdated state：$state")
                showRoomStateLeaveDialog(this@FcrWaitingRoomUISceneFragment, state)
            }
        }
    }

    /**
     * When the local user is kicked out, shows the removed dialog, whose confirm exits the scene
     * and runs the same teardown as the leave button. It launches on lifecycleScope so the
     * fragment-manager work happens on the main dispatcher.
     */
    private val userMoveOutObserver = object : FcrUserObserver {
        override fun onLocalUserKickedOut(roomId: String, type: FcrUserKickedOutEvent) {
            super.onLocalUserKickedOut(roomId, type)
            LogX.i(TAG, "roomId：$roomId  type：$type")
            // onClickClose calls cleanData, which removes this observer, so later callbacks no
            // longer reach the fragment.
            lifecycleScope.launch {
                showLocalUserKickedOutDialog()
            }
        }
    }

    /**
     * Receives chat text messages for any room the chat control reports. The role label it builds
     * (host for userRole 1, co-host for 2, empty otherwise) is shown with the text in the chat bar.
     */
    private val messageObserver = object : FcrChatRoomControlSimpleCallback() {
        override fun onTextMessageReceived(
            roomId: String,
            message: FcrChatRoomReceiveTextMessage
        ) {
            super.onTextMessageReceived(roomId, message)
            LogX.i(TAG, "roomId：$roomId ")
            // The callback parameter shadows the fragment's roomId, so the qualified this@
            // reference is needed to compare against the room this screen was bound to.
            if (roomId != this@FcrWaitingRoomUISceneFragment.roomId) {
                LogX.i(TAG, "roomId : $roomId 非本房间roomId")
                return
            }
            val role = when (message.from.userRole) {
                1 -> {
                    resources.getString(R.string.fmt_role_host)
                }

                2 -> {
                    resources.getString(R.string.fmt_role_cohost)
                }

                else -> {
                    ""
                }
            }
            lifecycleScope.launch(Dispatchers.Main) {
                LogX.i(TAG, "role : $role, message : $message")
                updateChatBarText(this@FcrWaitingRoomUISceneFragment, message, role)
            }
        }
    }

    /**
     * Added to the scene switcher in setupView and removed in cleanData. A route switch replaces
     * the prompt title with the host-in-meeting text.
     */
    private val routerObserver = object : FcrRoomRouterObserver {
        override fun onRoomRouteSwitched(event: FcrRoomRouteSwitchEvent) {
            super.onRoomRouteSwitched(event)
            binding.tvPrompt.text = getString(R.string.fmt_jbh_title_host_in_meeting)
        }
    }

    /**
     * Applies the stored device flags to the hardware. The camera is opened and previewed or
     * closed, and the microphone is opened or closed. Afterwards the speaker and camera buttons
     * are redrawn. The mic button is not redrawn here; it waits for onMicrophoneStateUpdated.
     */
    internal fun initDevice() {
        FcrUIDeviceStateViewModel.scope {
            if (isCameraOpen) {
                val err = coreEngine.mobileMediaControl.openDevice(FcrDeviceType.CAMERA)
                LogX.i(TAG, "err:$err")
                // Preview starts right after opening, with the current mirror flag, so the canvas
                // shows the camera as soon as it is on.
                startPreview(isMirrorOn)
            } else {
                coreEngine.mobileMediaControl.closeDevice(FcrDeviceType.CAMERA)
            }
            if (isMicOpen) {
                coreEngine.mobileMediaControl.openDevice(FcrDeviceType.MICROPHONE)
            } else {
                coreEngine.mobileMediaControl.closeDevice(FcrDeviceType.MICROPHONE)
            }
        }
        updateSpeakerView()
        updateCameraState()
    }

    /**
     * The mirror setting belongs to the render config, so every mirror change restarts the preview
     * on flWaitingroomCanvas with a new config instead of toggling it in place.
     */
    private fun startPreview(mirrorMode: Boolean) {
        val config = AgoraRteVideoRenderConfig()
        config.setMirror(mirrorMode)
        coreEngine.mobileMediaControl.startCameraPreview(binding.flWaitingroomCanvas, config)
    }

    /**
     * Creates the virtual-background manager for this engine. The returned value is not kept here.
     */
    private fun initVirtualBackgroundManager() {
        FcrVirtualBackgroundManagerFactory.createManager(requireContext(), coreEngine)
    }

    /**
     * Undoes the registrations made in layoutView and setupView, stops the camera preview on every
     * canvas, cancels the animators and timer, and leaves the room. onClickClose and onDestroyView
     * both call it.
     */
    private fun cleanData() {
        mainViewModel.sceneSwitcher?.removeObserver(routerObserver)
        setAnimator?.cancel()
        promptAnimator?.cancel()
        coreEngine.mobileMediaControl.stopCameraPreviewOnAllCanvas()
        coreEngine.mobileMediaControl.removeObserver(mediaObserver)
        roomControl?.removeObserver(roomStateObserver)
        roomControl?.userControl?.removeObserver(userMoveOutObserver)
        roomControl?.chatRoomControl?.removeObserver(messageObserver)
        // The room observers are already removed when leave runs, so this fragment handles none of
        // the room's later callbacks.
        roomControl?.leave()
        FcrMessageBus.default.removeObserver("msg_id_window_reload", windowSetChangedObserver)
        FcrMessageBus.default.removeObserver(
            "msg_id_audio_route_changed",
            audioRouteObserver
        )
        timer?.cancel()
    }

    /**
     * Example: with 2 back-stack entries, FcrFragmentHelper dismisses this screen. With 0 or 1
     * entries, every UI-scene observer is told the launch was cancelled for roomId and the
     * activity finishes.
     */
    internal fun onClickClose() {
        cleanData()
        if (parentFragmentManager.backStackEntryCount > 1) {
            FcrFragmentHelper.dismiss(requireActivity())
        } else {
            // 主动离开房间
            FcrUISceneCreatorInner.observerOfUIScene.forEach {
                it.onLaunchCancel(roomId)
            }
            requireActivity().finish()
        }
    }

    /**
     * Flips the flag, then restarts the preview and redraws the mirror icon to match.
     */
    private fun onClickMirror() {
        isMirrorOn = !isMirrorOn
        startPreview(isMirrorOn)
        updateMirrorState()
    }

    /**
     * Opens the beauty/background panel into R.id.fragment_container, hosted by this fragment and
     * bound to the same engine and roomId.
     */
    private fun onClickBeauty() {
        FcrUIBeautyBackgroundFragment.show(
            requireContext(), this, R.id.fragment_container, coreEngine,
            false, roomId
        )
    }

    /**
     * Only requests the change. isMicOpen and the mic button update when mediaObserver receives
     * onMicrophoneStateUpdated.
     */
    private fun onClickMic() {
        FcrUIDeviceStateViewModel.scope {
            LogX.i(TAG, "isMicOpen : $isMicOpen")
            if (isMicOpen) coreEngine.mobileMediaControl.closeDevice(FcrDeviceType.MICROPHONE)
            else coreEngine.mobileMediaControl.openDevice(FcrDeviceType.MICROPHONE)
        }
    }

    /**
     * Opening the camera also restarts the preview with the current mirror flag. Closing only
     * closes the device. The buttons follow later from onCameraStateUpdated.
     */
    private fun onClickCamera() {
        FcrUIDeviceStateViewModel.scope {
            if (isCameraOpen) {
                coreEngine.mobileMediaControl.closeDevice(FcrDeviceType.CAMERA)
            } else {
                coreEngine.mobileMediaControl.openDevice(FcrDeviceType.CAMERA)
                startPreview(isMirrorOn)
            }
        }
    }

    /**
     * Shown in childFragmentManager so that childBackPressed can close it. Its callback redraws
     * the speaker button after a route choice.
     */
    private fun onClickSpeaker() {
        FcrUISpeakerSwitchFragment.show(
            roomId,
            childFragmentManager,
            R.id.fragment_container
        ) { updateSpeakerView() }
    }

    /**
     * Does nothing unless the camera is open. A null result from the scope counts as closed. After
     * switching, the back camera previews unmirrored and hides the mirror button, while the front
     * camera previews mirrored and shows it. The preview is restarted only when isMirrorOn is
     * true, so with mirroring off the existing unmirrored preview is kept.
     */
    private fun onClickSwitch() {
        if (FcrUIDeviceStateViewModel.scope { isCameraOpen } != true) return
        coreEngine.mobileMediaControl.switchCamera()
        val cameraPosition = coreEngine.mobileMediaControl.getCameraPosition()
        if (cameraPosition == AgoraRtcCameraPosition.BACK) {
            if (isMirrorOn) startPreview(false)
            mirrorAndPromptChange(false)
        } else {
            if (isMirrorOn) startPreview(true)
            mirrorAndPromptChange(true)
        }
    }

    /**
     * Open mic: white background, muted icon hidden, volume bars shown, and the label offers the
     * mute action. Closed mic: red background, muted icon shown, bars hidden. Each step writes
     * both button copies; the second copy is absent in some layouts.
     */
    private fun updateMicState() {
        FcrUIDeviceStateViewModel.scope {
            if (isMicOpen) {
                binding.sivWaitingroomMic1.setBackgroundResource(R.drawable.fcr_ui_btn_white9_rect)
                binding.sivWaitingroomMic2?.setBackgroundResource(R.drawable.fcr_ui_btn_white9_rect)
                binding.ivWaitingroomMic1.visibility = View.GONE
                binding.ivWaitingroomMic2?.visibility = View.GONE
                binding.avvWaitingroomAudioVolume1.visibility = View.VISIBLE
                binding.avvWaitingroomAudioVolume2?.visibility = View.VISIBLE
                binding.tvWaitingroomMic.text = this@FcrWaitingRoomUISceneFragment.requireContext()
                    .getString(R.string.fmt_device_label_audio_mute)

            } else {
                binding.sivWaitingroomMic1.setBackgroundResource(R.drawable.fcr_ui_btn_red5_rect)
                binding.sivWaitingroomMic2?.setBackgroundResource(R.drawable.fcr_ui_btn_red5_rect)
                binding.ivWaitingroomMic1.visibility = View.VISIBLE
                binding.ivWaitingroomMic2?.visibility = View.VISIBLE
                binding.avvWaitingroomAudioVolume1.visibility = View.GONE
                binding.avvWaitingroomAudioVolume2?.visibility = View.GONE
                binding.tvWaitingroomMic.text = this@FcrWaitingRoomUISceneFragment.requireContext()
                    .getString(R.string.fmt_popup_label_muted)

            }
        }
    }

    /**
     * Also controls the preview canvas. It is INVISIBLE rather than GONE when the camera is off,
     * which keeps its layout space. The switch-camera button is dimmed to alpha 0.5 with the
     * icontext3 color while the camera is off, and the mirror button is shown or hidden through
     * mirrorAndPromptChange.
     */
    private fun updateCameraState() {
        FcrUIDeviceStateViewModel.scope {
            if (isCameraOpen) {
                binding.flWaitingroomCanvas.visibility = View.VISIBLE
                binding.sivWaitingroomCamera1.setBackgroundResource(R.drawable.fcr_ui_btn_white9_rect)
                binding.sivWaitingroomCamera2?.setBackgroundResource(R.drawable.fcr_ui_btn_white9_rect)
                binding.ivWaitingroomCamera1.setImageResource(R.mipmap.fcr_mobile_camera)
                binding.ivWaitingroomCamera2?.setImageResource(R.mipmap.fcr_mobile_camera)
                binding.tvWaitingroomCamera.text = this@FcrWaitingRoomUISceneFragment.requireContext()
                    .getString(R.string.fmt_device_inspection_camera_on)
                binding.sivWaitingroomSwitch1.setBackgroundResource(R.drawable.fcr_ui_btn_white9_rect)
                binding.sivWaitingroomSwitch2?.setBackgroundResource(R.drawable.fcr_ui_btn_white9_rect)
                // After the first call, this starts the fade-in of the mirror button and the
                // widening of the prompt area.
                mirrorAndPromptChange(true)
                val textColor =
                    this@FcrWaitingRoomUISceneFragment.requireContext().getColor(R.color.fcr_ui_scene_icontext1)
                binding.ivWaitingroomSwitch1.setImageResource(R.mipmap.fcr_videorotation3)
                binding.ivWaitingroomSwitch2?.setImageResource(R.mipmap.fcr_videorotation3)
                binding.tvWaitingroomSwitchCamera.setTextColor(textColor)
                binding.cvWaitingroomSwitch1?.alpha = 1.0f

                binding.flWaitingroomSwitch2?.alpha = 1.0f

            } else {
                binding.flWaitingroomCanvas.visibility = View.INVISIBLE
                binding.sivWaitingroomCamera1.setBackgroundResource(R.drawable.fcr_ui_btn_red5_rect)
                binding.sivWaitingroomCamera2?.setBackgroundResource(R.drawable.fcr_ui_btn_red5_rect)
                binding.ivWaitingroomCamera1.setImageResource(R.mipmap.fcr_cameraoff1)
                binding.ivWaitingroomCamera2?.setImageResource(R.mipmap.fcr_cameraoff1)
                binding.tvWaitingroomCamera.text =
                    this@FcrWaitingRoomUISceneFragment.requireContext()
                        .getString(R.string.fmt_device_inspection_turn_on_camera)
                val backgroundColor =
                    this@FcrWaitingRoomUISceneFragment.requireContext()
                        .getColor(R.color.fcr_ui_scene_white4)
                binding.sivWaitingroomSwitch1.setBackgroundColor(backgroundColor)
                binding.sivWaitingroomSwitch2?.setBackgroundColor(backgroundColor)
                // After the first call, this starts the fade-out of the mirror button and the
                // narrowing of the prompt area.
                mirrorAndPromptChange(false)
                val textColor =
                    this@FcrWaitingRoomUISceneFragment.requireContext().getColor(R.color.fcr_ui_scene_icontext3)
                binding.ivWaitingroomSwitch1.setImageResource(R.mipmap.fcr_videorotation3)
                binding.ivWaitingroomSwitch2?.setImageResource(R.mipmap.fcr_videorotation3)
                binding.tvWaitingroomSwitchCamera.setTextColor(textColor)
                binding.cvWaitingroomSwitch1?.alpha = 0.5f

                binding.flWaitingroomSwitch2?.alpha = 0.5f
            }
        }
    }

    /**
     * Changes only the icons, on the portrait button and on the landscape copy when that copy
     * exists. The preview itself is changed by startPreview.
     */
    private fun updateMirrorState() {
        if (isMirrorOn) {
            binding.ivWaitingroomMirrorMode.setImageResource(R.mipmap.fcr_mirrorimage_left)
            binding.ivWaitingroomMirrorModeLandscap?.setImageResource(R.mipmap.fcr_mirrorimage_left)
        } else {
            binding.ivWaitingroomMirrorMode.setImageResource(R.mipmap.fcr_mirrorimage_off)
            binding.ivWaitingroomMirrorModeLandscap?.setImageResource(R.mipmap.fcr_mirrorimage_off)
        }
    }

    /**
     * Mute takes priority and returns early with the red quiet icon. Otherwise the current output
     * routing picks the icon and label: a headset gets the earphone icon, the earpiece gets the
     * receiver label, and the loudspeaker gets the louder icon. Any other routing leaves the views
     * as they were.
     */
    internal fun updateSpeakerView() {
        FcrUIDeviceStateViewModel.scope {
            LogX.i(TAG, "isMute：$isMute,currentRouteStat : ${coreEngine.getCurrentAudioOutputRouting()}")
            if (isMute) {
                binding.sivWaitingroomSpeaker1.setBackgroundResource(R.drawable.fcr_ui_btn_red5_rect)
                binding.sivWaitingroomSpeaker2?.setBackgroundResource(R.drawable.fcr_ui_btn_red5_rect)
                binding.ivWaitingroomSpeaker1.setImageResource(R.mipmap.fcr_quite)
                binding.ivWaitingroomSpeaker2?.setImageResource(R.mipmap.fcr_quite)
                binding.tvWaitingroomSpeaker.text =
                    this@FcrWaitingRoomUISceneFragment.requireContext()
                        .getString(R.string.fmt_device_inspection_turn_on_speaker)
                return@scope
            }
            when (coreEngine.getCurrentAudioOutputRouting()) {
                AgoraAudioOutputRouting.HEADSET -> {
                    binding.sivWaitingroomSpeaker1.setBackgroundResource(R.drawable.fcr_ui_btn_white9_rect)
                    binding.sivWaitingroomSpeaker2?.setBackgroundResource(R.drawable.fcr_ui_btn_white9_rect)
                    binding.tvWaitingroomSpeaker.text =
                        this@FcrWaitingRoomUISceneFragment.requireContext()
                            .getString(R.string.fmt_device_label_inspection_speaker_on)
                    binding.ivWaitingroomSpeaker1.setImageResource(R.mipmap.fcr_mobile_earphone2)
                    binding.ivWaitingroomSpeaker2?.setImageResource(R.mipmap.fcr_mobile_earphone2)
                    binding.tvWaitingroomSpeaker.text =
                        this@FcrWaitingRoomUISceneFragment.requireContext()
                            .getString(R.string.fmt_toolbar_label_ear_phone)
                }

                // The receiver label applies whether or not a headset is present. Only the icon
                // depends on the live headset check below.
                AgoraAudioOutputRouting.EARPIECE -> {
                    binding.sivWaitingroomSpeaker1.setBackgroundResource(R.drawable.fcr_ui_btn_white9_rect)
                    binding.sivWaitingroomSpeaker2?.setBackgroundResource(R.drawable.fcr_ui_btn_white9_rect)
                    binding.tvWaitingroomSpeaker.text =
                        this@FcrWaitingRoomUISceneFragment.requireContext()
                            .getString(R.string.fmt_toolbar_label_receiver)
                    // Example: route EARPIECE with a wired headset plugged in shows
                    // fcr_mobile_earphone2; without one it shows fcr_volume_hear2.
                    if (FcrSceneUtils.isHeadsetConnected(requireContext())) {
                        binding.ivWaitingroomSpeaker1.setImageResource(R.mipmap.fcr_mobile_earphone2)
                        binding.ivWaitingroomSpeaker2?.setImageResource(R.mipmap.fcr_mobile_earphone2)
                    } else {
                        binding.ivWaitingroomSpeaker1.setImageResource(R.mipmap.fcr_volume_hear2)
                        binding.ivWaitingroomSpeaker2?.setImageResource(R.mipmap.fcr_volume_hear2)
                    }
                }

                AgoraAudioOutputRouting.SPEAKER -> {
                    binding.sivWaitingroomSpeaker1.setBackgroundResource(R.drawable.fcr_ui_btn_white9_rect)
                    binding.sivWaitingroomSpeaker2?.setBackgroundResource(R.drawable.fcr_ui_btn_white9_rect)
                    binding.tvWaitingroomSpeaker.text =
                        this@FcrWaitingRoomUISceneFragment.requireContext()
                            .getString(R.string.fmt_device_label_inspection_speaker_on)
                    binding.ivWaitingroomSpeaker1.setImageResource(R.mipmap.fcr_louder)
                    binding.ivWaitingroomSpeaker2?.setImageResource(R.mipmap.fcr_louder)
                }

                else -> {}
            }
        }
    }

    /**
     * 更新画面名称显示
     */
    private fun updateCanvasNameView() {
        // Landscape phone: the video-name label is always hidden, and the avatar shows unless the
        // camera is open. Every other layout shows the name label only while the camera is open. A
        // null scope result falls back to VISIBLE.
        if (!FcrDeviceUtils.isTablet(requireContext()) && !FcrDeviceUtils.isPortrait(requireContext())) {
            binding.tvWaitingroomVideoName?.visibility = View.INVISIBLE
            binding.flWaitingroomAvatar.visibility =
                FcrUIDeviceStateViewModel.scope { if (isCameraOpen) View.GONE else View.VISIBLE } ?: View.VISIBLE
        } else {
            // The let only guards against layouts without this view; the inner safe call repeats
            // that check.
            binding.tvWaitingroomVideoName?.let {
                binding.tvWaitingroomVideoName?.visibility =
                    FcrUIDeviceStateViewModel.scope { if (isCameraOpen) View.VISIBLE else View.INVISIBLE } ?: View.VISIBLE
            }
            binding.flWaitingroomAvatar.visibility =
                FcrUIDeviceStateViewModel.scope { if (isCameraOpen) View.GONE else View.VISIBLE } ?: View.VISIBLE
        }
    }

    /**
     * childBackPressed must exist before any back press can reach onBackPressed, so it is created
     * here rather than with the view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childBackPressed = FcrDefaultBackPressedImpl(childFragmentManager)
    }

    /**
     * layoutView runs first so roomControl and the views are ready. The unread count is observed
     * with viewLifecycleOwner, so the observation stops when the view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutView()

        FcrChatManager.getInstance()
            .getUnreadCountLiveData(roomId).observe(viewLifecycleOwner) { unreadCount ->
                showUnreadMessage(unreadCount)
            }
    }

    /**
     * Left empty; all view setup happens in onViewCreated through layoutView.
     */
    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
    }

    /**
     * roomControl, userName and userAvatar must be set before setupView, because setupView reads
     * the user fields to draw the avatar. The orientation layout runs last so the prompt texts
     * chosen by room type override the defaults.
     */
    fun layoutView() {
        roomControl = FcrRoomControlManager.getRoomControl(roomId) as? FcrBaseRoomControl<FcrBaseRoomObserver>
        userName = roomControl?.userControl?.localUser?.userName ?: ""
        userAvatar = roomControl?.userControl?.localUser?.avatar ?: ""
        FcrMessageBus.default.addObserver("msg_id_window_reload", windowSetChangedObserver)
        // 各个view的显示样式
        setupView()

        // 拼接文案
        val fmt = resources.getString(R.string.fmt_waitingroom_mobile_notice_popup_label_hi)
        // Formats the greeting from the local user's name read directly from roomControl, not from
        // the userName field.
        val fmtString = fmt.format(roomControl?.userControl?.localUser?.userName)
        val spanText = SpannableString(fmtString)
        val colorSpan = StyleSpan(Typeface.BOLD)
        // The bold style covers the whole greeting, from index 0 to its length.
        spanText.setSpan(colorSpan, 0, spanText.length, 0)
        binding.tvWaitingroomChatBarText1.text = spanText
        binding.tvWaitingroomChatBarText1Landscape?.text = spanText


        // These three observers are removed again in cleanData; adding them twice without a
        // cleanData in between would register them twice.
        roomControl?.addObserver(roomStateObserver)
        roomControl?.userControl?.addObserver(userMoveOutObserver)
        roomControl?.chatRoomControl?.addObserver(messageObserver)
        if (roomControl is FcrWaitingRoomControl) {
            val userId = getLocalUserId(roomId)
            // A user marked as coming from the main room skips the announcement. Everyone else
            // sends USER_WAITING_ROOM_JOINED to the room. Either way, the result is only logged
            // and a failure is not retried.
            val fromMain = FcrWaitingRoomManager.getInstance().getMarkedFromMain(userId)
            if (fromMain) {
                LogX.i(TAG, "移动到等候室，不需要发RoomMessage")
            } else {
                val map = mapOf("messageKey" to "USER_WAITING_ROOM_JOINED")
                roomControl?.sendRoomMessage(map, false, object : FcrCallback<Unit> {
                    override fun onSuccess(res: Unit?) {
                        LogX.i(TAG, "sendRoomMessage success")
                    }

                    override fun onFailure(error: AgoraRteError) {
                        LogX.i(TAG, "sendRoomMessage failure : $error")
                    }
                })
                LogX.i(TAG, "进入移动到等候室，并发送RoomMessage")
            }
        }
        refreshOrientationLayout()
        // Shows the audio tips dialog at most once, and only when local audio is disconnected.
        showAudioDialogTip()
    }

    /**
     * Sets the top bar to the status-bar height and draws the avatar. It then wires every button
     * copy to the same handler, registers the media observer, starts the headset polling loop,
     * opens devices per the stored flags and registers the router observer.
     */
    private fun setupView() {
        FcrMessageBus.default.addObserver("msg_id_audio_route_changed", audioRouteObserver)
        val topBarLayoutParam = binding.vWaitingroomTopBar.layoutParams
        topBarLayoutParam.height = FcrDeviceUtils.getStatusBarHeight(requireActivity())
        // A non-empty avatar string is loaded with Glide into the real-avatar view. If the current
        // layout has no such view, nothing is loaded, but the letter avatar is still hidden.
        if (userAvatar.isNotEmpty()) {
            val avatarView = binding.sivWaitingroomRealAvatar
            binding.sivWaitingroomAvatar.gone()
            binding.tvWaitingroomAvatar.gone()
            avatarView?.show()
            context?.let {
                if (avatarView != null) {
                    Glide.with(it).load(userAvatar).into(avatarView)
                }
            }
        } else {
            // 没有头像时，用名字生成头像
            binding.sivWaitingroomAvatar.show()
            binding.tvWaitingroomAvatar.show()
            binding.sivWaitingroomRealAvatar?.gone()
            // The color string from generateAvatarColor is parsed by toColorInt, which throws
            // IllegalArgumentException for text it cannot parse.
            val color = userName.generateAvatarColor(requireContext().resources)
            binding.sivWaitingroomAvatar.setBackgroundColor(color.toColorInt())
            binding.tvWaitingroomAvatar.text = userName.generateAvatar()
        }
        binding.tvWaitingroomAvatarName.text =
            resources.getString(R.string.fmt_device_label_inspection_user_name, userName)
        binding.tvWaitingroomVideoName?.text =
            resources.getString(R.string.fmt_device_label_inspection_user_name, userName)

        binding.cvWaitingroomMirror.setOnClickListener { onClickMirror() }
        binding.cvWaitingroomMirrorLandscap?.setOnClickListener { onClickMirror() }
        binding.cvWaitingroomBeauty.setOnClickListener { onClickBeauty() }
        binding.cvWaitingroomBeautyLandscap?.setOnClickListener { onClickBeauty() }
        binding.sivWaitingroomMic1.setOnClickListener { onClickMic() }
        binding.sivWaitingroomMic2?.setOnClickListener { onClickMic() }
        // 镜像按钮动画未结束时不响应摄像头开关
        binding.sivWaitingroomCamera1.setOnClickListener {
            if (isPromptAnimatorEnd && isSetAnimatorEnd) onClickCamera()
        }
        binding.sivWaitingroomCamera2?.setOnClickListener {
            if (isPromptAnimatorEnd && isSetAnimatorEnd) onClickCamera()
        }
        binding.sivWaitingroomSpeaker1.setOnClickListener { onClickSpeaker() }
        binding.sivWaitingroomSpeaker2?.setOnClickListener { onClickSpeaker() }
        binding.sivWaitingroomSwitch1.setOnClickListener { onClickSwitch() }
        binding.sivWaitingroomSwitch2?.setOnClickListener { onClickSwitch() }
        binding.ivWaitingroomLeave1.setOnClickListener { onClickClose() }
        binding.ivWaitingroomLeave2?.setOnClickListener { onClickClose() }
        // Tapping the preview toggles the surrounding controls, but only while the camera is open.
        binding.flWaitingroomCanvas.setOnClickListener {
            FcrUIDeviceStateViewModel.scope {
                if (isCameraOpen) onClickCanvas()
            }
        }
        binding.clWaitingroomChatBar.setOnClickListener { showChatDialog() }
        binding.clWaitingroomChatBarLandscape?.setOnClickListener {
            // performClick calls the portrait bar's listener even while that bar is GONE in
            // landscape, so both bars open the same chat dialog.
            binding.clWaitingroomChatBar.performClick()
        }
        // All three local-audio entries open the same audio selection dialog; only one of them
        // exists in a given layout.
        binding.llLocalAudioVertical?.root?.setOnClickListener {
            FcrSelectAudioDialog(requireContext()).init().show()
        }
        binding.llLocalAudioLandscape?.root?.setOnClickListener {
            FcrSelectAudioDialog(requireContext()).init().show()
        }
        binding.llLocalAudioPad?.root?.setOnClickListener {
            FcrSelectAudioDialog(requireContext()).init().show()
        }
        // mediaObserver is declared further down, but it is initialized during construction, well
        // before setupView runs.
        coreEngine.mobileMediaControl.addObserver(mediaObserver)
        initVirtualBackgroundManager()
        // Starts a loop that checks the headset every second and posts a route message whenever
        // the state changes.
        detectionHeadset()
        lifecycleScope.launch {
            delayedInitDevice()
        }
        // Redraws the speaker only when audio is connected. updateAudioUI on the next line redraws
        // it again in every case.
        FcrUIDeviceProvider.scope {
            if (isAudioConnected()) updateSpeakerView()
        }
        updateAudioUI()
        // Swaps the connect-audio entry and the speaker group whenever the audio state changes.
        FcrUIDeviceProvider.scope(DeviceProviderObserver(this))
        mainViewModel.sceneSwitcher?.addObserver(routerObserver)
    }

    /**
     * Makes sure a chat target exists, then wraps this fragment in a FcrNoUIRoomProvider that
     * serves as lifecycle and ViewModelStore owner for the dialog. It pushes the room control type
     * into the chat manager and shows the dialog in childFragmentManager, so back presses reach it
     * first.
     */
    private fun showChatDialog() {
        initSelectChatUser()
        val provider = FcrNoUIRoomProvider(this, requireActivity(), coreEngine, roomControl)
        provider.buildLifecycleOwner(this)
        FcrFragmentHelper.bindRoomId(this, roomId)
        provider.buildViewModelStoreOwner(this)
        val uiProvider: IUIProvider = provider
        FcrRoomControlManager.getRoomControlType(roomId)?.let {
            FcrChatManager.getInstance().setCurrentChatRoomTypeStateFlow(it)
        }
        val chatDialog = FcrChatDialogFragment()
        chatDialog.setUiProvider(uiProvider)
        FcrFragmentHelper.bindRoomId(chatDialog, roomId)
        chatDialog.show(childFragmentManager, FcrChatDialogFragment::class.java.simpleName)
    }

    /**
     * 聊天对象为空或已不是主持人/联席主持人时，默认选中第一个主持人
     */
    private fun initSelectChatUser() {
        // Example: if the saved target is null, or is missing from a non-null host/co-host list,
        // the first host in the list is selected. A null list makes the contains check null rather
        // than false, so an existing target is kept. An empty list selects nobody.
        val managerList = getHostCoHostUserList(roomId)
        val targetUser = FcrChatManager.getInstance().getChatRoomController(roomId)
            ?.chatTargetUserStateFlow?.value
        if (targetUser == null || managerList?.contains(targetUser) == false) {
            getHostCoHostUserList(roomId)?.firstOrNull()?.let {
                FcrChatManager.getInstance().getChatRoomController(roomId)?.setChatTargetUser(it)
            }
        }
    }

    /**
     * Runs only when the activity handles configuration changes itself; it re-applies the portrait
     * or landscape arrangement without recreating the fragment.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        refreshOrientationLayout()
    }

    /**
     * The only place in this code that writes isCameraOpen and isMicOpen. Each state callback
     * stores the flag first, then redraws the views that depend on it.
     */
    private val mediaObserver: FcrMobileMediaObserver = object : FcrMobileMediaObserver() {
        override fun onCameraStateUpdated(state: AgoraRteMediaSourceState) {
            // Any state other than OPEN counts as closed. The flag is also kept as the provider's
            // pre-local camera choice, which the main room applies after admission.
            FcrUIDeviceStateViewModel.scope(CameraStateScopeHandler(state))
            updateCameraState()
            updateCanvasNameView()
        }

        override fun onMicrophoneStateUpdated(state: AgoraRteMediaSourceState) {
            FcrUIDeviceStateViewModel.scope {
                isMicOpen = state == AgoraRteMediaSourceState.OPEN
            }
            updateMicState()
        }

        override fun onMicrophoneVolumeIndicationUpdated(volume: Int) {
            // Volume updates are pushed through runMainThread before the bars are touched.
            runMainThread(MicVolumeUpdater(volume, this@FcrWaitingRoomUISceneFragment))
        }

        // Route changes reported by the engine trigger the same redraw as the bus message from
        // detectionHeadset.
        override fun onAudioRouteUpdated(state: AgoraAudioOutputRouting) {
            updateSpeakerView()
        }
    }

    /**
     * The last headset state seen by detectionHeadset. Because it starts false, a headset already
     * plugged in at start posts a route message on the first check.
     */
    private var currentHeadsetState = false
    /**
     * FcrDeviceUtils.isPortrait picks the arrangement. Both branches end by re-applying the audio
     * UI, unread badge and room-type prompt texts.
     */
    private fun refreshOrientationLayout() {
        if (FcrDeviceUtils.isPortrait(requireContext())) {
            portraitLayout()
        } else {
            landscapeLayout()
        }
    }

    /**
     * The top bar gets the status-bar height. Only phones swap between the portrait and landscape
     * view sets; tablets keep their layout and just refresh the shared parts.
     */
    private fun portraitLayout() {
        val layoutParams = binding.vWaitingroomTopBar.layoutParams
        layoutParams.height = FcrDeviceUtils.getStatusBarHeight(requireActivity())
        if (!FcrDeviceUtils.isTablet(requireContext())) {
            // 手机
            binding.llWaitingroomBottomBar.visibility = View.VISIBLE
            binding.llWaitingroomBottomBarLandscape?.visibility = View.GONE
            binding.clWaitingroomPromptLandscape?.visibility = View.GONE
            binding.clWaitingroomChatBarLandscape?.visibility = View.GONE
            binding.tvWaitingroomUnreadMessageLandscape?.visibility = View.GONE
            binding.llSettingLandscap?.visibility = View.GONE

            binding.clWaitingroomChatBar.visibility = View.VISIBLE
            binding.clWaitingroomPrompt.visibility = View.VISIBLE
            binding.llSetting.visibility = View.VISIBLE
            binding.ivWaitingroomPng1.visibility = View.VISIBLE
            binding.ivWaitingroomPng2.visibility = View.VISIBLE
            updateCanvasNameView()
        }

        updateAudioUI()

        showUnreadMessage(FcrChatManager.getInstance().totalUnreadCount)
        setJbhOrWaitingRoomViewMode()
        // Resynchronises the mirror button with the camera state. On the very first call this
        // happens instantly.
        FcrUIDeviceStateViewModel.scope {
            mirrorAndPromptChange(isCameraOpen)
        }
    }

    /**
     * Landscape uses a fixed 16dp top bar instead of the status-bar height, and it does not call
     * mirrorAndPromptChange.
     */
    private fun landscapeLayout() {
        val layoutParams = binding.vWaitingroomTopBar.layoutParams
        layoutParams.height = 16.dp.toInt()
        if (!FcrDeviceUtils.isTablet(requireContext())) {
            // 手机
            binding.llWaitingroomBottomBar.visibility = View.GONE
            binding.llWaitingroomBottomBarLandscape?.visibility = View.VISIBLE
            binding.clWaitingroomPromptLandscape?.visibility = View.VISIBLE
            binding.clWaitingroomChatBarLandscape?.visibility = View.VISIBLE
            binding.llSettingLandscap?.visibility = View.VISIBLE

            binding.clWaitingroomChatBar.visibility = View.GONE
            binding.clWaitingroomPrompt.visibility = View.GONE
            binding.tvWaitingroomUnreadMessage.visibility = View.GONE
            binding.llSetting.visibility = View.GONE
            binding.ivWaitingroomPng1.visibility = View.GONE
            binding.ivWaitingroomPng2.visibility = View.GONE
            updateCanvasNameView()
        }
        updateAudioUI()
        showUnreadMessage(FcrChatManager.getInstance().totalUnreadCount)
        setJbhOrWaitingRoomViewMode()
    }

    /**
     * 每秒检测一次是否插入了耳机，若发生变化，则发送音频路由变化消息
     */
    private fun detectionHeadset() {
        // Example: the stored state is false and a headset is now detected, so the state becomes
        // true and a message with dataBool true is posted; audioRouteObserver then redraws the
        // speaker. With no change, nothing is posted.
        if (currentHeadsetState != FcrSceneUtils.isHeadsetConnected(requireContext())) {
            currentHeadsetState = FcrSceneUtils.isHeadsetConnected(requireContext())
            val message = FcrMessage("msg_id_audio_route_changed")
            message.dataBool = FcrSceneUtils.isHeadsetConnected(requireContext())
            FcrMessageBus.default.post(message)
        }
        // Each round launches a new coroutine that waits 1000 ms and checks again. The loop ends
        // when the view's lifecycleScope is cancelled as the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(1000)
            detectionHeadset()
        }
    }

    /**
     * Open child panels consume the press first. Otherwise the room is left, as with the leave
     * button. Returning true in every case keeps the host from handling the press itself.
     */
    override fun onBackPressed(): Boolean {
        if (!childBackPressed.onBackPressed()) {
            onClickClose()
        }
        return true
    }

    /**
     * Tablets use the portrait badge: hidden for 0, the number for 1 to 99, and "..." for anything
     * else, so 120 shows "...". Landscape phones use the landscape badge and portrait phones the
     * portrait badge: hidden for 0, the number up to 99, "..." above that.
     */
    private fun showUnreadMessage(number: Int) {
        if (FcrDeviceUtils.isTablet(requireContext())) {
            binding.tvWaitingroomUnreadMessage.visibility = View.VISIBLE
            when {
                number == 0 -> {
                    binding.tvWaitingroomUnreadMessage.visibility = View.GONE
                }
                number in 1..99 -> {
                    binding.tvWaitingroomUnreadMessage.text = number.toString()
                }
                else -> {
                    binding.tvWaitingroomUnreadMessage.text = "..."
                }
            }
            return
        } else if (!FcrDeviceUtils.isPortrait(requireContext())) {
            when {
                number == 0 -> {
                    binding.tvWaitingroomUnreadMessageLandscape?.visibility = View.GONE
                }

                else -> {
                    binding.tvWaitingroomUnreadMessageLandscape?.visibility = View.VISIBLE
                    if (number <= 99) {
                        binding.tvWaitingroomUnreadMessageLandscape?.text = number.toString()
                    } else {
                        binding.tvWaitingroomUnreadMessageLandscape?.text = "..."
                    }
                }
            }
            return
        }
        when {
            number == 0 -> {
                binding.tvWaitingroomUnreadMessage.visibility = View.GONE
            }

            else -> {
                binding.tvWaitingroomUnreadMessage.visibility = View.VISIBLE
                if (number <= 99) {
                    binding.tvWaitingroomUnreadMessage.text = number.toString()
                } else {
                    binding.tvWaitingroomUnreadMessage.text = "..."
                }
            }
        }
    }

    /**
     * 显示/隐藏镜像按钮，并同步调整提示区域的宽度
     */
    private fun mirrorAndPromptChange(isShow: Boolean) {
        binding.cvWaitingroomMirrorLandscap?.visibility = if (isShow) View.VISIBLE else View.GONE
        if (isFirst) {
            binding.cvWaitingroomMirror.visibility = if (isShow) View.VISIBLE else View.GONE
            // Posted so that llSetting has been measured; before layout its width and height read
            // as zero.
            binding.clWaitingroomPrompt.post {
                binding.clWaitingroomPrompt.marginWidth = binding.llSetting.width
                binding.clWaitingroomPrompt.marginHeight = binding.llSetting.height
                binding.clWaitingroomPrompt.raduis = 80
                binding.clWaitingroomPrompt.radui = 120
                binding.clWaitingroomPrompt.invalidate()
            }
            // Later calls take the animated branch below.
            isFirst = false
        } else {
            // When showing, the width animator is built in onAnimationStart, after the mirror
            // button becomes visible and the row relayouts.
            if (isShow) setAnimator = ValueAnimator.ofFloat(0f, 1f)
            else {
                setAnimator = ValueAnimator.ofFloat(1f, 0f)
                // Example: for a 300 px settings row, an 80 px mirror button and a 10 px end
                // margin, the prompt shrinks from its current margin width to 300 - 80 - 10 = 210.
                val prompt = intArrayOf(
                    binding.clWaitingroomPrompt.marginWidth, binding.llSetting.width - binding.cvWaitingroomMirror.width -
                            ((binding.cvWaitingroomMirror.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0)
                )
                promptAnimator = ValueAnimator.ofInt(prompt[0], prompt[1])
            }
            setAnimator?.duration = 1000
            promptAnimator?.duration = 1000
            setAnimator?.addUpdateListener {
                val animatedValue = it.animatedValue as Float
                binding.cvWaitingroomMirror.alpha = animatedValue
            }
            setAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Blocks camera clicks until onAnimationEnd sets it back to true.
                    isSetAnimatorEnd = false
                    if (isShow) {
                        binding.cvWaitingroomMirror.visibility = View.VISIBLE
                        // 等布局完成后再读取宽度
                        binding.cvWaitingroomMirror.post {
                            // Example: the row now includes the mirror button, so the target is
                            // its full width, such as 300 px.
                            val prompt = intArrayOf(
                                binding.clWaitingroomPrompt.marginWidth, binding.llSetting.width
                            )
                            promptAnimator = ValueAnimator.ofInt(prompt[0], prompt[1])
                            promptAnimator?.addUpdateListener {
                                val animatedValue = it.animatedValue as Int
                                binding.clWaitingroomPrompt.marginWidth = animatedValue
                                binding.clWaitingroomPrompt.invalidate()
                            }
                            promptAnimator?.duration = 1000
                            promptAnimator?.start()
                        }
                    } else promptAnimator?.start()
                }

                override fun onAnimationEnd(animation: Animator) {
                    if (!isShow) {
                        // GONE is applied only after the fade, so the fade-out stays visible while
                        // it runs.
                        binding.cvWaitingroomMirror.visibility = View.GONE
                    }
                    isSetAnimatorEnd = true
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            setAnimator?.start()
            promptAnimator?.addUpdateListener {
                val animatedValue = it.animatedValue as Int
                binding.clWaitingroomPrompt.marginWidth = animatedValue
                binding.clWaitingroomPrompt.invalidate()
            }
            // Keeps the camera click gate closed while the prompt width is animating.
            promptAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    isPromptAnimatorEnd = false
                }

                override fun onAnimationEnd(animation: Animator) {
                    isPromptAnimatorEnd = true
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    /**
     * 点击画面，隐藏所有View
     */
    private fun hideAllView() {
        // 隐藏竖屏相关view
        if (FcrDeviceUtils.isTablet(requireContext()) || FcrDeviceUtils.isPortrait(requireContext())) {
            // Tablets and portrait phones use the portrait view set, which this block hides.
            binding.clWaitingroomPrompt.visibility = View.GONE
            binding.ivWaitingroomPng1.visibility = View.GONE
            binding.ivWaitingroomPng2.visibility = View.GONE
            binding.clWaitingroomChatBar.visibility = View.GONE
            binding.llWaitingroomBottomBar.visibility = View.GONE
            binding.tvWaitingroomVideoName?.visibility = View.GONE
            binding.llSetting.visibility = View.GONE
        }
        // 隐藏横屏相关view
        if (!FcrDeviceUtils.isPortrait(requireContext()) && !FcrDeviceUtils.isTablet(requireContext())) {
            // Landscape phones use the landscape copies, which are hidden here instead.
            binding.clWaitingroomPromptLandscape?.visibility = View.GONE
            binding.clWaitingroomChatBarLandscape?.visibility = View.GONE
            binding.llWaitingroomBottomBarLandscape?.visibility = View.GONE
            binding.llSettingLandscap?.visibility = View.GONE
        }
        isHide = true
    }

    /**
     * 再点击画面，取消隐藏所有View
     */
    private fun showAllView() {
        // 显示竖屏相关view
        if (FcrDeviceUtils.isTablet(requireContext()) || FcrDeviceUtils.isPortrait(requireContext())) {
            // Restores the same portrait view set that hideAllView removed, for tablets and
            // portrait phones.
            binding.clWaitingroomPrompt.visibility = View.VISIBLE
            binding.ivWaitingroomPng1.visibility = View.VISIBLE
            binding.ivWaitingroomPng2.visibility = View.VISIBLE
            binding.clWaitingroomChatBar.visibility = View.VISIBLE
            binding.llWaitingroomBottomBar.visibility = View.VISIBLE
            binding.tvWaitingroomVideoName?.visibility = View.VISIBLE
            binding.llSetting.visibility = View.VISIBLE
        }
        // 显示横屏相关view
        if (!FcrDeviceUtils.isPortrait(requireContext()) && !FcrDeviceUtils.isTablet(requireContext())) {
            // Restores the landscape copies on landscape phones.
            binding.clWaitingroomPromptLandscape?.visibility = View.VISIBLE
            binding.clWaitingroomChatBarLandscape?.visibility = View.VISIBLE
            binding.llWaitingroomBottomBarLandscape?.visibility = View.VISIBLE
            binding.llSettingLandscap?.visibility = View.VISIBLE
        }
        isHide = false
        // Re-applies the room-type mode, which hides the chat bars again for join-before-host
        // rooms after they were just made visible.
        setJbhOrWaitingRoomViewMode()
    }

    /**
     * Tapping the preview alternates between hiding and restoring the overlaid controls.
     */
    internal fun onClickCanvas() {
        if (isHide) showAllView()
        else hideAllView()
    }

    /**
     * Not attached to the container here; the FragmentManager attaches the returned view.
     */
    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = FcrWaitingRoomFragmentBinding.inflate(inflater, container, false)

    /**
     * The once-only flag is set before the dialog is shown, so the dialog does not reappear after
     * a rotation or re-layout. When the dialog calls back, audio is connected and the audio UI is
     * redrawn.
     */
    private fun showAudioDialogTip() {
        FcrUIDeviceProvider.scope {
            if (hasShowTipsDialogOnce || getAudioLocalState() != FcrAudioVideoState.DISCONNECTED) {
                return@scope
            }
            hasShowTipsDialogOnce = true
            FcrAudioTipsDialog.show(childFragmentManager, this@FcrWaitingRoomUISceneFragment.roomId,
                secondBtnOnclickListener = AudioDialogTipAction(this, this@FcrWaitingRoomUISceneFragment))
        }
    }

    /**
     * Picks the views for the current screen mode. With audio connected, the local-audio entry
     * (which opens FcrSelectAudioDialog) is hidden and the speaker group is shown; otherwise the
     * reverse. The speaker button is redrawn at the end either way.
     */
    internal fun updateAudioUI() {
        FcrUIDeviceProvider.scope {
            if (isAudioConnected()) {
                when (FcrDeviceUtils.getDeviceScreenMode(requireContext())) {
                    FcrDeviceScreen.FcrPortraitPhone -> {
                        binding.llLocalAudioVertical?.root?.visibility = View.GONE
                        binding.speakerGroupViewVertical?.visibility = View.VISIBLE
                    }

                    FcrDeviceScreen.FcrLandscapePhone -> {
                        binding.llLocalAudioLandscape?.root?.visibility = View.GONE
                        binding.speakerGroupViewLandscape?.visibility = View.VISIBLE
                    }

                    FcrDeviceScreen.FcrPortraitPad, FcrDeviceScreen.FcrLandscapePad -> {
                        binding.llLocalAudioPad?.root?.visibility = View.GONE
                        binding.speakerGroupViewPad?.visibility = View.VISIBLE
                    }

                    else -> {}
                }
            } else {
                when (FcrDeviceUtils.getDeviceScreenMode(requireContext())) {
                    FcrDeviceScreen.FcrPortraitPhone -> {
                        binding.llLocalAudioVertical?.root?.visibility = View.VISIBLE
                        binding.speakerGroupViewVertical?.visibility = View.GONE
                        // On a portrait phone with audio disconnected, the landscape speaker group
                        // is hidden as well.
                        binding.speakerGroupViewLandscape?.visibility = View.GONE
                    }

                    FcrDeviceScreen.FcrLandscapePhone -> {
                        binding.llLocalAudioLandscape?.root?.visibility = View.VISIBLE
                        binding.speakerGroupViewLandscape?.visibility = View.GONE
                    }

                    FcrDeviceScreen.FcrPortraitPad, FcrDeviceScreen.FcrLandscapePad -> {
                        binding.llLocalAudioPad?.root?.visibility = View.VISIBLE
                        binding.speakerGroupViewPad?.visibility = View.GONE
                    }

                    else -> {}
                }
            }
            updateSpeakerView()
        }
    }

    /**
     * A FcrJoinBeforeHostWaitingRoomControl hides both chat bars and the description and shows the
     * countdown icon with the host-not-in-meeting texts. A FcrWaitingRoomControl shows the seat
     * icon and the waiting-room texts. In both cases the topic is the room name, and a null name
     * leaves the topic empty.
     */
    private fun setJbhOrWaitingRoomViewMode() {
        if (roomControl is FcrJoinBeforeHostWaitingRoomControl) {
            binding.clWaitingroomChatBar.visibility = View.GONE
            binding.clWaitingroomChatBarLandscape?.visibility = View.GONE
            binding.ivPrompt.setImageResource(R.mipmap.fcr_countdown2)
            binding.tvPrompt.text =
                getString(R.string.fmt_jbh_title_host_not_in_meeting)
            binding.fcrWaitingroomPromptLandscapeTxt?.text =
                getString(R.string.fmt_jbh_title_host_not_in_meeting)
            binding.tvPromptDescription.visibility = View.GONE
        } else if (roomControl is FcrWaitingRoomControl) {
            binding.ivPrompt.setImageResource(R.mipmap.fcr_seat2)
            binding.tvPrompt.text = getString(R.string.fmt_waitingroom_mobile_notice_label_waitingroom)
            binding.tvPromptDescription.visibility = View.VISIBLE
            binding.tvPromptDescription.text = getString(R.string.fmt_waitingroom_mobile_notice_label_enabled)
        }
        binding.tvTopic.text = roomControl?.roomInfo?.roomName
    }

    /**
     * The unread count for this room is cleared, and cleanData runs before super.onDestroyView
     * while the view and its binding are still in place.
     */
    override fun onDestroyView() {
        FcrChatManager.getInstance().clearUnreadCount(roomId)
        cleanData()
        super.onDestroyView()
    }

    companion object {
        /**
         * Log tag shared by every LogX call in this file.
         */
        const val TAG = "FcrUIWaitingRoomFragment"

        /**
         * Binds roomId to the new fragment before it is attached, because layoutView and the
         * observers read it as soon as the view is created. The fragment then replaces whatever is
         * in the container, under the given tag.
         */
        fun showWaitingRoom(
            fragmentManager: FragmentManager,
            tag: String,
            containerViewId: Int,
            roomId: String
        ) {
            val waitingRoom = FcrWaitingRoomUISceneFragment()
            FcrFragmentHelper.bindRoomId(waitingRoom, roomId)
            FcrFragmentHelper.replace(fragmentManager, containerViewId, waitingRoom, tag)
        }
    }
}
