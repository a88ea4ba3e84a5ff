/*
 * Fans out each UI state update to both the action bar and the status bar so that the two
 * components show the same values. Every method forwards its argument unchanged, calling the
 * action bar first and the status bar second. The class keeps no state of its own, so each
 * component shows whatever value was pushed last. Both component references are fixed at
 * construction, so those components must exist before this object is built.
 */
package cn.jalvilia.webinar.helper

import cn.jalvilia.webinar.component.FcrWebinarActionBarComponent
import cn.jalvilia.webinar.component.FcrWebinarAudienceTabState
import cn.jalvilia.webinar.component.FcrWebinarHostTabState
import cn.jalvilia.webinar.component.FcrWebinarStatusBarComponent
import cn.jalvilia.webinar.usecase.FcrHandState

/**
 * Synchronizes UI state across Action Bar and Status Bar components.
 * 
 * This class handles the duplication where both components need the same
 * update methods called with the same values.
 */
class FcrWebinarUIStateSynchronizer(
    private val actionBar: FcrWebinarActionBarComponent,
    private val statusBar: FcrWebinarStatusBarComponent
) {
    
    /**
     * Sync audience tab state to both components
     */
    fun syncAudienceTabs(tabState: FcrWebinarAudienceTabState) {
        // Both components receive the same tab state object, not a copy made here.
        actionBar.setupAudienceTabs(tabState)
        statusBar.setupAudienceTabs(tabState)
    }
    
    /**
     * Sync host tab state to both components
     */
    fun syncHostTabs(tabState: FcrWebinarHostTabState) {
        actionBar.setupHostTabs(tabState)
        statusBar.setupHostTabs(tabState)
    }
    
    /**
     * Sync camera state to both components
     */
    fun syncCameraState(cameraState: Boolean) {
        actionBar.setCameraState(cameraState)
        statusBar.setCameraState(cameraState)
    }
    
    /**
     * Sync microphone state to both components
     */
    fun syncMicrophoneState(micState: Boolean) {
        actionBar.setMicrophoneState(micState)
        statusBar.setMicrophoneState(micState)
    }
    
    /**
     * Sync volume indication to both components
     */
    fun syncVolumeIndication(volume: Int) {
        // The volume is passed through as given, with no clamping or scaling here.
        actionBar.setVolumeIndication(volume)
        statusBar.setVolumeIndication(volume)
    }
    
    /**
     * Sync user count to both components
     */
    fun syncUserCount(count: Int) {
        actionBar.setUserCount(count)
        statusBar.setUserCount(count)
    }
    
    /**
     * Sync chat unread count to both components
     */
    fun syncChatUnreadCount(count: Int) {
        actionBar.setChatUnreadCount(count)
        statusBar.setChatUnreadCount(count)
    }
    
    /**
     * Sync audio output device type to both components
     */
    fun syncAudioOutputDeviceType(audioOutputDeviceType: Int) {
        // The device type is a raw Int whose meaning is left to the two components.
        actionBar.setAudioOutputDeviceType(audioOutputDeviceType)
        statusBar.setAudioOutputDeviceType(audioOutputDeviceType)
    }
    
    /**
     * Sync hand state to both components
     */
    fun syncHandState(handState: FcrHandState) {
        // FcrHandState is unpacked into two booleans, isHandsUp and then allowHandsUp, in that
        // order for both components.
        actionBar.setHand(handState.isHandsUp, handState.allowHandsUp)
        statusBar.setHand(handState.isHandsUp, handState.allowHandsUp)
    }
    
    /**
     * Sync screen share state to both components
     */
    fun syncScreenShareState() {
        // No value is passed here, so each component only runs its own screen share refresh. The
        // two methods have different names: setScreenShareState on the action bar and
        // updateScreenShareState on the status bar.
        actionBar.setScreenShareState()
        statusBar.updateScreenShareState()
    }
    
    /**
     * Sync member raise hand count to both components
     */
    fun syncMemberRaiseHandCount(count: Int) {
        // The same count goes to differently named setters: setUserRaiseHandCount on the action
        // bar and setPeopleRaiseHandCount on the status bar.
        actionBar.setUserRaiseHandCount(count)
        statusBar.setPeopleRaiseHandCount(count)
    }
    
    /**
     * Sync device permission request count to both components
     */
    fun syncDevicePermissionRequestCount(count: Int) {
        actionBar.setDevicePermissionRequestCount(count)
        statusBar.setDevicePermissionRequestCount(count)
    }
}
