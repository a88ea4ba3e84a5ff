/*
 * Carries the roles and payload for a send-chat permission request; hashCode mirrors equals
 * through the array's content hash, so equal values hash alike.
 */
package cn.jalvilia.component.more.security.config

import io.agora.agoracore.core2.bean.FcrTargetUserType

data class AllowSendChatParams(
    val targetRoles: Array<FcrTargetUserType>,
    val payload: Map<String, Any>
) {
    /** 数组按内容比较，而非按引用。 */
    override fun equals(other: Any?): Boolean =
        (other as? AllowSendChatParams)?.let {
            targetRoles.contentEquals(it.targetRoles) && payload == it.payload
        } ?: false

    override fun hashCode(): Int = 31 * targetRoles.contentHashCode() + payload.hashCode()
}
