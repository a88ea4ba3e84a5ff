/*
 * Works out where the chat panel sits in the main room, in pixels, for float mode and window mode.
 * Each mode has a portrait, phone-landscape and tablet-landscape variant. The two factory methods
 * pick the variant from orientation and FcrDeviceUtils.isTablet. Callers then ask that variant for
 * a RectF from isFull and isVideo. The rectangle carries insets rather than corners: top and
 * bottom hold margins, as the window layouts' local names show, and left and right come from the
 * shared windowVideoRectF.
 */
package cn.jalvilia.ui.room

import android.content.Context
import android.graphics.RectF
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.utils.dp

class FcrMainRoomChatLayout {

    companion object {
        /**
         * Shared by every layout for its left and right values. Nothing in this file writes to it,
         * so both read as 0f.
         */
        private val windowVideoRectF = RectF(0f, 0f, 0f, 0f)

        /**
         * Portrait always gives PortraitFloatLayout, even on a tablet. Only landscape checks for a
         * tablet.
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
    }

    class PortraitFloatLayout(
        val context: Context,
    ) : ILayout {
        /**
         * getDimension resolves these resource values to pixels once, when the layout is built.
         */
        private val fcrStatusBarHeight: Float = context.resources.getDimension(R.dimen.fcr_status_bar_height)
        private val fcrSceneBottomBarHeight: Float = context.resources.getDimension(R.dimen.fcr_bottom_bar_height)

        override fun layout(
            isFull: Boolean,
            isVideo: Boolean
        ): RectF {
            // Read on every call here, while PortraitWindowLayout caches it at construction.
            val statusBarHeight = FcrDeviceUtils.getStatusBarHeight(context)
            // isVideo plays no part in float layouts. For example, not full gives top = statusBar
            // + fcrStatusBarHeight + 12dp and bottom = bottomBar + 12dp.
            return if (isFull) {
                RectF(
                    0f,
                    statusBarHeight + 10.dp,
                    windowVideoRectF.right,
                    24.dp
                )
            } else {
                RectF(
                    0f,
                    statusBarHeight + fcrStatusBarHeight + 12.dp,
                    windowVideoRectF.right,
                    fcrSceneBottomBarHeight + 12.dp
                )
            }
        }
    }

    class LandscapeFloatLayout(
        val context: Context,
    ) : ILayout {
        /**
         * Landscape uses the separate land-height dimension for the top bar.
         */
        private val fcrStatusBarHeight: Float = context.resources.getDimension(R.dimen.fcr_status_bar_land_height)

        override fun layout(
            isFull: Boolean,
            isVideo: Boolean
        ): RectF {
            // The full landscape float ignores the system status bar and uses a fixed 24dp at top
            // and bottom.
            return if (isFull) {
                RectF(
                    0f,
                    24.dp,
                    windowVideoRectF.right,
                    24.dp
                )
            } else {
                RectF(
                    0f,
                    fcrStatusBarHeight + 12.dp,
                    windowVideoRectF.right,
                    12.dp
                )
            }
        }
    }

    class PadLandscapeFloatLayout(
        val context: Context,
    ) : ILayout {
        /**
         * The tablet landscape layout reuses the portrait bar dimensions, not the land-height one.
         */
        private val bottom: Float = context.resources.getDimension(R.dimen.fcr_bottom_bar_height)
        private val top: Float = context.resources.getDimension(R.dimen.fcr_status_bar_height)

        override fun layout(
            isFull: Boolean,
            isVideo: Boolean
        ): RectF {
            return if (isFull) {
                RectF(
                    0f,
                    24.dp,
                    windowVideoRectF.right,
                    24.dp
                )
            } else {
                RectF(
                    0f,
                    top + 12.dp,
                    windowVideoRectF.right,
                    bottom + 12.dp
                )
            }
        }
    }

    class PortraitWindowLayout(
        val context: Context,
    ) : ILayout {
        private val statusBarHeight = FcrDeviceUtils.getStatusBarHeight(context)
        private val fcrStatusBarHeight: Float = context.resources.getDimension(R.dimen.fcr_status_bar_height)
        private val fcrSceneBottomBarHeight: Float = context.resources.getDimension(R.dimen.fcr_bottom_bar_height)

        override fun layout(
            isFull: Boolean,
            isVideo: Boolean
        ): RectF {
            // In full mode, only the system status bar is kept clear at the top. Otherwise the
            // scene's own top bar is stacked on it. Bottom: full gives 40dp for video or 58dp
            // otherwise, and not full gives the bottom bar plus 10dp for video or plus 40dp
            // otherwise.
            var topMargin = 0f
            var bottomMargin = 0f
            if (isFull) {
                topMargin = statusBarHeight.toFloat()
                bottomMargin = if (isVideo) 40.dp else 58.dp
            } else {
                topMargin = statusBarHeight + fcrStatusBarHeight
                bottomMargin = if (isVideo) {
                    fcrSceneBottomBarHeight + 10.dp
                } else {
                    fcrSceneBottomBarHeight + 40.dp
                }
            }
            return RectF(windowVideoRectF.left, topMargin, windowVideoRectF.right, bottomMargin)
        }
    }

    class LandscapeWindowLayout(
        val context: Context,
    ) : ILayout {
        private val fcrStatusBarHeight: Float = context.resources.getDimension(R.dimen.fcr_status_bar_land_height)

        override fun layout(
            isFull: Boolean,
            isVideo: Boolean
        ): RectF {
            // The top depends only on isFull and the bottom only on isVideo, so full and non-full
            // share a bottom margin.
            val topMargin = if (isFull) 12f.dp else fcrStatusBarHeight
            val bottomMargin = if (isVideo) 40.dp else 58.dp
            return RectF(windowVideoRectF.left, topMargin, windowVideoRectF.right, bottomMargin)
        }
    }

    class PadLandscapeWindowLayout(
        val context: Context,
    ) : ILayout {
        private val bottom: Float = context.resources.getDimension(R.dimen.fcr_bottom_bar_height)
        private val top: Float = context.resources.getDimension(R.dimen.fcr_status_bar_height)

        override fun layout(
            isFull: Boolean,
            isVideo: Boolean
        ): RectF {
            // Four cases. Full with video gives a 40dp bottom, full without video gives 52dp, not
            // full with video gives the bar plus 12dp, and not full without video gives the bar
            // plus 40dp. The top is 12dp when full, otherwise the bar height.
            val topMargin = if (isFull) 12f.dp else top
            val bottomMargin = if (isVideo) {
                if (isFull) {
                    40.dp
                } else {
                    bottom + 12f.dp
                }
            } else {
                if (isFull) {
                    52.dp
                } else {
                    40.dp + bottom
                }
            }
            return RectF(windowVideoRectF.left, topMargin, windowVideoRectF.right, bottomMargin)
        }
    }

    /**
     * Every variant returns a fresh RectF on each call, so callers may keep or change it.
     */
    interface ILayout {
        fun layout(
            isFull: Boolean,
            isVideo: Boolean,
        ): RectF
    }
}
