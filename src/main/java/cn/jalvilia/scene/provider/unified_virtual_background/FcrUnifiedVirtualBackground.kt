package cn.jalvilia.scene.provider.unified_virtual_background

import io.agora.agoracore.rte2.pub.AgoraRteVirtualBackgroundSourceType
import io.agora.agoracore.rte2.pub.bean.AgoraRteVirtualBackgroundOptions
import io.agora.core.common.obs.FcrCallback

/**
 * 统一虚拟背景接口
 * 支持全局和局部虚拟背景的统一管理
 */
interface FcrUnifiedVirtualBackground {
    /**
     * 初始化虚拟背景模块
     */
    fun initUnifiedVirtualBackground()

    /**
     * 释放虚拟背景模块
     */
    fun releaseUnifiedVirtualBackground()

    /**
     * 添加虚拟背景观察者
     */
    fun addUnifiedVirtualBackgroundObserver(observer: FcrUnifiedVirtualBackgroundObserver)

    /**
     * 移除虚拟背景观察者
     */
    fun removeUnifiedVirtualBackgroundObserver(observer: FcrUnifiedVirtualBackgroundObserver)

    /**
     * 关闭全局虚拟背景
     * @param callback 回调，包含成功或失败结果
     */
    fun disableGlobalVirtualBackground(callback: FcrCallback<Any>)

    /**
     * 检查全局虚拟背景是否被锁定
     * @return 如果全局虚拟背景被锁定返回true，否则返回false
     */
    fun isGlobalVirtualBackgroundLocked(): Boolean

    /**
     * 获取全局虚拟背景URL
     * @param callback 回调，包含全局虚拟背景选项或错误信息
     */
    fun getGlobalVirtualBackgroundURL(callback: FcrCallback<AgoraRteVirtualBackgroundOptions>)

    /**
     * 设置本地虚拟背景
     * @param virtualBackgroundOptions 虚拟背景选项对象
     * @return 设置是否接受
     */
    fun setLocalVirtualBackgroundOptions(virtualBackgroundOptions: AgoraRteVirtualBackgroundOptions): Boolean

    /**
     * 关闭本地虚拟背景
     * @return 设置是否接受
     */
    fun disableLocalVirtualBackground(): Boolean

    /**
     * 设置全局虚拟背景
     * @param type 全局虚拟背景类型
     * @param source 全局虚拟背景源
     * @param callback 回调，包含成功或失败结果
     */
    fun setGlobalVirtualBackground(
        type: AgoraRteVirtualBackgroundSourceType,
        source: String,
        callback: FcrCallback<Any>
    )

    /**
     * 在需要时应用全局虚拟背景
     */
    fun applyGlobalVirtualBackgroundIfNeeded()
}
