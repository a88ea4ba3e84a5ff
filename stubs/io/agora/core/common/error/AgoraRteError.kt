/*
 * Stand-in for the SDK's call error: the business code, the message and, for REST calls, the HTTP
 * status that came with it.
 */
package io.agora.core.common.error

import io.agora.core.common.obs.FcrError

open class AgoraRteError @JvmOverloads constructor(
    override val code: Int = -1,
    override val message: String? = null,
    val httpCode: Int = -1
) : FcrError(code, message) {
    override fun toString(): String = "AgoraRteError(code=$code, message=$message, httpCode=$httpCode)"
}
