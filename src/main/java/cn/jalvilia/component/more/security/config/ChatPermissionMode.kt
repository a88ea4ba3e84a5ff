package cn.jalvilia.component.more.security.config

/**
 * 聊天权限弹窗的「场景策略」：决定安全动作、目标角色、是否需要状态流、弹窗 UI 行配置。
 */
enum class ChatPermissionMode {
    /** 主房间 */
    MAIN_ROOM,

    /** 大房间嘉宾（主持人控制 SEND_CHAT） */
    WEBINAR_GUEST,

    /** 大房间观众（主持人控制 SEND_CHAT_AUDIENCE） */
    WEBINAR_AUDIENCE,
}
