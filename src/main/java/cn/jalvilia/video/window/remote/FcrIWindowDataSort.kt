/*
 * Keeps window lists sorted by descending priority index. The find methods scan for the first
 * window ranked lower (end variant) or not higher (beginning variant), and the insert helpers add
 * the window at that position. Only getSortingPriority must be implemented, and every default
 * method depends on it.
 */
package cn.jalvilia.video.window.remote

import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowMainSortingPriority
import cn.jalvilia.video.window.model.FcrUIWindowData

interface FcrIWindowDataSort {

    /**
     * 资源池范围内
     */
    fun <T : FcrUIWindowData> resortInsertEndList(
        window: T,
        list: ArrayList<T>
    ) {
        // Example: with priorities [10, 5, 5, 2], a new 5 gets index 3, after both existing 5s,
        // because 5 > 2 is the first match.
        val index = findInsertEndIndex(getSortingPriority(window).index, list)
        list.add(index, window)
    }

    /**
     * 池子范围外，做插入
     */
    fun resortInsertBeginningList(
        window: FcrUIVideoWindowData,
        list: ArrayList<FcrUIVideoWindowData>
    ) {
        // With the same list, a new 5 gets index 1, ahead of the existing 5s, because 5 >= 5 first
        // holds at i=1.
        val index = findInsertBeginningIndex(getSortingPriority(window).index, list)
        list.add(index, window)
    }

    fun insert(
        index: Int,
        window: FcrUIVideoWindowData,
        list: ArrayList<FcrUIVideoWindowData>,
        listLimitedCount: Int
    ): Boolean {
        // An index at or past the limit is refused and the list is left unchanged. Otherwise the
        // add can push out the last entry, so the size stays at most listLimitedCount.
        if (index >= listLimitedCount) return false
        list.add(index, window)
        if (list.size > listLimitedCount) {
            list.removeLastOrNull()
        }
        return true
    }

    fun findInsertIndex(priority: FcrUIVideoWindowMainSortingPriority, windows: List<FcrUIWindowData>): Int {
        // FOCUS, HIGHEST and CAMERA_OPEN go ahead of windows with equal priority. Every other
        // priority goes behind them.
        return if (priority != FcrUIVideoWindowMainSortingPriority.FOCUS
            && priority != FcrUIVideoWindowMainSortingPriority.HIGHEST
            && priority != FcrUIVideoWindowMainSortingPriority.CAMERA_OPEN) {
            findInsertEndIndex(priority.index, windows)
        } else {
            findInsertBeginningIndex(priority.index, windows)
        }
    }

    /**
     * 返回插入位置，插在同优先级窗口之后
     * 处理了越界的情况
     */
    fun <T : FcrUIWindowData> findInsertEndIndex(priority: Int, list: List<T>): Int {
        val index = list.size
        // Priority 0 (NONE) always appends without scanning.
        if (priority == 0) return index
        list.forEachIndexed { i, window ->
            if (priority > getSortingPriority(window).index) return i
        }
        return index
    }

    /**
     * 返回插入位置，插在同优先级窗口之前
     * 处理了越界的情况
     */
    fun <T : FcrUIWindowData> findInsertBeginningIndex(priority: Int, list: List<T>): Int {
        val index = list.size
        list.forEachIndexed { i, window ->
            if (priority >= getSortingPriority(window).index) return i
        }
        // Reached when every window ranks higher, or when the list is empty, in which case it
        // returns 0.
        return index
    }

    /**
     * Called once for each window scanned, up to the insertion point.
     */
    fun getSortingPriority(window: FcrUIWindowData): FcrUIVideoWindowMainSortingPriority
}
