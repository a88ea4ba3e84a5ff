/*
 * Picks spacing values for the speaker-mode window by orientation and device, and returns them as
 * a RectF holding left, top, right and bottom amounts. buildLayout chooses one ILayout once from
 * the orientation and tablet check. Callers then ask that ILayout for a RectF, passing the
 * full-screen and video flags. Each implementation reads its dimension resources when it is built,
 * so the values follow the context given at that time.
 */
package cn.jalvilia.video.mix

import android.content.Context
import android.graphics.RectF

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.utils.dp

internal class FcrMixSpeakerModeLayout {
    interface ILayout {
        fun layout(isFull: Boolean, isVideo: Boolean): RectF
    }

    class LandscapeWindowLayout(val context: Context) : ILayout {

        private val fcrStatusBarHeight: Float = context.resources.getDimension(R.dimen.fcr_status_bar_land_height)

        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            return when {
                // isVideo is checked before isFull, so landscape video always gets the shared
                // all-zero RectF, whatever isFull is.
                isVideo -> windowVideoRectF
                isFull -> RectF(10.dp, 12.dp, 10.dp, 12.dp)
                else -> RectF(10.dp, fcrStatusBarHeight, 10.dp, 12.dp)
            }
        }
    }

    class PadLandscapeWindowLayout(val context: Context) : ILayout {

        companion object {
            private val AUDIO_HORIZONTAL_SPACE = 15f.dp
        }

        private val bottom: Float = context.resources.getDimension(R.dimen.fcr_bottom_bar_height)
        private val top: Float = context.resources.getDimension(R.dimen.fcr_status_bar_height)

        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            return when {
                isVideo -> windowVideoRectF
                isFull -> RectF(AUDIO_HORIZONTAL_SPACE, 12.dp, AUDIO_HORIZONTAL_SPACE, 12.dp)
                else -> RectF(AUDIO_HORIZONTAL_SPACE, top, AUDIO_HORIZONTAL_SPACE, bottom)
            }
        }
    }

    class SpeakerPortraitWindowLayout(val context: Context) : ILayout {

        private val statusBarHeight = FcrDeviceUtils.getStatusBarHeight(context)
        private val fcrStatusBarHeight: Float = context.resources.getDimension(R.dimen.fcr_status_bar_height)
        private val fcrSceneBottomBarHeight: Float = context.resources.getDimension(R.dimen.fcr_bottom_bar_height)

        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            return if (isVideo) {
                // Full-screen video keeps only the system status bar on top. Otherwise the app
                // status bar is added, e.g. 24 + 40 = 64 for a 24 system bar and a 40 dimension.
                if (isFull) RectF(0f, statusBarHeight.toFloat(), 0f, 0f)
                else RectF(0f, statusBarHeight + fcrStatusBarHeight, 0f, 0f)
            } else {
                if (isFull) RectF(10.dp, statusBarHeight.toFloat(), 10.dp, 12.dp)
                else RectF(10.dp, statusBarHeight + fcrStatusBarHeight, 10.dp, fcrSceneBottomBarHeight)
            }
        }
    }

    companion object {
        /**
         * Shared by both landscape layouts, so every video call returns this same instance.
         */
        private val windowVideoRectF = RectF(0f, 0f, 0f, 0f)

        fun buildLayout(context: Context, isPortrait: Boolean): ILayout {
            // Portrait is tested first, so a tablet in portrait still gets
            // SpeakerPortraitWindowLayout; only landscape splits on the tablet check.
            return when {
                isPortrait -> SpeakerPortraitWindowLayout(context)
                FcrDeviceUtils.isTablet(context) -> PadLandscapeWindowLayout(context)
                else -> LandscapeWindowLayout(context)
            }
        }
    }

}
