/*
 * Routes each action bar click from the hosting fragment to a use case, the core engine, or a
 * screen bound to roomId. Every handler first returns early when AppUtil.isFastClick() reports a
 * fast click, and only then delegates. Full-screen panels go into parentFragmentManager under
 * R.id.fragment_container. The chat dialog and the share permission flow use the fragment's
 * childFragmentManager instead. The audio handlers read context through requireContext(), so they
 * must only run while the fragment is attached.
 */
package cn.jalvilia.webinar.helper

import android.content.Context
import android.view.View

import cn.jalvilia.chat.FcrChatDialogFragment
import cn.jalvilia.common.FcrBaseFragment
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.component.audio.data.FcrAudioVideoState
import cn.jalvilia.component.bars.FcrUISpeakerSwitchFragment
import cn.jalvilia.component.details.FcrUIRoomDetailFragment
import cn.jalvilia.component.leave.FcrUILeaveRoomFragment
import cn.jalvilia.component.members.room.webinar.FcrWebinarMemberListFactory
import cn.jalvilia.component.more.FcrUIMoreFragment
import cn.jalvilia.scene.provider.FcrUIDeviceProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils
import cn.jalvilia.webinar.usecase.FcrWebinarDeviceControlUseCase
import cn.jalvilia.webinar.usecase.FcrWebinarHandUseCase

import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.core.common.utils.AppUtil

/**
 * Coordinates all Action Bar UI events to appropriate handlers.
 * 
 * This class handles all the click events from the Action Bar component
 * and delegates them to the appropriate handlers (UseCases, UI helpers, etc.).
 */
internal class FcrWebinarActionEventCoordinator(
    private val fragment: FcrBaseFragment,
    private val provider: IUIProvider,
    private val coreEngine: FcrCoreEngine,
    private val deviceControlUseCase: FcrWebinarDeviceControlUseCase,
    private val handUseCase: FcrWebinarHandUseCase,
    private val roomId: String
) {
    
    /**
     * Handle microphone toggle click
     */
    fun handleMicrophoneClick() {
        if (AppUtil.isFastClick()) return
        // Microphone toggling is left entirely to the device control use case; this class adds
        // only the fast-click guard.
        deviceControlUseCase.handleMicrophoneClick()
    }
    
    /**
     * Handle camera toggle click
     */
    fun handleCameraClick() {
        if (AppUtil.isFastClick()) return
        deviceControlUseCase.handleCameraClick()
    }
    
    /**
     * Handle speaker/audio output device selection click
     */
    fun handleSpeakerClick() {
        if (AppUtil.isFastClick()) return
        // When local audio is DISCONNECTED, a tap on the speaker button connects audio rather than
        // opening the output device switcher. In every other state it shows the switcher.
        if (deviceControlUseCase.getAudioLocalState() == FcrAudioVideoState.DISCONNECTED) {
            // The labelled this makes the lambda read this class's context property rather than
            // any same-named member of the scope receiver. That property calls requireContext(),
            // which throws IllegalStateException if the fragment is detached.
            FcrUIDeviceProvider.scope { preConnectAudio(this@FcrWebinarActionEventCoordinator.context) }
        } else {
            FcrUISpeakerSwitchFragment.show(
                roomId, fragment.parentFragmentManager, R.id.fragment_container
            )
        }
    }
    
    /**
     * Handle member list click
     */
    fun handleMemberClick() {
        if (AppUtil.isFastClick()) return
        FcrWebinarMemberListFactory.showMemberList(
            roomId,
            fragment.parentFragmentManager,
            R.id.fragment_container
        )
    }
    
    /**
     * Handle chat click - open chat dialog
     */
    fun handleChatClick() {
        if (AppUtil.isFastClick()) return
        // The provider and roomId are set on the new dialog before show() so they are already
        // present when it is created.
        val chatFragment = FcrChatDialogFragment().apply {
            setUiProvider(provider)
            FcrFragmentHelper.bindRoomId(this, roomId)
        }
        // Shown through childFragmentManager, so the dialog belongs to the host fragment. Its tag
        // is the class's simple name.
        chatFragment.show(
            fragment.childFragmentManager,
            FcrChatDialogFragment::class.java.simpleName
        )
    }
    
    /**
     * Handle more settings click
     */
    fun handleMoreClick() {
        if (AppUtil.isFastClick()) return
        FcrUIMoreFragment.show(
            roomId, fragment.parentFragmentManager, R.id.fragment_container
        )
    }
    
    /**
     * Handle hand raise/lower click
     */
    fun handleHandClick() {
        if (AppUtil.isFastClick()) return
        handUseCase.handleHandClick()
    }
    
    /**
     * Handle screen share permission click
     */
    fun handleShareScreenClick(view: View) {
        if (AppUtil.isFastClick()) return
        FcrMainRoomSharePermissionUtils.onSharePermissionViewClickV2(
            view,
            provider,
            fragment.childFragmentManager,
            coreEngine
        )
    }
    
    /**
     * Handle camera switch (front/back) click
     */
    fun handleSwitchCameraClick() {
        if (AppUtil.isFastClick()) return
        // Camera switching goes straight to the engine's mobile media control and bypasses
        // deviceControlUseCase.
        coreEngine.mobileMediaControl.switchCamera()
    }
    
    /**
     * Handle room detail click
     */
    fun handleDetailClick() {
        if (AppUtil.isFastClick()) return
        FcrUIRoomDetailFragment.show(
            roomId, fragment.parentFragmentManager, R.id.fragment_container
        )
    }
    
    /**
     * Handle end meeting click
     */
    fun handleEndMeetingClick() {
        if (AppUtil.isFastClick()) return
        // This show() takes the fragment manager first and roomId second, unlike the other panels,
        // and it passes no container id.
        FcrUILeaveRoomFragment.show(
            fragment.parentFragmentManager, roomId
        )
    }
    
    /**
     * Handle local audio click
     */
    fun handleLocalAudioClick() {
        if (AppUtil.isFastClick()) return
        // Unlike handleSpeakerClick, this connects audio without checking the current local audio
        // state.
        FcrUIDeviceProvider.scope { preConnectAudio(this@FcrWebinarActionEventCoordinator.context) }
    }
    
    // ========== Helper Properties ==========
    
    private val context: Context
        get() = fragment.requireContext()
}
