/*
 * Compares two chat item lists for DiffUtil. Text messages count as the same item when their ids
 * match, so a text message whose fields change is reported as changed in place.
 */
package cn.jalvilia.chat.component

import androidx.recyclerview.widget.DiffUtil

import cn.jalvilia.chat.data.FcrChatItemData

class FcrChatMsgDiffCallback(private val oldList: List<FcrChatItemData>, private val newList: List<FcrChatItemData>) : DiffUtil.Callback() {
  override fun getOldListSize(): Int {
    return oldList.size
  }

  override fun getNewListSize(): Int {
    return newList.size
  }

  override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    val oldItem = oldList[oldItemPosition]
    val newItem = newList[newItemPosition]
    if (oldItem is FcrChatItemData.FcrChatTextMessage && newItem is FcrChatItemData.FcrChatTextMessage) {
      return oldItem.id == newItem.id
    }
    // Mixed types and non-text items fall back to full equality. A non-text item whose fields
    // change therefore shows as removed and re-added, not as changed.
    return oldList[oldItemPosition] == newList[newItemPosition]
  }

  override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
    return oldList[oldItemPosition] == newList[newItemPosition]
  }
}
