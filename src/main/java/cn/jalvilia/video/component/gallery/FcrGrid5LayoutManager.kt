/*
 * Lays out gallery children in a grid of 3 rows by 2 columns in portrait and 2 rows by 3 columns
 * in landscape. In portrait the last child stretches to the full parent width. In landscape the
 * first row holds three cells and the second row two, each row is centered on its own, and cells
 * are capped at 16:9. onMeasure writes rows, columns, cellW and cellH into fields that onLayout
 * reads, so layout relies on a preceding measure at the current orientation.
 */
package cn.jalvilia.video.component.gallery

import android.view.View.MeasureSpec
import android.view.ViewGroup

import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.video.component.FcrUIGalleryComponent

/**
 * 竖屏 3 x 2, 横屏 2 x 3
 */
class FcrGrid5LayoutManager(
    private val spacing: Int,
) : FcrUIGalleryComponent.ILayoutManager {

    private var rows = 0
    private var columns = 0

    private var cellW = 0
    private var cellH = 0

    override fun onMeasure(parent: ViewGroup, widthSpec: Int, heightSpec: Int) {
        val width = MeasureSpec.getSize(widthSpec)
        val height = MeasureSpec.getSize(heightSpec)
        if (FcrDeviceUtils.isPortrait(parent.context)) {
            rows = 3
            columns = 2
            cellH = (height - spacing * (rows - 1)) / rows
            cellW = (width - spacing * (columns - 1)) / columns
            val cellMeasureSpecH = MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY)
            val cellMeasureSpecW = MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY)
            val lastMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
            for (i in 0 until parent.childCount) {
                // With five children the last one is index 4, alone on row 2, so it gets the full
                // width instead of one column.
                if (i == parent.childCount - 1) {
                    parent.getChildAt(i).measure(lastMeasureSpec, cellMeasureSpecH)
                } else {
                    parent.getChildAt(i).measure(cellMeasureSpecW, cellMeasureSpecH)
                }
            }
        } else {
            rows = 2
            columns = 3
            cellH = (height - spacing * (rows - 1)) / rows
            cellW = (width - spacing * (columns - 1)) / columns
            val cellMeasureSpecH = MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY)
            // For example, with height 600 and spacing 10, cellH is 295 and max is about 524.4.
            // Three capped cells need about 1593, which is more than width 1200, so cellW stays
            // (1200 - 20) / 3 = 393.
            val max = cellH * 16f / 9
            if ((max * columns + spacing * (columns - 1)) <= width) {
                cellW = max.toInt()
            }
            val cellMeasureSpecW = MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY)
            for (i in 0 until parent.childCount) {
                parent.getChildAt(i).measure(cellMeasureSpecW, cellMeasureSpecH)
            }
        }
    }

    override fun onLayout(parent: ViewGroup, changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        if (FcrDeviceUtils.isPortrait(parent.context)) {
            for (i in 0 until parent.childCount) {
                val row = i / columns
                val column = i % columns
                val top = row * (cellH + spacing)
                val left = column * (cellW + spacing)
                val right = if (i == parent.childCount - 1) {
                    left + width // 最后一个全宽
                } else {
                    left + cellW
                }
                val bottom = top + cellH
                parent.getChildAt(i).layout(left, top, right, bottom)
            }
        } else {
            // Each row has its own left margin. Continuing the example, row 0 starts at (1200 -
            // 1179 - 20) / 2 = 0 and row 1 at (1200 - 786 - 10) / 2 = 202.
            val startLeftRow0 = (width - (cellW * 3) - spacing * 2) / 2
            val startLeftRow1 = (width - (cellW * 2) - spacing) / 2
            for (i in 0 until parent.childCount) {
                val row = i / columns
                val column = i % columns
                val top = row * (cellH + spacing)
                val bottom = top + cellH
                val left = if (row < 1) { // row = 0
                    column * (cellW + spacing) + startLeftRow0 // 前三个
                } else { // row = 1
                    column * (cellW + spacing) + startLeftRow1 // 后两个
                }
                val right = left + cellW
                parent.getChildAt(i).layout(left, top, right, bottom)
            }
        }
    }

}
