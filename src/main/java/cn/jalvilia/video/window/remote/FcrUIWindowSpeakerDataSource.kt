/*
 * Keeps the ordered list of speaker windows (video windows plus an optional board window) and
 * exposes a filtered view of it. resetList rebuilds the list and notifies listeners. add, update
 * and delete edit the list in place and use each window's cached sorting priority to choose its
 * position. They do not notify, so callers follow them with notifySpeakerWindowDataSetChanged.
 * Each read of speakers applies the shared hide-my-video and hide-no-video settings and the
 * breakout sub-room filter, and falls back to the local window when nothing is left.
 */
package cn.jalvilia.video.window.remote

import android.util.ArrayMap

import cn.jalvilia.ui.share.FcrUISharedSettingDataSource
import cn.jalvilia.utils.shouldFilterBreakoutSubRoomUser
import cn.jalvilia.video.window.model.FcrUIBoardWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import cn.jalvilia.video.window.model.FcrUIVideoWindowMainSortingPriority
import cn.jalvilia.video.window.model.FcrUIWindowData

class FcrUIWindowSpeakerDataSource(
    val roomId: String = ""
) : FcrIWindowDataSort {

    /**
     * Unfiltered backing list, kept in sorting-priority order; every mutation goes through it.
     */
    private val _speakers = arrayListOf<FcrUIWindowData>()
    val speakers: List<FcrUIWindowData>
        get() {
            // A fresh list is built on each read. The fallback takes the local window from the
            // unfiltered list, so it still appears when hideMyVideo or the breakout filter removed
            // it. For example, with hideMyVideo on and only the local window present, the result
            // is that one window.
            val list = arrayListOf<FcrUIWindowData>().apply {
                addAll(filterSpeakers)
            }
            if (list.isEmpty()) {// 过滤后无窗口时，展示自己的窗口
                _speakers.firstOrNull { it.isLocalWindow }?.let { list.add(it) }
            }
            return list
        }

    private val filterSpeakers: List<FcrUIWindowData>
        get() {
            val setting = FcrUISharedSettingDataSource.shared()
            val hideMyVideo = setting.hideMyVideo
            val hideNoVideo = setting.hideNoVideoMember
            val list = if (!hideMyVideo && !hideNoVideo) {
                _speakers
            } else {
                // Only video windows are subject to the settings filters; board and other window
                // types always pass this stage.
                _speakers.filter {
                    if (it is FcrUIVideoWindowData) {
                        val selfProperty = if (hideMyVideo) !it.isLocalWindow else true
                        selfProperty && (if (hideNoVideo) it.enableRenderVideo() else true)
                    } else {
                        true
                    }
                }
            }
            // The breakout filter runs after the settings filters and applies to every window
            // type.
            return list.filterNot { shouldFilterBreakoutWindow(it) }
        }

    /**
     * Maps windowId to the last computed priority; update compares against it and ignores windows
     * that have no entry.
     */
    private val priorities = ArrayMap<String, FcrUIVideoWindowMainSortingPriority>()

    private val listeners = arrayListOf<OnUIWindowSpeakerListListener>()

    private fun shouldFilterBreakoutWindow(window: FcrUIWindowData): Boolean {
        // Without a room id or a user id, nothing is filtered.
        if (roomId.isEmpty() || window.userId.isEmpty()) return false
        return shouldFilterBreakoutSubRoomUser(roomId, window.userId)
    }

    fun addWindowSpeakerListListener(listener: OnUIWindowSpeakerListListener){
        // Duplicate registrations are ignored, so each listener fires once per change.
        if(!listeners.contains(listener)){
            listeners.add(listener)
        }
    }

    fun removeWindowSpeakerListListener(listener: OnUIWindowSpeakerListListener){
        listeners.remove(listener)
    }

    fun resetList(windows: List<FcrUIVideoWindowData>, boardWindow: FcrUIBoardWindowData?) {
        _speakers.clear()
        priorities.clear()
        windows.forEach {
            priorities[it.windowId] = getSortingPriority(it)
            resortInsertEndList(it, _speakers)
        }

        // 添加白板
        if (null != boardWindow) {
            // The board is inserted only after all video windows have been placed.
            priorities[boardWindow.windowId] = getSortingPriority(boardWindow)
            resortInsertEndList(boardWindow, _speakers)
        }

        listeners.forEach {
            it.onSpeakerListDataChanged()
        }
    }

    fun add(window: FcrUIWindowData) {
        val priority = getSortingPriority(window)
        val index = findInsertIndex(priority, _speakers)
        _speakers.add(index, window)

        priorities[window.windowId] = getSortingPriority(window)
    }

    fun update(window: FcrUIWindowData) {
        // Windows never added, or already deleted, are ignored.
        val priority = priorities[window.windowId] ?: return
        val oldPriority = priority
        val newPriority = getSortingPriority(window)
        priorities[window.windowId] = newPriority

        // The window is repositioned only when the priority's index changes. For example, going
        // from index 2 to 0 removes the window and reinserts it where findInsertIndex places
        // priority 0.
        if (oldPriority.index != newPriority.index) {
            val oldIndex = _speakers.indexOf(window)
            _speakers.removeAt(oldIndex)
            val index = findInsertIndex(newPriority, _speakers)
            _speakers.add(index, window)
        }
    }

    fun delete(window: FcrUIWindowData) {
        _speakers.remove(window)
        priorities.remove(window.windowId)
    }

    override fun getSortingPriority(window: FcrUIWindowData): FcrUIVideoWindowMainSortingPriority {
        return window.sortingPriority(false)
    }

     fun notifySpeakerWindowDataSetChanged() {
         listeners.forEach {
             it.onSpeakerListDataChanged()
         }
    }

    companion object {

        const val TAG = "FcrUIWindowSpeakerDataSource"

        const val DEBUG = false
    }

}
