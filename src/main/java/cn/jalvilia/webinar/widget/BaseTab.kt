/*
 * Defines a tab descriptor: an id plus the view class that renders it.
 */
package cn.jalvilia.webinar.widget

abstract class BaseTab(val tabId: Int) {
    abstract fun getTabViewClass(): Class<out BaseTabView<out BaseTab>>
}
