/*
 * Holds three optional unread records: past, future and latest. Each stays null until it is set.
 */
package cn.jalvilia.chat.component

data class FcrChatIndicatorData(
  var unreadPast: FcrChatUnReadData? = null,
  var unreadFuture: FcrChatUnReadData? = null,
  var unreadLatest: FcrChatUnReadData? = null,
)
