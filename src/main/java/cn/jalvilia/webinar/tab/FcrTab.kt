/*
 * Model for the standard icon-and-label tab that FcrTabView shows.
 */
package cn.jalvilia.webinar.tab

import cn.jalvilia.webinar.widget.BaseTab
import cn.jalvilia.webinar.widget.BaseTabView

data class FcrTab(
    val id: Int,
    var icon: Int,
    var label: String = "",
    var badge: Int = 0,
    var secondIcon: Int = 0
) : BaseTab(id) {

    companion object {
        const val BADGE_STYLE_NUMBER = 0
        const val BADGE_STYLE_DOT = 1
    }

    /**
     * badgeStyle and iconTintColor sit outside the constructor, so data-class equality and copy
     * ignore them.
     */
    var badgeStyle = BADGE_STYLE_NUMBER
    var iconTintColor: Int = 0

    override fun getTabViewClass(): Class<out BaseTabView<out BaseTab>> {
        return FcrTabView::class.java
    }
}
