/*
 * Names the three kinds of security setting rows: switch, navigation and watermark.
 */
package cn.jalvilia.component.more.security.item

/**
 * 安全设置项类型
 */
enum class SecurityItemType {
    /** 开关类型 */
    SWITCH_ITEM,

    NAVIGATION_ITEM,

    WATERMARK_ITEM,
}
