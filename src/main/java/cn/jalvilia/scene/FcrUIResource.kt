/*
 * Serializable holder of optional virtual background image and video lists plus sound effect
 * audios.
 */
package cn.jalvilia.scene

import java.io.Serializable

class FcrUIResource(
    var virtualBackgroundImages: Array<String>? = null,
    var virtualBackgroundVideos: Array<String>? = null,
    var soundEffectAudios: FcrUISoundEffectAudios? = null
): Serializable
