/*
 * Lays out gallery children on a 2 x 2 grid where the last child is treated specially: in portrait
 * it spans the full width of its row, and in landscape it is centered horizontally. Landscape
 * cells are capped at a 16:9 width for their height, and the grid is centered. onMeasure computes
 * cellW and cellH into fields that onLayout reuses without recomputing, so layout must follow a
 * measure pass at the same size.
 */
package cn.jalvilia.video.component.gallery

import android.view.View.MeasureSpec
import android.view.ViewGroup

import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.video.component.FcrUIGalleryComponent

/**
 * 2 x 2
 */
class FcrGrid3LayoutManager(
    private val spacing: Int,
) : FcrUIGalleryComponent.ILayoutManager {

    private var rows = 2

    private var columns = 2

    private var cellW = 0
    private var cellH = 0

    override fun onMeasure(parent: ViewGroup, widthSpec: Int, heightSpec: Int) {
        val width = MeasureSpec.getSize(widthSpec)
        val height = MeasureSpec.getSize(heightSpec)
        cellH = (height - spacing * (rows - 1)) / rows
        cellW = (width - spacing * (columns - 1)) / columns
        val cellMeasureSpecH = MeasureSpec.makeMeasureSpec(cellH, MeasureSpec.EXACTLY)
        if (FcrDeviceUtils.isPortrait(parent.context)) {
            val cellMeasureSpecW = MeasureSpec.makeMeasureSpec(cellW, MeasureSpec.EXACTLY)
            val lastMeasureSpecW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
            for (i in 0 until parent.childCount) {
                if (i == parent.childCount - 1) {
                    parent.getChildAt(i).measure(lastMeasureSpecW, cellMeasureSpecH)
                } else {
                    parent.getChildAt(i).measure(cellMeasureSpecW, cellMeasureSpecH)
                }
            }
        } else {
            // This is the widest 16:9 cell for the row height. For example, height 600 and spacing
            // 10 give cellH 295 and max about 524.4. On width 1200 the two cells plus spacing need
            // about 1059, so cellW becomes 524; otherwise the even split is kept, which is already
            // narrower.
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
            // Centers the whole grid. With cellW 524 and width 1200 the margin is (1200 - 1048 -
            // 10) / 2 = 71.
            val startLeft = (width - (cellW * columns) - spacing * (columns - 1)) / 2
            for (i in 0 until parent.childCount) {
                val row = i / columns
                val column = i % columns
                val top = row * (cellH + spacing)
                val bottom = top + cellH
                // The last child ignores its column and is centered on its own row.
                val left = if (i == parent.childCount - 1) {
                    (width - cellW) / 2f
                } else {
                    column * (cellW + spacing) + startLeft
                }.toInt()
                val right = left + cellW
                parent.getChildAt(i).layout(left, top, right, bottom)
            }
        }
    }

}
