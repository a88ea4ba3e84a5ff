/*
 * Renders a list of group choices, each row showing the group name, its assigned member count and
 * a selected or unselected indicator, and reports the tapped row's model to a single listener.
 * Data arrives through submitList, which replaces the whole list. The listener is set separately
 * and read only at click time, so it may be set before or after rows exist. Each view holder
 * reports only its adapter position, and the adapter maps that position back to an item.
 */
package cn.jalvilia.component.group.management.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.component.group.management.model.FcrGroupSelectOptionUiModel
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrGroupManagementSelectGroupItemLayoutBinding

class FcrGroupSelectOptionListAdapter : RecyclerView.Adapter<FcrGroupSelectOptionListAdapter.OptionViewHolder>() {

    /**
     * The adapter's own copy of the shown options; positions reported by view holders index into
     * it.
     */
    private val items = mutableListOf<FcrGroupSelectOptionUiModel>()
    /**
     * Null until setOnItemClickListener is called, and taps before then do nothing.
     */
    private var onItemClick: ((FcrGroupSelectOptionUiModel) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val binding = FcrGroupManagementSelectGroupItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        // getOrNull drops a position that no longer fits items, such as position 3 after the list
        // has shrunk to 2 entries.
        return OptionViewHolder(binding, onItemClick = {
            items.getOrNull(it)?.let { option -> onItemClick?.invoke(option) }
        })
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun submitList(newItems: List<FcrGroupSelectOptionUiModel>) {
        // Clear then addAll copies the caller's elements, so later changes to the caller's list
        // reach the adapter only on the next submit.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (FcrGroupSelectOptionUiModel) -> Unit) {
        onItemClick = listener
    }

    class OptionViewHolder(
        private val binding: FcrGroupManagementSelectGroupItemLayoutBinding,
        private val onItemClick: (Int) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(model: FcrGroupSelectOptionUiModel) {
            binding.groupNameView.text = model.groupName
            // Invisible rather than gone, so the count keeps its space and names stay aligned
            // across rows.
            binding.groupCountView.isInvisible = model.isUngroupedOption
            if (!model.isUngroupedOption) {
                binding.groupCountView.text = binding.root.context.getString(
                    R.string.fmt_group_management_select_group_count,
                    model.assignedMemberCount,
                )
            } else {
                // Cleared because holders are reused; otherwise an ungrouped row could show a
                // count left over from an earlier group row.
                binding.groupCountView.text = ""
            }
            binding.selectionIndicator.setImageResource(
                if (model.isSelected) R.drawable.fcr_group_create_mode_selected
                else R.drawable.fcr_group_create_mode_unselected
            )
            binding.root.setOnClickListener {
                // NO_POSITION is reported while a row is being removed or has not yet been laid
                // out, and such clicks are ignored.
                bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(onItemClick)
            }
        }
    }
}
