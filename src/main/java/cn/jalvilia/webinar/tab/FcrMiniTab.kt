/*
 * Tab model rendered by FcrMiniTabView. iconTint lives in the class body, so data-class equals,
 * hashCode and copy leave it out.
 */
package cn.jalvilia.webinar.tab

import cn.jalvilia.webinar.widget.BaseTab
import cn.jalvilia.webinar.widget.BaseTabView

data class FcrMiniTab(
    val id: Int,
    var icon: Int,
    var label: String = "",
    var badge: Int = 0,
    var secondIcon: Int = 0
) : BaseTab(id) {

    var iconTint: Int = 0

    override fun getTabViewClass(): Class<out BaseTabView<out BaseTab>> {
        return FcrMiniTabView::class.java
    }
}
