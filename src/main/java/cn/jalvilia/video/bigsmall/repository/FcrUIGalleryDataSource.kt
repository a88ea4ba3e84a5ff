/*
 * Keeps an ordered gallery of remote, non-sharing windows and serves it in pages. resetList, add,
 * update and delete keep galleryList sorted by each window's sorting priority. They also record
 * that priority in priorities, so update can tell whether a window must move. Reads go through
 * getGalleryList, which filters the stored order by the shared hide-no-video setting and by
 * breakout room membership. Page counts and slices are taken from that filtered list.
 */
package cn.jalvilia.video.bigsmall.repository

import android.util.ArrayMap

import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.utils.shouldFilterBreakoutSubRoomUser
import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowMainSortingPriority
import cn.jalvilia.video.window.model.FcrUIWindowData
import cn.jalvilia.video.window.remote.FcrIWindowDataSort

class FcrUIGalleryDataSource :
    FcrIWindowDataSort {
    companion object {
        const val DEBUG = false
        const val TAG = "FcrUIGalleryDataSource"
    }

    /* 按当前的排序规则排好序的画廊列表 */
    private val galleryList = ArrayList<FcrUIWindowData>()

    /* 当前所有窗口的排序优先级映射(key是windowId) */
    private val priorities = ArrayMap<String, FcrUIVideoWindowMainSortingPriority>()

    //用于过滤用户
    private var roomId = ""

    /**
     * An empty roomId turns off breakout filtering in shouldFilterBreakoutWindow.
     */
    fun bindRoomId(roomId: String) {
        this.roomId = roomId
    }

    /***
     * 重置所有窗口列表
     */
    fun resetList(windows: List<FcrUIWindowData>) {
        // 重新计算排序，重新放入排序
        galleryList.clear()
        // Sharing and local windows are skipped here and in every mutator, so they never enter the
        // gallery.
        windows.forEach { window ->
            if (!window.isSharing && !window.isLocalWindow) {
                priorities[window.windowId] = getSortingPriority(window)
                resortInsertEndList(window, galleryList)
            }
        }
    }

    /***
     * 向列表添加新窗口元素
     */
    fun add(window: FcrUIWindowData) {
        if (window.isSharing || window.isLocalWindow) {
            return
        }
        val priority = getSortingPriority(window)
        // 按优先级获取插入的index
        val index = findInsertIndex(priority, galleryList)
        // 将元素按 index 添加到列表中
        galleryList.add(index, window)
        priorities[window.windowId] = priority
    }

    /***
     * 更新列表元素
     */
    fun update(window: FcrUIVideoWindowData) {
        if (window.isSharing || window.isLocalWindow) {
            return
        }
        // A window with no recorded priority is ignored, so update never inserts a window; add
        // does that.
        val oldPriority = priorities[window.streamId] ?: return
        val newPriority = getSortingPriority(window)
        priorities[window.streamId] = newPriority
        // The window moves only when its priority rank changes, and removing it first keeps
        // findInsertIndex from counting it against itself.
        if (oldPriority.index != newPriority.index) {
            // 从列表中删除旧元素
            val index = galleryList.indexOf(window)
            galleryList.removeAt(index)
            // 再从新计算优先级排序放入
            galleryList.add(findInsertIndex(newPriority, galleryList), window)
        }
    }

    /***
     * 从列表删除元素
     */
    fun delete(window: FcrUIWindowData) {
        if (window.isSharing || window.isLocalWindow) {
            return
        }
        // 从列表中删除元素
        galleryList.remove(window)
        priorities.remove(window.windowId)
    }

    override fun getSortingPriority(window: FcrUIWindowData): FcrUIVideoWindowMainSortingPriority {
        return window.sortingPriority(false)
    }

    private fun getGalleryList(): List<FcrUIWindowData> {
        // With hideNoVideoMember on, only video windows that can render video remain, still in the
        // stored order.
        val filterGalleryList: List<FcrUIWindowData> = if (FcrUISharedSettingDataSource.shared().hideNoVideoMember) {
            galleryList.filterTo(ArrayList()) { window ->
                window is FcrUIVideoWindowData && window.enableRenderVideo()
            }
        } else {
            galleryList
        }
        return filterGalleryList.filterNot { window ->
            shouldFilterBreakoutWindow(window)
        }
    }

    private fun shouldFilterBreakoutWindow(window: FcrUIWindowData): Boolean {
        // Without a bound room or a user id, the window is always kept.
        if(roomId.isEmpty() || window.userId.isEmpty()){
            return false
        }
        return shouldFilterBreakoutSubRoomUser(roomId, window.userId)
    }

    fun getVideoWindowsByPageIndex(index: Int, pageSize: Int): List<FcrUIWindowData> {
        val galleryPageTotal = getGalleryPageTotal(pageSize)
        // Out-of-range pages return an empty list, as does any page when the filtered list is
        // empty and the total is 0.
        if (index > galleryPageTotal - 1) {
            return emptyList()
        }
        val galleryList = getGalleryList()
        var startIndex: Int
        var endIndex: Int
        // 最后一页
        if (index > 0 && index == galleryPageTotal - 1) {
            startIndex = galleryList.size - pageSize
            endIndex = galleryList.size
        } else {
            startIndex = index * pageSize
            endIndex = startIndex + pageSize
            if (endIndex > galleryList.size) {
                endIndex = galleryList.size
            }
        }
        return galleryList.subList(startIndex, endIndex)
    }

    fun getGalleryPageTotal(pageSize: Int): Int {
        val galleryList = getGalleryList()
        // Ceiling division: 7 windows with pageSize 3 give 3 pages.
        return if (galleryList.size % pageSize == 0) {
            galleryList.size / pageSize
        } else {
            galleryList.size / pageSize + 1
        }
    }
}
