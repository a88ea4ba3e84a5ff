/*
 * Holds a toast-type floating message row, built from a view binding's root.
 */
package cn.jalvilia.chat.component.floating

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class FcrChatFloatingMsgToastViewHolder constructor(binding: ViewBinding) :
    RecyclerView.ViewHolder(binding.root)
