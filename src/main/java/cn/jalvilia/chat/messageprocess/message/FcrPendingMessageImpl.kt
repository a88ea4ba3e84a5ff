/*
 * Keeps the draft typed into one room's input bar, so it is restored when the bar opens again.
 */
package cn.jalvilia.chat.messageprocess.message

import cn.jalvilia.chat.messageprocess.interfaces.FcrPendingMessage

class FcrPendingMessageImpl : FcrPendingMessage {
    private var pendingMessage = ""

    override fun getPendingMessage(): String = pendingMessage

    override fun setPendingMessage(message: String) {
        pendingMessage = message
    }

    override fun releasePendingMessage() {
        pendingMessage = ""
    }
}
