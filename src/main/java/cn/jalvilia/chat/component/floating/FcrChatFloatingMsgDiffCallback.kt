/*
 * Compares two floating message lists for DiffUtil. Messages with the same id are the same bubble.
 */
package cn.jalvilia.chat.component.floating

import androidx.recyclerview.widget.DiffUtil

class FcrChatFloatingMsgDiffCallback(
    private val oldList: List<FcrChatFloatingMsg>,
    private val newList: List<FcrChatFloatingMsg>
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int = oldList.size

    override fun getNewListSize(): Int = newList.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition].id == newList[newItemPosition].id

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldList[oldItemPosition] == newList[newItemPosition]
}
