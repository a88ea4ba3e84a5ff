/*
 * Builds and refreshes the webinar room's bottom action bar, a row of tabs in a TabLayout whose
 * set depends on role. setupAudienceTabs or setupHostTabs fills the layout from a state object,
 * and the single-purpose setters later update one tab each. Every tab carries one of the ACTION_
 * constants as its id, which the setters also pass to findViewById and which routes clicks. A
 * click goes from the layout through tabClickListener into eventHandlers, which stays empty until
 * setActionBarListener fills it, so earlier clicks are ignored.
 */
package cn.jalvilia.webinar.component.actionbar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrWebinarActionBarBinding
import cn.jalvilia.ui.room.share.FcrMainRoomSharePermissionUtils
import cn.jalvilia.webinar.component.FcrWebinarAudienceTabState
import cn.jalvilia.webinar.component.FcrWebinarHostTabState
import cn.jalvilia.webinar.tab.FcrAudioTab
import cn.jalvilia.webinar.tab.FcrHandTab
import cn.jalvilia.webinar.tab.FcrMicTab
import cn.jalvilia.webinar.tab.FcrMicTabView
import cn.jalvilia.webinar.tab.FcrTab
import cn.jalvilia.webinar.tab.FcrTabView
import cn.jalvilia.webinar.widget.BaseTab
import cn.jalvilia.webinar.widget.TabLayout

/**
 * 底部操作按钮条
 */
class FcrWebinarActionBar : FcrBaseComponent, IFcrWebinarActionBar {


    /**
     * Each value serves as a tab id, a view id for lookups and a key in eventHandlers, so the
     * values must stay distinct.
     */
    companion object {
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

    constructor(context: Context) : super(context)
    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    private val binding = FcrWebinarActionBarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Keyed by tab id; setActionBarListener writes all entries and a second call replaces every
     * one of them.
     */
    private val eventHandlers = hashMapOf<Int, (View) -> Unit>()

    /**
     * 观众用户 tab 定义
     */
    override fun setupAudienceTabs(state: FcrWebinarAudienceTabState) {
        val tabs = arrayListOf(
            FcrAudioTab(ACTION_AUDIO_OUTPUT, state.audioOutputDeviceType),
            FcrHandTab(ACTION_HAND, state.raiseHanded, state.handEnable),
            FcrTab(ACTION_PEOPLE, R.mipmap.fcr_people2, peopleLabel(state.userCount)),
            // 聊天
            FcrTab(ACTION_CHAT, R.mipmap.fcr_mobile_chat, context.getString(R.string.fmt_chat_label_chat), state.chatBadge),
            FcrTab(ACTION_MORE, R.mipmap.fcr_mobile_more, context.getString(R.string.fmt_participants_member_button_more)),
        )

        binding.tabLayout.initData(tabs, tabClickListener)
    }

    /**
     * 主播用户 tab 定义
     */
    override fun setupHostTabs(state: FcrWebinarHostTabState) {
        val tabs = arrayListOf(
            FcrMicTab(ACTION_MIC, state.micState, state.audioOutputDeviceType, false),
            getCameraTab(state.cameraState),
            FcrTab(ACTION_SHARE_SCREEN, R.mipmap.fcr_mobile_sharescreen, ""),
            FcrTab(ACTION_PEOPLE, R.mipmap.fcr_people, peopleLabel(state.userCount)).apply {
                badgeStyle = FcrTab.BADGE_STYLE_DOT
                // The raise-hand icon appears only while at least one hand is raised; 0 clears it.
                secondIcon = if (state.raiseHandCount > 0) R.mipmap.fcr_raisehand1 else 0
            },
            FcrTab(ACTION_MORE, R.mipmap.fcr_mobile_more, context.getString(R.string.fmt_participants_member_button_more), state.chatBadge),
        )

        // setScreenShareState must run after initData so the share tab just built takes its colour
        // and label from the room's sharing permissions. If there is no room control, the tab
        // keeps its blank label.
        binding.tabLayout.initData(tabs, tabClickListener)

        // 共享、白板按钮颜色和文字刷新
        setScreenShareState()
    }

    /**
     * Camera on gives the camera icon with the stop-video label; off gives the camera-off icon,
     * the start-video label and a red tint.
     */
    private fun getCameraTab(cameraOn: Boolean): FcrTab {
        return if (cameraOn) {
            FcrTab(ACTION_CAMERA, R.mipmap.fcr_camera, context.getString(R.string.fmt_device_label_video_stop)).apply {
                iconTintColor = R.color.fcr_ui_scene_icontext5
            }
        } else {
            FcrTab(ACTION_CAMERA, R.mipmap.fcr_cameraoff, context.getString(R.string.fmt_device_label_video_start)).apply {
                iconTintColor = R.color.fcr_ui_scene_ramp_red6
            }
        }
    }

    /**
     * Reinitialises only the existing camera tab view. In the audience layout there is no camera
     * tab, so nothing happens.
     */
    override fun setCameraState(cameraState: Boolean) {
        (binding.tabLayout.findViewById(ACTION_CAMERA) as? FcrTabView)?.initData(getCameraTab(cameraState))
    }

    override fun setHand(isHand: Boolean, enable: Boolean) {
        // Pushes a whole new FcrHandTab with the same id rather than editing the existing view.
        binding.tabLayout.notifyDataChanged(FcrHandTab(ACTION_HAND, isHand, enable))
    }

    /**
     * Same rule as at host setup: any count above 0 shows the raise-hand icon, and 0 removes it.
     */
    override fun setUserRaiseHandCount(count: Int) {
        (binding.tabLayout.findViewById(ACTION_PEOPLE) as? FcrTabView)
            ?.setSecondIcon(if (count > 0) R.mipmap.fcr_raisehand1 else 0)
            ?.notifyDataChanged()
    }

    override fun setMicrophoneState(micOn: Boolean) {
        (binding.tabLayout.findViewById(ACTION_MIC) as? FcrMicTabView)?.setMicrophoneState(micOn)?.notifyDataChanged()
    }

    /**
     * Only the host layout builds a mic tab, so for audiences the safe cast yields null and the
     * volume is dropped.
     */
    override fun setVolumeIndication(volume: Int) {
        (binding.tabLayout.findViewById(ACTION_MIC) as? FcrMicTabView)?.setVolume(volume)
    }

    override fun setScreenShareState() {
        val control = provider.roomControl ?: return

        var tintColor: Int
        var screenShareIconRes: Int
        val screenShareLabel: String

        // The checks run in order and the first match wins. If the user cannot show the share
        // panel, the tab switches to the red stop-sharing style.
        if (FcrMainRoomSharePermissionUtils.isCurrentUserCanNotShowSharePanel(control)) {
            tintColor = R.color.fcr_ui_scene_ramp_red6
            screenShareIconRes = R.mipmap.fcr_stopscreensharing
            screenShareLabel = context.getString(R.string.fmt_screenshare_controlbar_button_stop)
        } else if (FcrMainRoomSharePermissionUtils.isCurrentUserCanShare(control)) {
            // 绿色
            tintColor = R.color.fcr_ui_scene_ramp_green6
            screenShareIconRes = R.mipmap.fcr_mobile_sharescreen
            // 共享、白板是否开启
            screenShareLabel = if (FcrMainRoomSharePermissionUtils.currentShareScreenOrBoardOn(control)) {
                context.getString(R.string.fmt_screenshare_button_newshare)
            } else {
                context.getString(R.string.fmt_screenshare)
            }
        } else {
            // Neither check passed, so the tab shows the plain green share style.
            tintColor = R.color.fcr_ui_scene_ramp_green6
            screenShareIconRes = R.mipmap.fcr_mobile_sharescreen
            screenShareLabel = context.getString(R.string.fmt_screenshare)
        }

        binding.tabLayout.notifyDataChanged(
            FcrTab(ACTION_SHARE_SCREEN, screenShareIconRes, screenShareLabel).apply {
                iconTintColor = tintColor
            }
        )
    }

    override fun setUserCount(count: Int) {
        (binding.tabLayout.findViewById(ACTION_PEOPLE) as? FcrTabView)?.setLabel(peopleLabel(count))?.notifyDataChanged()
    }

    /**
     * The people tab's word: a count of zero (not shown to this attendee) gives the participant
     * role text alone, while 12 gives "Participants (12)".
     */
    private fun peopleLabel(count: Int): String =
        if (count == 0) context.getString(R.string.fmt_role_participant)
        else context.getString(R.string.fcr_webinar_people_label, count.toString())

    /**
     * The unread count goes to the tab that carries state.chatBadge: the Chat tab in the audience
     * layout, the More tab in the host layout.
     */
    override fun setChatUnreadCount(count: Int) {
        ((binding.tabLayout.findViewById<View>(ACTION_CHAT) ?: binding.tabLayout.findViewById<View>(ACTION_MORE)) as? FcrTabView)?.setBadge(count)?.notifyDataChanged()
    }

    /**
     * Permission requests badge the people tab, which also holds the raise-hand second icon.
     */
    override fun setDevicePermissionRequestCount(count: Int) {
        (binding.tabLayout.findViewById(ACTION_PEOPLE) as? FcrTabView)?.setBadge(count)?.notifyDataChanged()
    }

    override fun setAudioOutputDeviceType(audioOutputDeviceType: Int) {
        binding.tabLayout.notifyDataChanged(FcrAudioTab(ACTION_AUDIO_OUTPUT, audioOutputDeviceType))
    }

    private val tabClickListener = object : TabLayout.OnTabClickListener {
        override fun onTabItemClick(view: View, tab: BaseTab) {
            // Tabs without a registered handler, or clicks before setActionBarListener, are
            // silently ignored.
            eventHandlers[tab.tabId]?.invoke(view)
        }
    }

    /**
     * Registers a handler for every action, including ones the current layout may not build as
     * tabs.
     */
    override fun setActionBarListener(listener: IFcrWebinarActionBar.ActionBarListener) {
        eventHandlers[ACTION_AUDIO_OUTPUT] = { view -> listener.onSwitchSpeakerClick(view) }
        eventHandlers[ACTION_MIC] = { view -> listener.onMicrophoneClick(view) }
        eventHandlers[ACTION_CAMERA] = { view -> listener.onCameraClick(view) }
        eventHandlers[ACTION_CAMERA_SWITCH] = { view -> listener.onSwitchCameraClick(view) }
        eventHandlers[ACTION_CHAT] = { view -> listener.onChatClick(view) }
        eventHandlers[ACTION_HAND] = { view -> listener.onHandClick(view) }
        eventHandlers[ACTION_MORE] = { view -> listener.onMoreClick(view) }
        eventHandlers[ACTION_SHARE_SCREEN] = { view -> listener.onShareScreenClick(view) }
        eventHandlers[ACTION_PEOPLE] = { view -> listener.onMemberClick(view) }
    }

    /**
     * This searches the whole component, and the audience layout builds no tab with this id, so
     * the result can be null.
     */
    override fun getShareScreenTabView(): View? {
        return findViewById(ACTION_SHARE_SCREEN)
    }
}
