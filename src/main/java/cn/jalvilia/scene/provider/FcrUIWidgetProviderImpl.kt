/*
 * Keeps widget configurations in a map keyed by id and passes widget messages on to observers. It
 * lives as a ViewModel, so one owner's scope shares a single registry through get. Callers seed it
 * with initWidgets, then register, look up or send messages.
 */
package cn.jalvilia.scene.provider

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import cn.jalvilia.scene.FcrUIBaseWidgetConfig

import java.util.concurrent.CopyOnWriteArrayList

class FcrUIWidgetProviderImpl : ViewModel(), FcrUIWidgetProvider {
    
    companion object {
        /**
         * 获取Widget管理器实例
         */
        fun get(owner: ViewModelStoreOwner): FcrUIWidgetProviderImpl {
            // The same owner returns the same instance on repeated calls.
            return ViewModelProvider(owner).get(FcrUIWidgetProviderImpl::class.java)
        }
    }
    
    /**
     * Registering an id that already exists replaces the earlier config.
     */
    private val registeredWidgetConfigs = mutableMapOf<String, FcrUIBaseWidgetConfig>()
    /**
     * Copy-on-write lets observers be removed while a message is being delivered.
     */
    private val observers = CopyOnWriteArrayList<FcrUIWidgetObserver>()
    
    /**
     * Drops all earlier entries first; if the list repeats an id, the last one wins.
     */
    fun initWidgets(widgets: List<FcrUIBaseWidgetConfig>) {
        registeredWidgetConfigs.clear()
        widgets.forEach { widget ->
            registeredWidgetConfigs[widget.id] = widget
        }
    }
    
    override fun registerWidget(config: FcrUIBaseWidgetConfig) {
        registeredWidgetConfigs[config.id] = config
    }
    
    override fun unregisterWidget(widgetId: String) {
        registeredWidgetConfigs.remove(widgetId)
    }
    
    override fun getRegisteredWidgets(): List<FcrUIBaseWidgetConfig> {
        return registeredWidgetConfigs.values.toList()
    }
    
    override fun getWidget(widgetId: String): FcrUIBaseWidgetConfig? {
        return registeredWidgetConfigs[widgetId]
    }
    
    /**
     * Sends to every observer even if widgetId is not registered.
     */
    override fun triggerWidgetMessage(widgetId: String, message: FcrUIWidgetMessage) {
        observers.forEach { observer ->
            observer.onWidgetMessage(widgetId, message)
        }
    }
    
    override fun addObserver(observer: FcrUIWidgetObserver) {
        // Prevents duplicates, so an observer gets each message only once.
        if (!observers.contains(observer)) {
            observers.add(observer)
        }
    }
    
    override fun removeObserver(observer: FcrUIWidgetObserver) {
        observers.remove(observer)
    }
    
    /**
     * Runs when the owner's store is cleared and releases all configs and observer references.
     */
    override fun onCleared() {
        super.onCleared()
        registeredWidgetConfigs.clear()
        observers.clear()
    }
}
