/*
 * Told each time the speaker list has been rebuilt and re-sorted, so a layout can re-read it.
 */
package cn.jalvilia.video.window.remote

interface OnUIWindowSpeakerListListener {
    fun onSpeakerListDataChanged()
}
