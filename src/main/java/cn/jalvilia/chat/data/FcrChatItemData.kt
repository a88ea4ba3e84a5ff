/*
 * Models chat list rows as a sealed set: a system notice, a text message, and singleton
 * placeholders for no data and a network error, so a `when` over it can cover every case without
 * an else branch.
 */
package cn.jalvilia.chat.data

import io.agora.agoracore.core2.control.chat.FcrChatRoomUserInfo

sealed class FcrChatItemData {

    data class FcrChatSysMessage(val content: String) : FcrChatItemData()

    /**
     * read, select, arrowSelect and userRole are mutable, and because they take part in the
     * generated equals and hashCode, changing them changes equality.
     */
    data class FcrChatTextMessage(
        val id: String,
        val fromId: String,
        val fromName: String,
        val to: FcrChatRoomUserInfo?,
        val content: String,
        val timestamp: String,
        val isLocal: Boolean,
        val fromHost: Boolean,
        val fromCoHost: Boolean,
        var userRole: Int,
        val toHost: Boolean,
        val toCoHost: Boolean,
        var read: Boolean,
        var select: Boolean,
        val isPrivate: Boolean,
        var arrowSelect: Boolean,
        val isMessageOnly: Boolean,
        val copyContext: String,
        val avatar: String,
        val roomId: String
    ) : FcrChatItemData() {

        /**
         * Returns copyContext instead of the generated listing of every field.
         */
        override fun toString(): String {
            return copyContext
        }
    }

    data object FcrChatNoData : FcrChatItemData() {
        override fun toString(): String {
            return "FcrChatNoData"
        }
    }

    data object FcrChatNetworkError : FcrChatItemData() {
        override fun toString(): String {
            return "FcrChatNetworkError"
        }
    }
}
