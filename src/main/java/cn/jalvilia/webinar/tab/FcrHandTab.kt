/*
 * Hand-raise tab data: whether the hand is up, whether the control is enabled, and an icon-only
 * flag, paired with FcrHandTabView.
 */
package cn.jalvilia.webinar.tab

import cn.jalvilia.webinar.widget.BaseTab
import cn.jalvilia.webinar.widget.BaseTabView

data class FcrHandTab(
    val id: Int,
    var isHandUp: Boolean = false,
    var enable: Boolean = true,
    val isSimpleMode: Boolean = false,
) : BaseTab(id) {
    override fun getTabViewClass(): Class<out BaseTabView<out BaseTab>> {
        return FcrHandTabView::class.java
    }
}
