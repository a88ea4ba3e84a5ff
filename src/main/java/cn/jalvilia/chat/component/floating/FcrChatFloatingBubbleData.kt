/*
 * The floating bubble settings of one room: whether bubbles show, and in which style.
 */
package cn.jalvilia.chat.component.floating

data class FcrChatFloatingBubbleData(var enable: Boolean, var type: FcrChatFloatingMsgType)
