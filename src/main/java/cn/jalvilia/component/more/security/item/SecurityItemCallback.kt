/*
 * Reports the outcome of a security row's request: success with an optional tip to show, or the
 * error that made the row revert.
 */
package cn.jalvilia.component.more.security.item

import io.agora.core.common.error.AgoraRteError

/**
 * 安全设置项请求回调
 */
interface SecurityItemCallback {
    fun onSuccess(message: String? = null)

    fun onFailure(error: AgoraRteError)
}
