/*
 * Callbacks through which a window tile reports unpin clicks and long-presses.
 */
package cn.jalvilia.video.component

import cn.jalvilia.video.window.model.FcrUIWindowData

interface OnFcrRoomGalleryItemListener {
    fun onUnPinClick(window: FcrUIWindowData)
    fun onLongClick(window: FcrUIWindowData): Boolean
}
