/*
 * Wraps one integer enable value in an immutable data class with value-based equality.
 */
package cn.jalvilia.component.more.meetingcontrol.data

data class FcrEnable(
    val enable: Int
)
