/*
 * Wraps a single integer state value in an immutable data class.
 */
package cn.jalvilia.component.more.meetingcontrol.data

data class FcrState (
    val state: Int,
)
