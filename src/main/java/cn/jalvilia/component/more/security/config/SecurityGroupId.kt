/*
 * String keys naming settings groups; SECURITY serves both room layouts, and each of the others
 * belongs to one layout.
 */
package cn.jalvilia.component.more.security.config

/**
 * 安全设置组 ID 常量
 */
internal object SecurityGroupId {
    const val SECURITY = "security"
    const val JOIN_WHEN = "join_when"
    const val ALLOW_PARTICIPANTS = "allow_participants"
    
    // 研讨会特有组
    const val ALLOW_GUESTS = "allow_guests"
    const val ALLOW_AUDIENCE = "allow_audience"
}
