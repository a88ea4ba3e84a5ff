/*
 * Audio tab data: an output device code from FcrAudioOutputDeviceType and an icon-only flag,
 * paired with FcrAudioTabView.
 */
package cn.jalvilia.webinar.tab

import cn.jalvilia.webinar.widget.BaseTab
import cn.jalvilia.webinar.widget.BaseTabView

data class FcrAudioTab(
    val id: Int,
    var audioOutputDeviceType: Int,
    var simpleMode: Boolean = false,
) : BaseTab(id) {
    override fun getTabViewClass(): Class<out BaseTabView<out BaseTab>> {
        return FcrAudioTabView::class.java
    }
}
