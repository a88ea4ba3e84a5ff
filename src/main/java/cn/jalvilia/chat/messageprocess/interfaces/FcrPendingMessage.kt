/*
 * Declares storage for a draft message text that can be read, replaced and released.
 */
package cn.jalvilia.chat.messageprocess.interfaces

/**
 * Pending message state
 */
interface FcrPendingMessage {
    /**
     * Get saved pending message
     */
    fun getPendingMessage(): String
    fun setPendingMessage(message: String)
    fun releasePendingMessage()
}
