/*
 * Computes per-side spacing for the speaker video area. It follows the same factory rule as the
 * gallery layouts: portrait first, then tablet versus phone landscape. The float variants give the
 * same numbers as the gallery float variants. The window variants differ: when isVideo is true
 * they all return windowVideoRectF, a single all-zero RectF held in the companion and shared by
 * every instance. Only the non-video case builds fresh spacing that depends on isFull.
 */
package cn.jalvilia.video.bigsmall.ui.page

import android.content.Context
import android.graphics.RectF

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.utils.dp

class FcrSpeakerVideoLayout {

    companion object {
        /**
         * isTablet is only consulted in landscape, so a tablet in portrait gets
         * PortraitFloatLayout.
         */
        fun buildFloatLayout(context: Context, isPortrait: Boolean): ILayout {
            return if (isPortrait) {
                PortraitFloatLayout(context)
            } else {
                if (FcrDeviceUtils.isTablet(context)) {
                    PadLandscapeFloatLayout(context)
                } else {
                    LandscapeFloatLayout(context)
                }
            }
        }

        /**
         * Uses the same selection order as buildFloatLayout, returning the window variants
         * instead.
         */
        fun buildWindowLayout(context: Context, isPortrait: Boolean): ILayout {
            return if (isPortrait) {
                PortraitWindowLayout(context)
            } else {
                if (FcrDeviceUtils.isTablet(context)) {
                    PadLandscapeWindowLayout(context)
                } else {
                    LandscapeWindowLayout(context)
                }
            }
        }

        /**
         * A single instance is returned by reference from every window layout's video case, so any
         * change a caller makes to it is seen by all later video layouts.
         */
        private val windowVideoRectF = RectF(0f, 0f, 0f, 0f)
    }

    interface ILayout {
        fun layout(isFull: Boolean, isVideo: Boolean): RectF
    }



    internal class PortraitFloatLayout constructor(val context: Context) : ILayout {

        private val fcrStatusBarHeight: Float = context.resources.getDimension(R.dimen.fcr_status_bar_height)
        private val fcrSceneBottomBarHeight: Float = context.resources.getDimension(R.dimen.fcr_bottom_bar_height)

        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            // Read per call, unlike PortraitWindowLayout, which caches the height at construction.
            val statusBarHeight = FcrDeviceUtils.getStatusBarHeight(context)
            return if (isFull) {
                // If the status bar reports 60 and 10.dp is 30, the top is 90. The bottom is a
                // fixed 24.dp.
                RectF(0F, statusBarHeight + 10.dp, 0F, 24.dp)
            } else {
                RectF(
                    0F,
                    statusBarHeight + fcrStatusBarHeight + 12.dp,
                    0F,
                    fcrSceneBottomBarHeight + 12.dp
                )
            }
        }
    }

    internal class LandscapeFloatLayout constructor(val context: Context) : ILayout {
        /**
         * The landscape bar height is used here, and no system status bar height is added.
         */
        private val fcrStatusBarHeight = context.resources.getDimension(R.dimen.fcr_status_bar_land_height)
        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            return if (isFull) {
                RectF(0F, 24.dp, 0F, 24.dp)
            } else {
                RectF(0F, fcrStatusBarHeight + 12.dp, 0F, 12.dp)
            }
        }
    }

    /**
     * Tablet landscape keeps the portrait bar dimensions for both top and bottom, each padded by
     * 12.dp when not full.
     */
    internal class PadLandscapeFloatLayout constructor(val context: Context) : ILayout {
        private val bottom: Float = context.resources.getDimension(R.dimen.fcr_bottom_bar_height)
        private val top:Float = context.resources.getDimension(R.dimen.fcr_status_bar_height)
        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            return if (isFull) {
                RectF(0F, 24.dp, 0F, 24.dp)
            } else {
                RectF(0F, top + 12.dp, 0F, bottom + 12.dp)
            }
        }
    }

    internal class PortraitWindowLayout constructor(val context: Context) : ILayout {

        /**
         * Cached at construction, so a later change in status bar height is not reflected by this
         * instance.
         */
        private val statusBarHeight: Int = FcrDeviceUtils.getStatusBarHeight(context)

        private val fcrStatusBarHeight: Float = context.resources.getDimension(R.dimen.fcr_status_bar_height)

        private val fcrSceneBottomBarHeight: Float =
            context.resources.getDimension(R.dimen.fcr_bottom_bar_height)

        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            // The video case returns before any spacing is computed, so isFull has no effect on
            // it.
            return if (isVideo) {
                windowVideoRectF
            } else {
                val fcrRoomWindowMarginHorizontal = 10.dp
                if (isFull) {
                    // In full mode the top keeps only the system status bar (for example 60)
                    // without the app bar, and the bottom is 12.dp.
                    RectF(
                        fcrRoomWindowMarginHorizontal,
                        statusBarHeight.toFloat(),
                        fcrRoomWindowMarginHorizontal,
                        12.dp
                    )
                } else {
                    // Otherwise the top adds fcr_status_bar_height to the status bar, and the
                    // bottom is the bottom bar height with no extra gap.
                    RectF(
                        fcrRoomWindowMarginHorizontal,
                        statusBarHeight + fcrStatusBarHeight,
                        fcrRoomWindowMarginHorizontal,
                        fcrSceneBottomBarHeight
                    )
                }
            }
        }
    }

    internal class LandscapeWindowLayout constructor(val context: Context) : ILayout {
        private val fcrStatusBarHeight: Float = context.resources.getDimension(R.dimen.fcr_status_bar_land_height)
        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            // As in the portrait window layout, video ignores isFull and returns the shared rect.
            return if (isVideo) {
                windowVideoRectF
            } else {
                if (isFull) {
                    // Full mode uses a fixed 12.dp top and bottom with 10.dp sides.
                    RectF(10.dp, 12.dp, 10.dp, 12.dp)
                } else {
                    // Otherwise the top is the landscape bar height, and the bottom stays 12.dp
                    // because no bottom bar is added.
                    RectF(10.dp, fcrStatusBarHeight, 10.dp, 12.dp)
                }
            }
        }
    }

    internal class PadLandscapeWindowLayout constructor(val context: Context) : ILayout {

        private val bottom: Float = context.resources.getDimension(R.dimen.fcr_bottom_bar_height)
        private val top:Float = context.resources.getDimension(R.dimen.fcr_status_bar_height)
        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            // The video case is checked first here too, so both bar fields are only used for
            // non-video layouts.
            return if (isVideo) {
                windowVideoRectF
            } else {
                if (isFull) {
                    // AUDIO_HORIZONTAL_SPACE is 15F.dp, wider than the 10.dp sides used by the
                    // other window layouts.
                    RectF(AUDIO_HORIZONTAL_SPACE, 12.dp, AUDIO_HORIZONTAL_SPACE, 12.dp)
                } else {
                    // The top and bottom are the portrait bar heights themselves, with no added
                    // gap.
                    RectF(AUDIO_HORIZONTAL_SPACE, top, AUDIO_HORIZONTAL_SPACE, bottom)
                }
            }
        }

        companion object {
            // 左右间隔
            private val AUDIO_HORIZONTAL_SPACE = 15F.dp
        }
    }
}
