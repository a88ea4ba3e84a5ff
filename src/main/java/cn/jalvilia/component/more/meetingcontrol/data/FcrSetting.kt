/*
 * Maps ability keys to integer values, with an optional stream limit.
 */
package cn.jalvilia.component.more.meetingcontrol.data

data class FcrSetting (
    val ability: Map<String, Int>,
    val streamLimit: FcrStreamLimit? = null,
)
