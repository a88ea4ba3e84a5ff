package cn.jalvilia.scene.provider.unified_virtual_background

/**
 * 统一虚拟背景观察者接口
 */
interface FcrUnifiedVirtualBackgroundObserver {

    /**
     * 全局虚拟背景锁定状态变化
     * @param isLocked 是否被锁定
     */
    fun onGlobalVirtualBackgroundLocked(isLocked: Boolean)
}
