/*
 * Turns a display rotation into this package's orientation codes and sorts those codes into
 * portrait or landscape. Other code shares the current orientation through the mutable
 * currentOrientation, which starts at PORTRAIT.
 */
package cn.jalvilia.video.window.mark

import android.content.Context
import android.view.Surface

class FcrMarkBoardOrientation(private val context: Context) {

    companion object {
        const val PORTRAIT = 1
        const val LANDSCAPE = 2
        const val REVERSE_LANDSCAPE = -9807
        const val REVERSE_PORTRAIT = -9806

        var currentOrientation = PORTRAIT

        fun isPortrait(orientation: Int) =
            orientation == PORTRAIT || orientation == REVERSE_PORTRAIT

        fun isLandscape(orientation: Int) =
            orientation == LANDSCAPE || orientation == REVERSE_LANDSCAPE

        /**
         * A rotation outside the four Surface constants falls back to PORTRAIT. For example,
         * ROTATION_180 gives REVERSE_PORTRAIT, which isPortrait still accepts.
         */
        fun transfer(rotation: Int) = when (rotation) {
            Surface.ROTATION_0 -> PORTRAIT
            Surface.ROTATION_90 -> LANDSCAPE
            Surface.ROTATION_180 -> REVERSE_PORTRAIT
            Surface.ROTATION_270 -> REVERSE_LANDSCAPE
            else -> PORTRAIT
        }
    }
}
