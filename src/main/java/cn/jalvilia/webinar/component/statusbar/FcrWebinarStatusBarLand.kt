/*
 * Builds and updates the landscape webinar status bar, which has a title view and a row of icon
 * tabs that differ for audience members and hosts. Callers first build the row with
 * setupAudienceTabs or setupHostTabs. They then push live changes through the setters, each of
 * which finds a tab view by its tab id and refreshes it, doing nothing when the current row lacks
 * that tab. Tab clicks reach the shared tabClickListener, which dispatches by tab id through
 * eventHandlers. Only setStatusBarListener fills that map, so clicks before it is called are
 * ignored.
 */
package cn.jalvilia.webinar.component.statusbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrWebinarStatusBarLandBinding
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils
import cn.jalvilia.utils.dp
import cn.jalvilia.webinar.component.FcrWebinarAudienceTabState
import cn.jalvilia.webinar.component.FcrWebinarHostTabState
import cn.jalvilia.webinar.tab.FcrAudioTab
import cn.jalvilia.webinar.tab.FcrAudioTabView
import cn.jalvilia.webinar.tab.FcrHandTab
import cn.jalvilia.webinar.tab.FcrHandTabView
import cn.jalvilia.webinar.tab.FcrMicTab
import cn.jalvilia.webinar.tab.FcrMicTabView
import cn.jalvilia.webinar.tab.FcrMiniTab
import cn.jalvilia.webinar.tab.FcrMiniTabView
import cn.jalvilia.webinar.widget.BaseTab
import cn.jalvilia.webinar.widget.TabLayout

import io.agora.agoracore.core2.bean.FcrLiveStreamingState
import io.agora.agoracore.core2.bean.FcrNetworkQuality
import io.agora.agoracore.core2.bean.FcrRecordingState

private typealias TabClickHandler = (View) -> Unit

class FcrWebinarStatusBarLand : FcrBaseComponent, IFcrWebinarStatusBar {

    companion object {
        // Tab ids, also used as the view ids of the tab views
        const val ACTION_AUDIO_OUTPUT = 99
        const val ACTION_MIC = 100
        const val ACTION_CAMERA = 101
        const val ACTION_CHAT = 102
        const val ACTION_HAND = 103
        const val ACTION_MORE = 104
        const val ACTION_SHARE_SCREEN = 105
        const val ACTION_PEOPLE = 106
        const val ACTION_CAMERA_SWITCH = 107
    }

    /**
     * Inflated with attachToParent true, so the layout's views become children of this component
     * during construction, before the init block uses them.
     */
    private val binding: FcrWebinarStatusBarLandBinding =
        FcrWebinarStatusBarLandBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    /**
     * Maps a tab id to its click callback. It is empty until setStatusBarListener runs, and each
     * call to that method overwrites every entry with the new listener's methods.
     */
    private val eventHandlers = hashMapOf<Int, TabClickHandler>()

    private val tabClickListener = object : TabLayout.OnTabClickListener {
        override fun onTabItemClick(view: View, tab: BaseTab) {
            eventHandlers[tab.tabId]?.invoke(view)
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    init {
        with(binding) {
            tabLayout.setTabItemWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            tabLayout.setSpace(20.dp.toInt())

            // These lambdas read statusBarListener when a click happens, not now, so the listener
            // supplied later by setStatusBarListener is the one that gets called.
            flEndMeeting.setOnClickListener {
                statusBarListener?.onEndMeetingClick()
            }

            webinarTitle.setOnClickListener { view ->
                statusBarListener?.onDetailClick(view)
            }
        }
    }

    override fun setupAudienceTabs(state: FcrWebinarAudienceTabState) {
        val tabs = arrayListOf<BaseTab>(
            FcrHandTab(ACTION_HAND, state.raiseHanded, state.handEnable),
            FcrAudioTab(ACTION_AUDIO_OUTPUT, state.audioOutputDeviceType, true),
            FcrMiniTab(ACTION_PEOPLE, R.mipmap.fcr_people2, "").apply {
                // Hides the count when nobody is present: a userCount of 0 gives an empty label,
                // and 12 gives "12".
                label = (
                    if (state.userCount == 0) ""
                    else state.userCount.toString()
                )
            },
            FcrMiniTab(
                ACTION_CHAT,
                R.mipmap.fcr_mobile_chat,
                badge = state.chatBadge
            ),
            FcrMiniTab(ACTION_MORE, R.mipmap.fcr_mobile_more)
        )
        binding.tabLayout.initData(tabs, tabClickListener)
    }

    override fun setupHostTabs(state: FcrWebinarHostTabState) {
        val tabs = arrayListOf<BaseTab>()

        tabs.add(FcrMicTab(ACTION_MIC, state.micState, state.audioOutputDeviceType, true))

        tabs.add(buildCameraTab(state.cameraState))

        // The camera-switch tab exists only while the camera is on, so a row built with
        // cameraState false has no view with id ACTION_CAMERA_SWITCH.
        if (state.cameraState) {
            tabs.add(FcrMiniTab(ACTION_CAMERA_SWITCH, R.mipmap.fcr_videorotation2))
        }

        if (state.isAudioOutputDeviceConnected()) {
            tabs.add(FcrAudioTab(ACTION_AUDIO_OUTPUT, state.audioOutputDeviceType))
        }

        tabs.add(FcrMiniTab(ACTION_SHARE_SCREEN, R.mipmap.fcr_mobile_sharescreen))

        tabs.add(
            FcrMiniTab(
                ACTION_PEOPLE,
                R.mipmap.fcr_people,
                state.userCount.toString()
            )
        )

        tabs.add(
            FcrMiniTab(
                ACTION_MORE,
                R.mipmap.fcr_mobile_more,
                badge = state.chatBadge
            )
        )

        binding.tabLayout.initData(tabs, tabClickListener)
        // Runs after initData so the share tab just added is immediately restyled to match the
        // current share permission.
        updateScreenShareState()
    }

    /**
     * Camera on gives the plain camera icon in the normal icon colour, and camera off gives the
     * camera-off icon tinted red.
     */
    private fun buildCameraTab(cameraOn: Boolean): BaseTab {
        return if (cameraOn) {
            FcrMiniTab(ACTION_CAMERA, R.mipmap.fcr_camera).apply {
                iconTint = R.color.fcr_ui_scene_icontext1
            }
        } else {
            FcrMiniTab(ACTION_CAMERA, R.mipmap.fcr_cameraoff).apply {
                iconTint = R.color.fcr_ui_scene_ramp_red6
            }
        }
    }

    override fun setCameraState(cameraOn: Boolean) {
    }

    override fun setMicrophoneState(micOn: Boolean) {
        // The safe calls make this a no-op in the audience row, which has no mic tab.
        binding.tabLayout.findViewById<FcrMicTabView>(ACTION_MIC)
            ?.setMicrophoneState(micOn)
            ?.notifyDataChanged()
    }

    override fun setAudioOutputDeviceType(audioOutputDeviceType: Int) {
        binding.tabLayout.findViewById<FcrAudioTabView>(ACTION_AUDIO_OUTPUT)
            ?.setAudioOutputDeviceType(audioOutputDeviceType)
            ?.notifyDataChanged()
        // The mic tab is updated too because the host row carries the audio output type on its mic
        // tab, while the audience row uses a separate audio tab; whichever tab is absent is
        // skipped.
        binding.tabLayout.findViewById<FcrMicTabView>(ACTION_MIC)
            ?.setAudioOutputDeviceType(audioOutputDeviceType)
            ?.notifyDataChanged()
    }

    override fun setUserCount(count: Int) {
        val label = if (count == 0) "" else count.toString()
        binding.tabLayout.findViewById<FcrMiniTabView>(ACTION_PEOPLE)?.setLabel(label)?.notifyDataChanged()
    }

    override fun setDevicePermissionRequestCount(count: Int) {}

    override fun setChatUnreadCount(count: Int) {
        (binding.tabLayout.findViewById<FcrMiniTabView>(ACTION_CHAT) ?: binding.tabLayout.findViewById<FcrMiniTabView>(ACTION_MORE))?.setBadge(count)?.notifyDataChanged()
    }

    override fun setVolumeIndication(volume: Int) {
        // Forwards the level to the mic tab view alone, so in the audience row, which has no mic
        // tab, this does nothing.
        binding.tabLayout.findViewById<FcrMicTabView>(ACTION_MIC)?.setVolume(volume)
    }

    override fun setHand(isHand: Boolean, enable: Boolean) {
        binding.tabLayout.findViewById<FcrHandTabView>(ACTION_HAND)?.apply {
            setHand(isHand)
                .setHandEnable(enable)
                .notifyDataChanged()
        }
    }

    override fun setPeopleRaiseHandCount(count: Int) {
        // Any positive count sets the raised-hand icon as the people tab's second icon, and
        // otherwise 0 is passed. For example, 3 gives fcr_raisehand1 and 0 gives 0.
        val secondIcon = if (count > 0) R.mipmap.fcr_raisehand1 else 0
        binding.tabLayout.findViewById<FcrMiniTabView>(ACTION_PEOPLE)
            ?.setSecondIcon(secondIcon)
            ?.notifyDataChanged()
    }

    override fun updateScreenShareState() {
        // Without a room control there is nothing to check, so the share tab keeps its current
        // look.
        val roomControl = provider.roomControl ?: return
        // The checks run in order. A user who cannot show the share panel gets the red
        // stop-sharing icon, and every other case gets the green share icon.
        val (tintColor, drawableId) = when {
            FcrMainRoomSharePermissionUtils.isCurrentUserCanNotShowSharePanel(roomControl) ->
                R.color.fcr_ui_scene_ramp_red6 to R.mipmap.fcr_stopscreensharing

            FcrMainRoomSharePermissionUtils.isCurrentUserCanShare(roomControl) ->
                R.color.fcr_ui_scene_ramp_green6 to R.mipmap.fcr_mobile_sharescreen

            else -> R.color.fcr_ui_scene_ramp_green6 to R.mipmap.fcr_mobile_sharescreen
        }

        // Builds a fresh tab with the share-screen id instead of editing the existing view, and
        // hands it to the tab layout to refresh.
        binding.tabLayout.notifyDataChanged(
            FcrMiniTab(ACTION_SHARE_SCREEN, drawableId).apply {
                iconTint = tintColor
            })
    }

    override fun getShareScreenTabView(): View? {
        // Searches this component's whole view tree and finds the tab because its view id equals
        // ACTION_SHARE_SCREEN. It returns null when the row has no share tab, as in the audience
        // row.
        return findViewById(ACTION_SHARE_SCREEN)
    }

    override fun setDuration(elapsedTime: String) {
        // This and the following title setters delegate straight to the title view, which owns the
        // display of duration, recording, live stream, network, lock and detail state.
        binding.webinarTitle.setDuration(elapsedTime)
    }

    override fun setRecordingState(recordingState: FcrRecordingState?) {
        binding.webinarTitle.setRecordingState(recordingState)
    }

    override fun setLiveStreamState(liveState: FcrLiveStreamingState?) {
        binding.webinarTitle.setLiveStreamState(liveState)
    }

    override fun updateNetworkStatus(type: FcrNetworkQuality) {
        binding.webinarTitle.updateNetworkStatus(type)
    }

    override fun setRoomLocked(locked: Boolean) {
        binding.webinarTitle.setRoomLocked(locked)
    }

    override fun updateRoomDetailState(isShowRoomDetail: Boolean) {
        binding.webinarTitle.updateRoomDetailState(isShowRoomDetail)
    }

    /**
     * Also read by the end-meeting and title click lambdas registered in init.
     */
    private var statusBarListener: IFcrWebinarStatusBar.StatusBarListener? = null
    override fun setStatusBarListener(listener: IFcrWebinarStatusBar.StatusBarListener) {
        statusBarListener = listener

        // The method references bind this listener instance, so calling again replaces all nine
        // handlers along with the field above.
        eventHandlers[ACTION_AUDIO_OUTPUT] = listener::onSwitchSpeakerClick
        eventHandlers[ACTION_MIC] = listener::onMicrophoneClick
        eventHandlers[ACTION_CAMERA] = listener::onCameraClick
        eventHandlers[ACTION_CAMERA_SWITCH] = listener::onSwitchCameraClick
        eventHandlers[ACTION_CHAT] = listener::onChatClick
        eventHandlers[ACTION_HAND] = listener::onHandClick
        eventHandlers[ACTION_MORE] = listener::onMoreClick
        eventHandlers[ACTION_SHARE_SCREEN] = listener::onShareClick
        eventHandlers[ACTION_PEOPLE] = listener::onMemberClick
    }
}
