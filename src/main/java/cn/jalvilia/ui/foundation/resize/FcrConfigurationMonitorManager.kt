/*
 * Passes the configuration changes that the scene activity receives on to listeners that are not
 * told of them otherwise (open bottom sheets, say), and keeps the latest configuration.
 */
package cn.jalvilia.ui.foundation.resize

import android.content.res.Configuration
import java.util.concurrent.CopyOnWriteArraySet

class FcrConfigurationMonitorManager private constructor() {

    companion object {
        val instance: FcrConfigurationMonitorManager by lazy { FcrConfigurationMonitorManager() }
    }

    private val listeners = CopyOnWriteArraySet<(Configuration) -> Unit>()

    var configuration: Configuration? = null
        private set

    fun addListener(listener: (Configuration) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (Configuration) -> Unit) {
        listeners.remove(listener)
    }

    fun onFcrConfigurationChanged(newConfig: Configuration) {
        configuration = Configuration(newConfig)
        listeners.forEach { it(newConfig) }
    }
}
