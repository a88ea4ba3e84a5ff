/*
 * Holds a notification-type floating message row, wrapping the root view of a view binding.
 */
package cn.jalvilia.chat.component.floating

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class FcrChatFloatingMsgNotificationViewHolder constructor(binding: ViewBinding) :
    RecyclerView.ViewHolder(binding.root)
