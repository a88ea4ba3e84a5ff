/*
 * Wraps any view binding and uses only its root as the item view.
 */
package cn.jalvilia.chat.component

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class FcrChatMsgViewHolder(binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)
