/*
 * Picks and computes per-side spacing for the gallery video area. The companion chooses one of six
 * FcrILayout implementations by orientation and, in landscape, by whether FcrDeviceUtils reports a
 * tablet. The caller then calls layout on that object to get a new RectF whose four fields hold
 * left, top, right and bottom distances. Orientation is fixed once an instance is built, so a
 * rotation needs a fresh call to the factory. isFull switches between a tighter full-screen
 * spacing and one that clears the top and bottom bars.
 */
package cn.jalvilia.video.bigsmall.ui.page

import android.content.Context
import android.graphics.RectF

import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.utils.dp

class FcrGalleryVideoLayout {

    companion object {
        /**
         * Portrait is checked before isTablet, so a tablet held upright gets PortraitFloatLayout,
         * the same as a phone.
         */
        fun buildFloatLayout(context: Context, isPortrait: Boolean): FcrILayout {
            return if (isPortrait) PortraitFloatLayout(context)
            else if (FcrDeviceUtils.isTablet(context)) FcrPadLandscapeFloatLayout(context)
            else FcrLandscapeFloatLayout(context)
        }

        fun buildWindowLayout(context: Context, isPortrait: Boolean): FcrILayout {
            return if (isPortrait) FcrPortraitWindowLayout(context)
            else if (FcrDeviceUtils.isTablet(context)) FcrPadLandscapeWindowLayout(context)
            else FcrLandscapeWindowLayout(context)
        }

    }

    /**
     * Every implementation in this class builds a new RectF on each call, so a caller may keep or
     * change the result without affecting later calls.
     */
    interface FcrILayout {
        fun layout(isFull: Boolean, isVideo: Boolean): RectF
    }

    internal class PortraitFloatLayout constructor(val context: Context) : FcrILayout {

        private val fcrStatusBarHeight: Float = context.resources.getDimension(R.dimen.fcr_status_bar_height)
        private val fcrSceneBottomBarHeight: Float = context.resources.getDimension(R.dimen.fcr_bottom_bar_height)

        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            // Read on every call rather than cached, so the top follows the system status bar
            // height at the time of layout.
            val statusBarHeight = FcrDeviceUtils.getStatusBarHeight(context)
            return if (isFull) {
                // Full mode leaves out the bar resource. If the status bar reports 60 and 10.dp
                // comes to 30, the top is 90, and the bottom is always 24.dp.
                RectF(0F, statusBarHeight + 10.dp, 0F, 24.dp)
            } else {
                // Otherwise the top clears both the system status bar and fcr_status_bar_height,
                // and the bottom clears fcr_bottom_bar_height, each with 12.dp added.
                RectF(
                    0F,
                    statusBarHeight + fcrStatusBarHeight + 12.dp,
                    0F,
                    fcrSceneBottomBarHeight + 12.dp
                )
            }
        }
    }

    /**
     * Phone landscape uses the landscape bar height and never adds the system status bar height.
     */
    internal class FcrLandscapeFloatLayout constructor(val context: Context) : FcrILayout {
        private val fcrStatusBarHeight = context.resources.getDimension(R.dimen.fcr_status_bar_land_height)
        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            return if (isFull) {
                RectF(0F, 24.dp, 0F, 24.dp)
            } else {
                // The bottom is only 12.dp because no bottom bar height is added in phone
                // landscape.
                RectF(0F, fcrStatusBarHeight + 12.dp, 0F, 12.dp)
            }
        }
    }

    /**
     * Tablet landscape reuses the portrait bar dimensions, not fcr_status_bar_land_height.
     */
    internal class FcrPadLandscapeFloatLayout constructor(val context: Context) : FcrILayout {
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

    internal class FcrPortraitWindowLayout constructor(val context: Context) : FcrILayout {

        /**
         * Unlike PortraitFloatLayout, the height is read once at construction, so this instance
         * does not see later changes.
         */
        private val statusBarHeight: Int = FcrDeviceUtils.getStatusBarHeight(context)

        private val fcrStatusBarHeight: Float = context.resources.getDimension(R.dimen.fcr_status_bar_height)

        private val fcrSceneBottomBarHeight: Float =
            context.resources.getDimension(R.dimen.fcr_bottom_bar_height)

        /**
         * Both flags are ignored, so portrait window spacing is the same in and out of full mode.
         */
        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            val fcrRoomWindowMarginHorizontal = 10.dp

            // No gap is added beyond the bars: the top is exactly both bar heights, the bottom is
            // the bottom bar, and each side gets 10.dp.
            return RectF(
                fcrRoomWindowMarginHorizontal,
                statusBarHeight + fcrStatusBarHeight,
                fcrRoomWindowMarginHorizontal,
                fcrSceneBottomBarHeight
            )
        }
    }

    internal class FcrLandscapeWindowLayout constructor(val context: Context) : FcrILayout {
        private val fcrStatusBarHeight: Float = context.resources.getDimension(R.dimen.fcr_status_bar_land_height)
        private val marginHorizontal = context.resources.getDimension(R.dimen.fcr_room_gallery_margin_horizontal)
        private val marginVertical = context.resources.getDimension(R.dimen.fcr_room_gallery_margin_vertical)

        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            val bottom = marginVertical
            // Only the top depends on isFull. The sides and bottom always come from the gallery
            // margin resources.
            val top = if (isFull) marginVertical else fcrStatusBarHeight
            return RectF(marginHorizontal, top, marginHorizontal, bottom)
        }
    }

    internal class FcrPadLandscapeWindowLayout constructor(val context: Context) : FcrILayout {

        private val bottom: Float = context.resources.getDimension(R.dimen.fcr_bottom_bar_height)
        private val top:Float = context.resources.getDimension(R.dimen.fcr_status_bar_height)
        
        override fun layout(isFull: Boolean, isVideo: Boolean): RectF {
            val margin = 10.dp
            val bottomMargin = 12.dp
            val topMargin = 12.dp
            // Full mode ignores the bar heights and uses a fixed 12.dp top and bottom. Otherwise
            // the bar heights are used directly with no added gap.
            return if (isFull) {
                RectF(margin, topMargin, margin, bottomMargin)
            } else {
                RectF(margin, top, margin, bottom)
            }
        }
    }
}
