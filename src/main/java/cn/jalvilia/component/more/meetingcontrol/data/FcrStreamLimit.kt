/*
 * Holds optional per-stream video and audio limits, both defaulting to null.
 */
package cn.jalvilia.component.more.meetingcontrol.data

data class FcrStreamLimit(
    val video:Int? = null,
    val audio:Int? = null
)
