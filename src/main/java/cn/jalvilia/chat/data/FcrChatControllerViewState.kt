/*
 * Holds three mutable integer visibility values, all defaulting to zero.
 */
package cn.jalvilia.chat.data

internal data class FcrChatControllerViewState(
    var settingVisibility: Int = 0,
    var expandVisibility: Int = 0,
    var closeVisibility: Int = 0,
)
