/*
 * Receives speaker window clicks; implementers must handle onUnPinClick, while the floating click
 * does nothing by default.
 */
package cn.jalvilia.video.component

import cn.jalvilia.video.window.model.FcrUIWindowData

interface OnFcrRoomSpeakerListener {

    fun onSpeakerFloatingClick(window: FcrUIWindowData) {
        // no-op
    }

    fun onUnPinClick(window: FcrUIWindowData)

}
