/*
 * Builds the security settings configuration for a room: the room type picks one of two fixed
 * layouts, main room or webinar, each made of three titled groups of setting items. Items that
 * need them receive the Android context, the room id and a weak reference to the loading provider.
 * Only the waiting room item takes that reference, and every config built by this instance shares
 * the same reference object. Each call constructs fresh groups and items, so configs from separate
 * calls share no item instances. Because the loading provider is held only weakly, this class does
 * not keep it alive once nothing else references it.
 */
package cn.jalvilia.component.more.security.config

import android.content.Context

import cn.jalvilia.component.more.security.group.SecurityGroup
import cn.jalvilia.component.more.security.item.AllowAudienceRaiseHandItem
import cn.jalvilia.component.more.security.item.AllowAudienceViewCountItem
import cn.jalvilia.component.more.security.item.AllowBoardEditItemFcr
import cn.jalvilia.component.more.security.item.AllowFreezeAnnotationItemFcr
import cn.jalvilia.component.more.security.item.AllowRenameItemFcr
import cn.jalvilia.component.more.security.item.AllowScreenShareItemFcr
import cn.jalvilia.component.more.security.item.AllowStartVideoItemFcr
import cn.jalvilia.component.more.security.item.AllowUnmuteItemFcr
import cn.jalvilia.component.more.security.item.CaptionItem
import cn.jalvilia.component.more.security.item.ChatPermissionItem
import cn.jalvilia.component.more.security.item.JoinPromptSoundItem
import cn.jalvilia.component.more.security.item.JoinWithCloseVideoItem
import cn.jalvilia.component.more.security.item.JoinWithMuteAudioItem
import cn.jalvilia.component.more.security.item.LocalRecordingPermissionItem
import cn.jalvilia.component.more.security.item.LockMeetingItem
import cn.jalvilia.component.more.security.item.ModifySourceLanguageItem
import cn.jalvilia.component.more.security.item.TranscribeItem
import cn.jalvilia.component.more.security.item.WaitingRoomItem
import cn.jalvilia.component.more.security.item.WatermarkItem
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R

import io.agora.agoracore.core2.bean.FcrRoomType
import io.agora.agoracore.core2.bean.FcrTargetUserType

import java.lang.ref.WeakReference

/**
 * 安全设置配置提供者
 * 
 * 根据房间类型提供不同的安全设置项配置
 */
internal class FcrSecurityConfigProvider(
    private val context: Context,
    private val roomId: String,
    loadingProvider: FcrSecurityLoadingProvider? = null
) {
    companion object {
        /**
         * Log tag used for the warning when an unsupported room type falls back to the main room
         * layout.
         */
        private const val TAG = "FcrSecurityConfigProvider"
    }

    /** 加载状态提供者的弱引用 */
    private val loadingProviderRef = loadingProvider?.let { WeakReference(it) }

    /**
     * 根据房间类型获取安全设置配置
     */
    fun getConfigForRoomType(roomType: FcrRoomType): FcrSecurityConfig {
        // Only MAIN_ROOM and INFINITY have their own layouts, and INFINITY maps to the webinar
        // layout; every other type gets the main room layout, so this call never fails and never
        // returns null.
        return when (roomType) {
            FcrRoomType.MAIN_ROOM -> createMainRoomConfig()
            FcrRoomType.INFINITY -> createWebinarConfig()
            else -> {
                // The warning is the only trace of the fallback: the returned config still reports
                // roomType MAIN_ROOM, so a caller asking for some other type gets back a config
                // whose roomType differs from the one it passed in.
                LogX.w(TAG, "Unknown room type: $roomType, fallback to main room config")
                createMainRoomConfig()
            }
        }
    }
    
    /**
     * 创建主房间安全设置配置
     */
    private fun createMainRoomConfig(): FcrSecurityConfig {
        // Main room layout: a security group with lock, waiting room, watermark, join sound and
        // local recording; a join group with mute audio and video off on entry; and a group of ten
        // participant permissions using the MAIN_ROOM chat mode. getVisibleGroups filters without
        // reordering, so this list order is kept, and it also decides which item
        // findItemBySecurityAction returns first.
        return FcrSecurityConfig(
            roomType = FcrRoomType.MAIN_ROOM,
            groups = listOf(
                // 第一组：安全
                SecurityGroup(
                    groupId = SecurityGroupId.SECURITY,
                    titleResId = R.string.fmt_screenshare_controlbar_button_security,
                    items = listOf(
                        LockMeetingItem(),
                        WaitingRoomItem(context, roomId, loadingProviderRef),
                        WatermarkItem(),
                        JoinPromptSoundItem(),
                        LocalRecordingPermissionItem(context, roomId)
                    )
                ),
                // 第二组：入会时
                SecurityGroup(
                    groupId = SecurityGroupId.JOIN_WHEN,
                    titleResId = R.string.fmt_meeting_setting_labels_audio_video_settings,
                    items = listOf(
                        JoinWithMuteAudioItem(),
                        JoinWithCloseVideoItem()
                    )
                ),
                // 第三组：允许参会者
                SecurityGroup(
                    groupId = SecurityGroupId.ALLOW_PARTICIPANTS,
                    titleResId = R.string.fmt_screenshare_options_allow,
                    items = listOf(
                        ChatPermissionItem(context, roomId, ChatPermissionMode.MAIN_ROOM),
                        AllowScreenShareItemFcr(roomId),
                        AllowBoardEditItemFcr(roomId),
                        AllowStartVideoItemFcr(),
                        AllowUnmuteItemFcr(),
                        TranscribeItem(roomId),
                        CaptionItem(roomId),
                        ModifySourceLanguageItem(roomId),
                        AllowRenameItemFcr(),
                        AllowFreezeAnnotationItemFcr(roomId = roomId)
                    )
                )
            )
        )
    }
    
    /**
     * 创建研讨会安全设置配置
     */
    private fun createWebinarConfig(): FcrSecurityConfig {
        // Webinar layout reuses several item classes with different titles and target user types.
        // The rename item gets its own id, ALLOW_GUEST_AUDIENCE_RENAME, and targets PARTICIPANT
        // and AUDIENCE. Chat permission appears twice, with the WEBINAR_GUEST mode for guests and
        // the WEBINAR_AUDIENCE mode for the audience. There is no waiting room item, so the
        // loading provider reference goes unused here. Mute and video off on entry sit in the
        // guest group rather than a separate join group. The config reports roomType INFINITY.
        return FcrSecurityConfig(
            roomType = FcrRoomType.INFINITY,
            groups = listOf(
                // 第一组：安全
                SecurityGroup(
                    groupId = SecurityGroupId.SECURITY,
                    titleResId = R.string.fmt_screenshare_controlbar_button_security,
                    items = listOf(
                        LockMeetingItem(),
                        WatermarkItem(),
                        AllowRenameItemFcr(
                            itemId = SecurityItemId.ALLOW_GUEST_AUDIENCE_RENAME,
                            titleResId = R.string.fmt_webinar_allow_participant_rename,
                            targetRoles = arrayOf(
                                FcrTargetUserType.PARTICIPANT,
                                FcrTargetUserType.AUDIENCE
                            )
                        ),
                        LocalRecordingPermissionItem(context, roomId)
                    )
                ),
                // 第二组：允许嘉宾
                SecurityGroup(
                    groupId = SecurityGroupId.ALLOW_GUESTS,
                    titleResId = R.string.fmt_webinar_presenter_settings,
                    items = listOf(
                        ChatPermissionItem(context, roomId, ChatPermissionMode.WEBINAR_GUEST),
                        JoinWithMuteAudioItem(titleResId = R.string.fmt_security_setting_label_mute_on_entry),
                        JoinWithCloseVideoItem(titleResId = R.string.fmt_security_setting_label_video_off_on_entry),
                        AllowUnmuteItemFcr(titleResId = R.string.fmt_webinar_allow_presenter_self_unmute),
                        AllowStartVideoItemFcr(titleResId = R.string.fmt_webinar_allow_presenter_video),
                        AllowScreenShareItemFcr(roomId),
                        AllowFreezeAnnotationItemFcr(
                            targetRoles = arrayOf(
                                FcrTargetUserType.PARTICIPANT,
                                FcrTargetUserType.AUDIENCE
                            ),
                            roomId = roomId
                        ),
                        AllowBoardEditItemFcr(
                            roomId = roomId,
                            titleResId = R.string.fmt_security_mainwindow_label_interactive_annotations
                        )
                    )
                ),
                // 第三组：允许观众
                SecurityGroup(
                    groupId = SecurityGroupId.ALLOW_AUDIENCE,
                    titleResId = R.string.fmt_webinar_attendee_settings,
                    items = listOf(
                        ChatPermissionItem(context, roomId, ChatPermissionMode.WEBINAR_AUDIENCE),
                        AllowAudienceRaiseHandItem(titleResId = R.string.fmt_webinar_allow_attendee_raise_hand),
                        AllowAudienceViewCountItem(titleResId = R.string.fmt_webinar_allow_attendee_view_total_participants)
                    )
                )
            )
        )
    }
}
