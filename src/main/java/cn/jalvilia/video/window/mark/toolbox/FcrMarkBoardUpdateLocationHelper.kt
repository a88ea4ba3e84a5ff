/*
 * Works out where to put a floating panel beside an anchor view supplied by
 * IFcrMarkBoardLocationMode. Both entry points take the anchor's bounds and add an 8 dp margin to
 * the panel's size. screenMode 0 tests the space above and below the anchor, and screenMode 1
 * tests the space to its left and right; the side with more room wins, and the panel is centred on
 * that axis when neither side fits. fixed writes the result into the panel's translation using its
 * laid-out size. fixedWindow passes the result to a callback using the measured size, so the panel
 * must be measured first.
 */
package cn.jalvilia.video.window.mark.toolbox

import android.content.Context
import android.view.View

import cn.jalvilia.ui.R
import cn.jalvilia.video.window.mark.FcrMarkShareDeviceUtil
import cn.jalvilia.video.window.mark.IFcrMarkBoardLocationMode

object FcrMarkBoardUpdateLocationHelper {

    fun fixed(
        context: Context,
        fixedViewMode: IFcrMarkBoardLocationMode,
        targetView: View,
        screenWidth: Int,
        screenHeight: Int,
    ) {
        // The anchor's bounds come from its x and y, which are relative to its parent, and the
        // panel size from width and height, so targetView must already be laid out.
        val fixedView = fixedViewMode.getLocationView()
        val dp8 = context.resources.getDimensionPixelSize(R.dimen.dp_8)
        val array = IntArray(2)
        fixedView.getLocationOnScreen(array)
        val fixedLeft = fixedView.x.toInt()
        val fixedTop = fixedView.y.toInt()
        val fixedRight = fixedLeft + fixedView.width
        val fixedBottom = fixedTop + fixedView.height
        val viewMeasuredWidth = targetView.width + dp8
        val viewMeasuredHeight = targetView.height + dp8
        val mode = fixedViewMode.screenMode()
        when (mode) {
            // place above or below the anchor
            0 -> {
                // A side counts as free only if its gap is strictly larger than the panel height
                // plus the margin. Example with dp_8 at 16 px, a 200 px panel, screenHeight 2000,
                // anchor top 500 and bottom 600: the needed height is 216, both sides fit, and 284
                // is not greater than 1184, so the panel goes below at y 616.
                val hasTop = fixedTop > viewMeasuredHeight
                val hasBottom = screenHeight - fixedBottom > viewMeasuredHeight
                if (hasTop && hasBottom) {
                    if (fixedTop - viewMeasuredHeight > (screenHeight - fixedBottom) - viewMeasuredHeight) {
                        fixedPosition(targetView, fixedLeft, fixedTop - viewMeasuredHeight)
                    } else {
                        fixedPosition(targetView, fixedLeft, fixedBottom + dp8)
                    }
                } else if (hasTop) {
                    fixedPosition(targetView, fixedLeft, fixedTop - viewMeasuredHeight)
                } else if (hasBottom) {
                    fixedPosition(targetView, fixedLeft, fixedBottom + dp8)
                } else {
                    // With no room on either side, the panel keeps the anchor's left edge and is
                    // centred vertically.
                    fixedPosition(targetView, fixedLeft, (screenHeight - viewMeasuredHeight) / 2)
                }
            }
            // place left or right of the anchor
            1 -> {
                val hasLeft = fixedLeft > viewMeasuredWidth
                val hasRight = screenWidth - fixedRight > viewMeasuredWidth
                if (hasLeft && hasRight) {
                    // Left wins only with strictly more spare room, so a tie places the panel on
                    // the right, at fixedRight plus the margin.
                    if (fixedLeft - viewMeasuredWidth > (screenWidth - fixedRight) - viewMeasuredWidth) {
                        fixedPosition(targetView, fixedLeft - viewMeasuredWidth, fixedTop)
                    } else {
                        fixedPosition(targetView, fixedRight + dp8, fixedTop)
                    }
                } else if (hasLeft) {
                    fixedPosition(targetView, fixedLeft - viewMeasuredWidth, fixedTop)
                } else if (hasRight) {
                    fixedPosition(targetView, fixedRight + dp8, fixedTop)
                } else {
                    fixedPosition(targetView, (screenWidth - viewMeasuredWidth) / 2, fixedTop)
                }
            }
        }
    }


    /**
     * Translation is an offset from the view's layout position, so x and y end up relative to
     * where the parent placed targetView.
     */
    fun fixedPosition(
        targetView: View,
        x: Int,
        y: Int
    ) {
        targetView.translationX = x.toFloat()
        targetView.translationY = y.toFloat()
    }


    /**
     * Same decision as fixed, but the positions are delivered through callback as window
     * coordinates instead of being applied to the view. Without a callback, the method computes
     * the position and has no effect.
     */
    fun fixedWindow(
        context: Context,
        fixedViewMode: IFcrMarkBoardLocationMode,
        targetView: View,
        callback: ((left: Int, top: Int) -> Unit)? = null
    ) {
        val screenWidth = FcrMarkShareDeviceUtil.getScreenWidth(context)
        val screenHeight = FcrMarkShareDeviceUtil.getScreenHeight(context)
        val fixedView = fixedViewMode.getLocationView()
        val dp8 = context.resources.getDimensionPixelSize(R.dimen.dp_8)
        val isPortrait = FcrMarkShareDeviceUtil.isPortrait(context)
        val array = IntArray(2)
        fixedView.getLocationOnScreen(array)
        // In landscape the status bar height is subtracted from the on-screen x, and in portrait
        // it is subtracted from y, before the space tests run.
        val fixedLeft = if (!isPortrait) {
            val offset = FcrMarkShareDeviceUtil.statusBarHeight(context)
            array[0] - offset
        } else {
            array[0]
        }
        val fixedTop = if (isPortrait) {
            val offset = FcrMarkShareDeviceUtil.statusBarHeight(context)
            array[1] - offset
        } else {
            array[1]
        }
        val fixedRight = fixedLeft + fixedView.width
        val fixedBottom = fixedTop + fixedView.height
        // measuredWidth and measuredHeight are used because the panel is not attached to a window
        // yet and has no laid-out size.
        val viewMeasuredWidth = targetView.measuredWidth + dp8
        val viewMeasuredHeight = targetView.measuredHeight + dp8
        val mode = fixedViewMode.screenMode()
        when (mode) {
            // place above or below the anchor
            0 -> {
                val hasTop = fixedTop > viewMeasuredHeight
                val hasBottom = screenHeight - fixedBottom > viewMeasuredHeight
                if (hasTop && hasBottom) {
                    if (fixedTop - viewMeasuredHeight > (screenHeight - fixedBottom) - viewMeasuredHeight) {
                        callback?.invoke(fixedLeft,fixedTop - viewMeasuredHeight)
                    } else {
                        callback?.invoke(fixedLeft, fixedBottom + dp8)
                    }
                } else if (hasTop) {
                    callback?.invoke(fixedLeft, fixedTop - viewMeasuredHeight)
                } else if (hasBottom) {
                    callback?.invoke(fixedLeft, fixedBottom + dp8)
                } else {
                    // Fallback example: screenHeight 2000 and a needed height of 216 give y =
                    // (2000 - 216) / 2 = 892.
                    callback?.invoke(fixedLeft, (screenHeight - viewMeasuredHeight) / 2)
                }
            }
            // place left or right of the anchor
            1 -> {
                val hasLeft = fixedLeft > viewMeasuredWidth
                val hasRight = screenWidth - fixedRight > viewMeasuredWidth
                if (hasLeft && hasRight) {
                    if (fixedLeft - viewMeasuredWidth > (screenWidth - fixedRight) - viewMeasuredWidth) {
                        callback?.invoke(fixedLeft - viewMeasuredWidth, fixedTop)
                    } else {
                        callback?.invoke(fixedRight + dp8, fixedTop)
                    }
                } else if (hasLeft) {
                    callback?.invoke(fixedLeft - viewMeasuredWidth, fixedTop)
                } else if (hasRight) {
                    callback?.invoke(fixedRight + dp8, fixedTop)
                } else {
                    // With no room left or right, the panel keeps the anchor's top and is centred
                    // horizontally.
                    callback?.invoke((screenWidth - viewMeasuredWidth) / 2, fixedTop)
                }
            }
        }
    }

}
