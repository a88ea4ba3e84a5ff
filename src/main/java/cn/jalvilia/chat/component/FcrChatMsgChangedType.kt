/*
 * Tells whether chat messages were appended at the end or inserted in the middle.
 */
package cn.jalvilia.chat.component

enum class FcrChatMsgChangedType {
  ADD_LAST, // 末尾添加
  ADD_MIDDLE, // 中间添加
}
