/*
 * Lays out every gallery child to fill the whole parent. Each child is measured at the parent's
 * full measured size and placed at the same origin, so later children draw over earlier ones.
 */
package cn.jalvilia.video.component.gallery

import android.view.View.MeasureSpec
import android.view.ViewGroup

import cn.jalvilia.video.component.FcrUIGalleryComponent

class FcrGrid1LayoutManager : FcrUIGalleryComponent.ILayoutManager {

    override fun onMeasure(parent: ViewGroup, widthSpec: Int, heightSpec: Int) {
        val width = MeasureSpec.getSize(widthSpec)
        val height = MeasureSpec.getSize(heightSpec)
        val cellMeasureSpecW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
        val cellMeasureSpecH = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            child.measure(cellMeasureSpecW, cellMeasureSpecH)
        }
    }

    override fun onLayout(parent: ViewGroup, changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val w = r - l
        val h = b - t
        for (i in 0 until parent.childCount) {
            // Bounds are relative to the parent, so the origin is 0,0 whatever l and t are.
            parent.getChildAt(i).layout(0, 0, w, h)
        }
    }

}
