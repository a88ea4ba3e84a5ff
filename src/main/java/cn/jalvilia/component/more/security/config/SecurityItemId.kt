/*
 * String keys naming individual setting items, arranged under comments for the settings group they
 * relate to. All values are distinct, so each key identifies exactly one kind of item.
 */
package cn.jalvilia.component.more.security.config

/**
 * 安全设置项 ID 常量
 */
internal object SecurityItemId {
    // 安全组
    const val LOCK_MEETING = "lock_meeting"
    const val WAITING_ROOM = "waiting_room"
    const val WATERMARK = "watermark"
    
    // 入会时组
    const val JOIN_WITH_MUTE_AUDIO = "join_with_mute_audio"
    const val JOIN_WITH_CLOSE_VIDEO = "join_with_close_video"
    
    // 允许参会者组
    const val CHAT_PERMISSION = "chat_permission"
    const val CHAT_PERMISSION_AUDIENCE = "chat_permission_audience"
    const val ALLOW_SCREEN_SHARE = "allow_screen_share"
    const val ALLOW_BOARD_EDIT = "allow_board_edit"
    const val ALLOW_START_VIDEO = "allow_start_video"
    const val ALLOW_UNMUTE = "allow_unmute"
    const val ALLOW_RENAME = "allow_rename"
    const val ALLOW_FREEZE_SCREEN_ANNOTATION = "allow_freeze_screen_annotation"
    
    /**
     * Declaration order here sets no display order; groups and item order come only from the lists
     * built in FcrSecurityConfigProvider.
     */
    const val JOIN_PROMPT_SOUND = "join_prompt_sound"
    const val TRANSCRIBE = "transcribe"
    const val CAPTION = "caption"
    const val MODIFY_SOURCE_LANGUAGE = "modify_source_language"

    // 研讨会特有项
    const val ALLOW_GUEST_AUDIENCE_RENAME = "allow_guest_audience_rename"
    const val ALLOW_RAISE_HAND = "allow_raise_hand"
    const val ALLOW_VIEW_USER_COUNT = "allow_view_user_count"
    
    // 安全组续
    const val LOCAL_RECORDING_PERMISSION = "local_recording_permission"
}
