/*
 * Lays out gallery children as a 2 x 2 grid in both orientations, filling row by row. In portrait
 * the parent width and height are split evenly. In landscape each cell's width is capped at 16:9
 * of its height, and the grid is centered horizontally. onLayout reuses the cellW and cellH fields
 * set by onMeasure, so it expects a measure pass first.
 */
package cn.jalvilia.video.component.gallery

import android.view.View.MeasureSpec
import android.view.ViewGroup

import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.video.component.FcrUIGalleryComponent

/**
 * 横竖屏都是 2 x 2
 */
class FcrGrid4LayoutManager(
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
            for (i in 0 until parent.childCount) {
                parent.getChildAt(i).measure(cellMeasureSpecW, cellMeasureSpecH)
            }
        } else {
            // 2x2并排
            val max = cellH * 16f / 9
            // The cap applies only if two capped cells and one gap fit. For example, height 600,
            // spacing 10 and width 1200 give cellH 295 and cellW 524, while on a narrow width the
            // even split is kept.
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
                val right = left + cellW
                val bottom = top + cellH
                parent.getChildAt(i).layout(left, top, right, bottom)
            }
        } else {
            // Leftover width is split evenly on both sides; for cellW 524 on width 1200 each side
            // gets 71.
            val startLeft = (width - (cellW * columns) - spacing * (columns - 1)) / 2
            for (i in 0 until parent.childCount) {
                val row = i / columns
                val column = i % columns
                val top = row * (cellH + spacing)
                val left = column * (cellW + spacing) + startLeft
                val bottom = top + cellH
                val right = left + cellW
                parent.getChildAt(i).layout(left, top, right, bottom)
            }
        }
    }

}
