/*
 * Microphone tab data: mic on or off, the audio output device code and an icon-only flag, paired
 * with FcrMicTabView.
 */
package cn.jalvilia.webinar.tab

import cn.jalvilia.webinar.widget.BaseTab
import cn.jalvilia.webinar.widget.BaseTabView

data class FcrMicTab(
    val id: Int,
    var micOn: Boolean,
    var audioOutputDeviceType: Int,
    val onlyShowIcon: Boolean = false,
) : BaseTab(id) {
    override fun getTabViewClass(): Class<out BaseTabView<out BaseTab>> {
        return FcrMicTabView::class.java
    }
}
