/*
 * Groups an audio icon with its muted and unmuted background values.
 */
package cn.jalvilia.utils

data class AudioIcon(
    val icon: Int,
    val muteBackground: Int,
    val noMuteBackground: Int,
)
