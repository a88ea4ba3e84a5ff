/*
 * One unread record of the chat list indicators (past, future or latest), as held by
 * FcrChatIndicatorData.
 */
package cn.jalvilia.chat.component

class FcrChatUnReadData
