/*
 * Lists the floating message kinds; their ordinals serve as RecyclerView view types.
 */
package cn.jalvilia.chat.component.floating

enum class FcrChatFloatingMsgType {
    TOAST,
    NOTIFICATION,
}
