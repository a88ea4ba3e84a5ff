package cn.jalvilia.component.more.security.config

/**
 * 安全设置界面加载状态提供
 *
 * - [showLoading]：显示 loading
 * - [hideLoading]：隐藏 loading
 */
interface FcrSecurityLoadingProvider {

    /** 显示 loading */
    fun showLoading()

    /** 隐藏 loading */
    fun hideLoading()
}
