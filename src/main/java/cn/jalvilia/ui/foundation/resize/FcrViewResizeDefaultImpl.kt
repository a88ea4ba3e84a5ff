/*
 * Default IFcrViewResize: writes the width and height for the device type (phone or tablet) into
 * the view's layout params, or the screen share that a factor asks for.
 */
package cn.jalvilia.ui.foundation.resize

import android.view.View
import android.view.ViewGroup
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior

open class FcrViewResizeDefaultImpl : IFcrViewResize {

    /**
     * Set through setBehavior and read by subclasses in onResized; it stays null for views that
     * are not in a bottom sheet.
     */
    protected var sheetBehavior: BottomSheetBehavior<View>? = null

    /**
     * Width and height factors, in the order of setFactor: tablet portrait, tablet landscape,
     * phone portrait, phone landscape.
     */
    private val factors = arrayOfNulls<Double>(8)

    override fun resizeViewPortrait(
        view: View,
        viewExpectedWidthPhone: Int,
        viewExpectedHeightPhone: Int,
        viewExpectedWidthTablet: Int,
        viewExpectedHeightTablet: Int
    ) {
        // Passes portrait=true so that resize picks the portrait factor pair.
        resize(view, true, viewExpectedWidthPhone, viewExpectedHeightPhone, viewExpectedWidthTablet, viewExpectedHeightTablet)
    }

    override fun resizeViewLandscape(
        view: View,
        viewExpectedWidthPhone: Int,
        viewExpectedHeightPhone: Int,
        viewExpectedWidthTablet: Int,
        viewExpectedHeightTablet: Int
    ) {
        // Passes portrait=false so that resize picks the landscape factor pair.
        resize(view, false, viewExpectedWidthPhone, viewExpectedHeightPhone, viewExpectedWidthTablet, viewExpectedHeightTablet)
    }

    override fun setBehavior(behavior: BottomSheetBehavior<View>?) {
        this.sheetBehavior = behavior
    }

    /**
     * Each call overwrites all eight factors, and a null factor makes that dimension fall back to
     * the fixed size passed to resize.
     */
    override fun setFactor(
        tabletPortraitWidthFactor: Double?,
        tabletPortraitHeightFactor: Double?,
        tabletLandscapeWidthFactor: Double?,
        tabletLandscapeHeightFactor: Double?,
        phonePortraitWidthFactor: Double?,
        phonePortraitHeightFactor: Double?,
        phoneLandscapeWidthFactor: Double?,
        phoneLandscapeHeightFactor: Double?
    ) {
        factors[0] = tabletPortraitWidthFactor
        factors[1] = tabletPortraitHeightFactor
        factors[2] = tabletLandscapeWidthFactor
        factors[3] = tabletLandscapeHeightFactor
        factors[4] = phonePortraitWidthFactor
        factors[5] = phonePortraitHeightFactor
        factors[6] = phoneLandscapeWidthFactor
        factors[7] = phoneLandscapeHeightFactor
    }

    private fun resize(view: View, portrait: Boolean, phoneWidth: Int, phoneHeight: Int, tabletWidth: Int, tabletHeight: Int) {
        val context = view.context
        val tablet = FcrDeviceUtils.isTablet(context)
        // Tablets start at slot 0 and phones at slot 4, with landscape adding 2; a landscape
        // tablet therefore reads factors[2] for width and factors[3] for height.
        val index = (if (tablet) 0 else 4) + (if (portrait) 0 else 2)
        val screenWidth = FcrDeviceUtils.getScreenWidth(context)
        val screenHeight = FcrDeviceUtils.getScreenHeight(context)
        // A factor scales the screen width, so 1200 px at 0.5 gives 600; without a factor the
        // fixed phone or tablet width is used, and each dimension decides this independently.
        val width = factors[index]?.let { (screenWidth * it).toInt() } ?: if (tablet) tabletWidth else phoneWidth
        val height = factors[index + 1]?.let { (screenHeight * it).toInt() } ?: if (tablet) tabletHeight else phoneHeight
        // Existing params are reused so that margins and their subtype are kept; plain params are
        // created only when the view has none.
        val params = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
        params.width = width
        params.height = height
        // Reassigning layoutParams makes the view request a new layout with the new size.
        view.layoutParams = params
        // The hook runs after the params are set and receives the computed height.
        onResized(view, height)
    }

    /**
     * Does nothing by default; subclasses override it to react to the new size.
     */
    protected open fun onResized(view: View, height: Int) {
    }
}
