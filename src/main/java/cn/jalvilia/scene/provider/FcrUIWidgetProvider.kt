/*
 * Defines a registry of widget configurations looked up by widget id, plus an observer channel
 * that pushes a message for a given widget id to every added observer. Lookups return null or an
 * empty list when nothing is registered.
 */
package cn.jalvilia.scene.provider

import cn.jalvilia.scene.FcrUIBaseWidgetConfig

interface FcrUIWidgetProvider {
    
    /**
     * 注册一个Widget
     */
    fun registerWidget(config: FcrUIBaseWidgetConfig)
    
    /**
     * 取消注册一个Widget
     */
    fun unregisterWidget(widgetId: String)
    
    /**
     * 获取所有已注册的Widget
     */
    fun getRegisteredWidgets(): List<FcrUIBaseWidgetConfig>
    
    /**
     * 根据ID获取Widget
     */
    fun getWidget(widgetId: String): FcrUIBaseWidgetConfig?
    
    /**
     * 触发Widget消息
     */
    fun triggerWidgetMessage(widgetId: String, message: FcrUIWidgetMessage)
    
    /**
     * 添加Widget观察者
     */
    fun addObserver(observer: FcrUIWidgetObserver)
    
    /**
     * 移除Widget观察者
     */
    fun removeObserver(observer: FcrUIWidgetObserver)
}
