/*
 * Picks a layout strategy from orientation and device type for the mix speaker window. Each
 * strategy returns a RectF of per-edge amounts, which differ for video and audio content and for
 * full and normal screen. Each strategy reads its dimension resources once, when it is
 * constructed, so the values reflect the context it was built with.
 */
package cn.jalvilia.video.mix

import android.content.Context
import android.graphics.RectF
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.utils.dp

class FcrMixSpeakerLayout {

    interface ILayout {
        fun layout(isFull: Boolean, isVideo: Boolean): RectF
    }

    companion object {
        /**
         * One all-zero instance is handed to every landscape video caller, so any change a caller
         * makes to it is seen by all later callers.
         */
        private val windowVideoRectF = RectF(0f, 0f, 0f, 0f)

        /**
         * Portrait is checked first, so a tablet in portrait gets the portrait layout and only
         * landscape tablets get the pad layout.
         */
        fun buildLayout(context: Context, isPortrait: Boolean): ILayout {
            return when {
                isPortrait -> SpeakerPortraitWindowLayout(context)
                FcrDeviceUtils.isTablet(context) -> PadLandscapeWindowLayout(context)
                else -> LandscapeWindowLayout(context)
            }
        }
    }

    class SpeakerPortraitWindowLayout(val context: Context) : ILayout {

        private val statusBarHeight = FcrDeviceUtils.getStatusBarHeight(context)
        private val fcrStatusBarHeight = context.resources.getDimension(R.dimen.fcr_status_bar_height)
        private val fcrSceneBottomBarHeight = context.resources.getDimension(R.dimen.fcr_bottom_bar_height)

        /**
         * For video, only the top is set: the system status bar height alone in full screen, plus
         * the app's status bar height otherwise. Audio adds 10dp sides and a bottom of 12dp in
         * full screen, or the bottom bar height otherwise.
         */
        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            return if (isVideo) {
                if (isFull) RectF(0.0f, statusBarHeight.toFloat(), 0.0f, 0.0f)
                else RectF(0.0f, fcrStatusBarHeight + statusBarHeight, 0.0f, 0.0f)
            } else {
                if (isFull) RectF(
                    10.dp,
                    statusBarHeight.toFloat(),
                    10.dp,
                    12.dp
                )
                else RectF(
                    10.dp,
                    statusBarHeight + fcrStatusBarHeight,
                    10.dp,
                    fcrSceneBottomBarHeight
                )
            }
        }
    }

    class LandscapeWindowLayout(val context: Context) : ILayout {

        private val fcrStatusBarHeight = context.resources.getDimension(R.dimen.fcr_status_bar_land_height)

        /**
         * Video is all zeros in both modes. Audio keeps 10dp sides and a 12dp bottom, and its top
         * changes from 12dp in full screen to the landscape status bar height otherwise.
         */
        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            return if (isVideo) {
                windowVideoRectF
            } else if (isFull) {
                RectF(10.dp, 12.dp, 10.dp, 12.dp)
            } else {
                RectF(10.dp, fcrStatusBarHeight, 10.dp, 12.dp)
            }
        }
    }

    class PadLandscapeWindowLayout(val context: Context) : ILayout {

        private val bottom = context.resources.getDimension(R.dimen.fcr_bottom_bar_height)
        private val top = context.resources.getDimension(R.dimen.fcr_status_bar_height)

        /**
         * Outside full screen, audio reserves both the status bar and the bottom bar heights, with
         * 15dp on each side.
         */
        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            return if (isVideo) {
                windowVideoRectF
            } else if (isFull) {
                RectF(AUDIO_HORIZONTAL_SPACE, 12.dp, AUDIO_HORIZONTAL_SPACE, 12.dp)
            } else {
                RectF(AUDIO_HORIZONTAL_SPACE, top, AUDIO_HORIZONTAL_SPACE, bottom)
            }
        }

        companion object {
            /**
             * Computed once for the class, not once per context.
             */
            private val AUDIO_HORIZONTAL_SPACE = 15f.dp
        }
    }
}
