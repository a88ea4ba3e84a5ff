/*
 * Base for a tab's view, bound to one BaseTab whose tabId becomes the view id, so a TabLayout can
 * find the view again by that id.
 */
package cn.jalvilia.webinar.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

abstract class BaseTabView<T : BaseTab> : LinearLayout {
    /**
     * Set only by initData, so reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var tab: T

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    open fun initData(tab: T) {
        setId(tab.tabId)
        this.tab = tab
    }
}
