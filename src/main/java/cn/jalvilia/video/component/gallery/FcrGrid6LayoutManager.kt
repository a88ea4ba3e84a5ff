/*
 * Arranges gallery children in an evenly divided grid of 3 rows by 2 columns in portrait and 2
 * rows by 3 columns in landscape, with spacing pixels between cells. onMeasure chooses rows and
 * columns from the orientation and stores them. onLayout recomputes the cell size from its own
 * bounds using those values, so it needs onMeasure to run first.
 */
package cn.jalvilia.video.component.gallery

import android.view.View.MeasureSpec
import android.view.ViewGroup

import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.video.component.FcrUIGalleryComponent

/**
 * 竖屏 3 x 2, 横屏 2 x 3
 */
class FcrGrid6LayoutManager(
    private val spacing: Int,
) : FcrUIGalleryComponent.ILayoutManager {

    private var rows = 0

    private var columns = 0

    override fun onMeasure(parent: ViewGroup, widthSpec: Int, heightSpec: Int) {
        val width = MeasureSpec.getSize(widthSpec)
        val height = MeasureSpec.getSize(heightSpec)
        if (FcrDeviceUtils.isPortrait(parent.context)) {
            rows = 3
            columns = 2
        } else {
            rows = 2
            columns = 3
        }
        val cellW = (width - spacing * (columns - 1)) / columns
        val cellH = (height - spacing * (rows - 1)) / rows
        val cellMeasureSpecW = MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY)
        val cellMeasureSpecH = MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            child.measure(cellMeasureSpecW, cellMeasureSpecH)
        }
    }

    override fun onLayout(parent: ViewGroup, changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val w = r - l
        val h = b - t
        val cellW = (w - spacing * (columns - 1)) / columns
        val cellH = (h - spacing * (rows - 1)) / rows
        for (i in 0 until parent.childCount) {
            // Children fill row by row. For example, in landscape child 4 gets row 4 / 3 = 1 and
            // column 4 % 3 = 1, the middle of the second row.
            val row = i / columns
            val column = i % columns
            val left = column * (cellW + spacing)
            val top = row * (cellH + spacing)
            val right = left + cellW
            val bottom = top + cellH
            val child = parent.getChildAt(i)
            child.layout(left, top, right, bottom)
        }
    }

}
