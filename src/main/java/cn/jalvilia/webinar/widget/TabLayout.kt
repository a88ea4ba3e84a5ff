/*
 * Builds a horizontal row of tab views from BaseTab descriptors, creating each view reflectively
 * from its class. Call setSpace and setTabItemWidth before initData, because initData reads them.
 * Each view keeps its tab as its tag and as its id, so clicks report the tab to the listener and
 * notifyDataChanged can find the view to refresh it.
 */
package cn.jalvilia.webinar.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import java.lang.reflect.Constructor

class TabLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    interface OnTabClickListener {
        fun onTabItemClick(view: View, tab: BaseTab)
    }

    private var listener: OnTabClickListener? = null
    private var space = 0
    private var tabItemWidth = 0
    private val constructorCache = mutableMapOf<Class<*>, Constructor<*>>()

    init {
        initView(context)
    }

    private fun initView(context: Context?) {
        orientation = HORIZONTAL
    }

    fun setSpace(space: Int) {
        this.space = space
    }

    fun setTabItemWidth(width: Int) {
        tabItemWidth = width
    }

    fun initData(tabs: ArrayList<BaseTab>, listener: OnTabClickListener) {
        this.listener = listener

        removeAllViews()
        var v: BaseTabView<BaseTab>? = null
        // One params object is shared by every tab view; a width of 0 with weight 1 splits the row
        // evenly, so three tabs each take a third.
        val layoutParams = LayoutParams(tabItemWidth, LayoutParams.MATCH_PARENT)
        if (tabItemWidth == 0) {
            layoutParams.weight = 1f
        }
        for (i in tabs.indices) {
            v = create(context, tabs[i].getTabViewClass())
            v.id = tabs[i].tabId
            v.tag = tabs[i]
            v.initData(tabs[i])
            v.setOnClickListener(this)
            addView(v, layoutParams)
            // Spacers go only between tabs: 3 tabs with space 8 give 5 children, in the order tab,
            // spacer, tab, spacer, tab.
            if (space > 0 && i != tabs.size - 1) {
                addView(View(context), LayoutParams(space, LayoutParams.MATCH_PARENT))
            }
        }
    }

    // Tab view constructors (taking a Context) are looked up once per class and cached.
    private fun create(context: Context, type: Class<out BaseTabView<*>>): BaseTabView<BaseTab> {
        // Throws NoSuchMethodException if the class has no constructor taking only a Context;
        // isAccessible lets a non-public constructor be used.
        val constructor = constructorCache.getOrPut(type) {
            type.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }
        }
        @Suppress("UNCHECKED_CAST")
        return constructor.newInstance(context) as BaseTabView<BaseTab>
    }

    fun notifyDataChanged(tab: BaseTab) {
        // Does nothing if no child has this tabId or that child is not a BaseTabView.
        val view = findViewById<View>(tab.tabId)
        @Suppress("UNCHECKED_CAST")
        (view as? BaseTabView<BaseTab>)?.apply {
            this.tag = tab
            initData(tab)
        }
    }

    override fun onClick(v: View) {
        listener?.onTabItemClick(v, v.tag as BaseTab)
    }
}
