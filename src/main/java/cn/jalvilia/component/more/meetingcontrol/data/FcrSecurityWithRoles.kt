/*
 * Pairs an integer enable value with the role names it applies to.
 */
package cn.jalvilia.component.more.meetingcontrol.data

data class FcrSecurityWithRoles (
    val enable: Int,
    val targetRoles: List<String>,
)
