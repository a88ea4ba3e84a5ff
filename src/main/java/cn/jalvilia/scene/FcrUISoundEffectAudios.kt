/*
 * Serializable set of sound effect audio strings, each with a default.
 */
package cn.jalvilia.scene

import java.io.Serializable

data class FcrUISoundEffectAudios(
    val cloudRecording: String = "",
    val userJoin: String = "",
    val speakTest: String = ""
) : Serializable
