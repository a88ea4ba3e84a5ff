/*
 * Arranges gallery children in a two-cell grid, with spacing pixels between the cells. The cells
 * are stacked vertically in portrait and side by side in landscape. onMeasure picks the rows and
 * columns from the orientation and stores them in fields that onLayout reads, so onLayout depends
 * on onMeasure having run first for the current orientation.
 */
package cn.jalvilia.video.component.gallery

import android.view.View.MeasureSpec
import android.view.ViewGroup

import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.video.component.FcrUIGalleryComponent

/**
 * 竖屏 2 x 1, 横屏 1 x 2
 */
class FcrGrid2LayoutManager(
    private val spacing: Int,
) : FcrUIGalleryComponent.ILayoutManager {

    private var rows = 0
    private var columns = 0

    override fun onMeasure(parent: ViewGroup, widthSpec: Int, heightSpec: Int) {
        val width = MeasureSpec.getSize(widthSpec)
        val height = MeasureSpec.getSize(heightSpec)
        if (FcrDeviceUtils.isPortrait(parent.context)) {
            rows = 2
            columns = 1
        } else {
            rows = 1
            columns = 2
        }
        // Spacing sits only between cells. For example, portrait height 808 with spacing 8 gives
        // cellH (808 - 8) / 2 = 400, and integer division drops any odd remainder pixel.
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
            // Children fill row by row, so the second portrait child lands at top 400 + 8 = 408.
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
