/*
 * Holds what the big-small layout shows: the ordered speaker list (big and mini window) and the
 * gallery pages, which FcrUIGalleryDataSource keeps sorted and pages. The number of tiles per
 * gallery page is set once per room from the device score: weaker devices get fewer tiles.
 */
package cn.jalvilia.video.bigsmall.repository

import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIWindowData

class FcrSpeakerRepository {
    companion object {
        /* Tiles per gallery page; the grid layouts cover one to six tiles. */
        private var videoPageCount = 6

        fun initVideoPageCount(deviceScore: Int) {
            videoPageCount = if (deviceScore < 80) 4 else 6
        }
    }

    private val galleryDataSource = FcrUIGalleryDataSource()

    private val _speakerList = ArrayList<FcrUIWindowData>()

    /* Speakers in display order: index 0 is the big window, index 1 the mini window. */
    val speakerList: List<FcrUIWindowData>
        get() = _speakerList

    fun bindRoomId(roomId: String) {
        galleryDataSource.bindRoomId(roomId)
    }

    fun resetList(windows: List<FcrUIWindowData>) {
        galleryDataSource.resetList(windows)
    }

    fun fillSpeakerList(speakers: List<FcrUIWindowData>) {
        _speakerList.clear()
        _speakerList.addAll(speakers)
    }

    fun add(window: FcrUIWindowData) {
        galleryDataSource.add(window)
    }

    fun update(window: FcrUIWindowData) {
        if (window is FcrUIVideoWindowData) {
            galleryDataSource.update(window)
        }
    }

    fun delete(window: FcrUIWindowData) {
        galleryDataSource.delete(window)
    }

    /* The number of gallery pages. */
    fun getGalleryPageSize(): Int {
        return galleryDataSource.getGalleryPageTotal(videoPageCount)
    }

    fun getGalleriesByPageIndex(index: Int): List<FcrUIWindowData> {
        return galleryDataSource.getVideoWindowsByPageIndex(index, videoPageCount)
    }
}
