/*
 * Dialog radio-row choices; getCheckedOption maps every chat type onto one.
 */
package cn.jalvilia.component.more.security.config

/** 与弹窗内单选行对应；[NONE] 表示不选任何一行（如全员禁言）. */
enum class ChatPermissionCheckedOption {
    GUEST_ALL,
    GUEST_PUBLIC_SCREEN,
    HOSTS,
    NONE,
    MAIN_OR_AUDIENCE_ALL,
}
