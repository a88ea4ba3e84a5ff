/*
 * Stand-in for the SDK's base error: a numeric code and a readable message.
 */
package io.agora.core.common.obs

open class FcrError @JvmOverloads constructor(open val code: Int = -1, open val message: String? = null) {
    override fun toString(): String = "${javaClass.simpleName}(code=$code, message=$message)"
}
