/*
 * Sizes a panel for the current orientation: the caller gives the width and height wanted on a
 * phone and on a tablet, and the implementation applies the pair for the device at hand. A
 * factor set for a device and orientation replaces the given size by that share of the screen.
 */
package cn.jalvilia.ui.foundation.resize

import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior

interface IFcrViewResize {

    fun resizeViewPortrait(
        view: View,
        viewExpectedWidthPhone: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        viewExpectedHeightPhone: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        viewExpectedWidthTablet: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        viewExpectedHeightTablet: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    )

    fun resizeViewLandscape(
        view: View,
        viewExpectedWidthPhone: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        viewExpectedHeightPhone: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        viewExpectedWidthTablet: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        viewExpectedHeightTablet: Int = ViewGroup.LayoutParams.WRAP_CONTENT
    )

    /**
     * The same size on phones and tablets.
     */
    fun resizeViewPortrait(view: View, width: Int, height: Int) {
        resizeViewPortrait(view, width, height, width, height)
    }

    fun resizeViewLandscape(view: View, width: Int, height: Int) {
        resizeViewLandscape(view, width, height, width, height)
    }

    fun setBehavior(behavior: BottomSheetBehavior<View>?)

    fun setFactor(
        tabletPortraitWidthFactor: Double?,
        tabletPortraitHeightFactor: Double?,
        tabletLandscapeWidthFactor: Double?,
        tabletLandscapeHeightFactor: Double?,
        phonePortraitWidthFactor: Double?,
        phonePortraitHeightFactor: Double?,
        phoneLandscapeWidthFactor: Double?,
        phoneLandscapeHeightFactor: Double?
    )
}
