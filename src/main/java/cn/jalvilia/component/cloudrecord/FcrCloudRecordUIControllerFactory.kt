/*
 * Caches one cloud record controller per provider in a process-wide map, creating the default
 * implementation on first request and returning that same instance afterwards until it is removed
 * or the cache is cleared.
 */
package cn.jalvilia.component.cloudrecord

import cn.jalvilia.common.IUIProvider

/**
 * 录制控件控制类的工厂
 * 按provider缓存控制类，避免重复建立
 */
class FcrCloudRecordUIControllerFactory {
    companion object {
        private val engineMap = HashMap<String, ICloudRecordUIController>()

        fun getDefaultController(provider: IUIProvider): ICloudRecordUIController? {
            val key = getKey(provider)
            if (engineMap.containsKey(key)) {
                return engineMap[key]
            } else {
                val controller = FcrCloudRecordUIControllerDefaultImpl(provider)
                engineMap[key] = controller
                return controller
            }
        }

        fun removeController(provider: IUIProvider) {
            val key = getKey(provider)
            engineMap.remove(key)
        }

        fun release() {
            engineMap.clear()
        }

        private fun getKey(provider: IUIProvider): String {
            // Keys by hashCode, so two providers with equal hash codes share one controller.
            return provider.hashCode().toString()
        }
    }
}
