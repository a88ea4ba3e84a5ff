/*
 * Shows ungrouped members, each row with an avatar text block tinted by a color resource, a name,
 * an optional sub-label and a move-to-group button. submitList replaces all rows at once. The
 * button hands the row's bound model to the callback passed to the constructor, which by default
 * does nothing.
 */
package cn.jalvilia.component.group.management.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.component.group.management.model.FcrUngroupedMemberUiModel
import cn.jalvilia.ui.databinding.FcrGroupManagementUngroupedItemLayoutBinding

class FcrUngroupedListAdapter(
    private val onMoveToGroupClick: (FcrUngroupedMemberUiModel) -> Unit = {},
) : RecyclerView.Adapter<FcrUngroupedListAdapter.UngroupedViewHolder>() {

    // Filled only by submitList, which copies the given elements in and redraws every row.
    private val items = mutableListOf<FcrUngroupedMemberUiModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UngroupedViewHolder {
        val binding = FcrGroupManagementUngroupedItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return UngroupedViewHolder(binding, onMoveToGroupClick)
    }

    override fun onBindViewHolder(holder: UngroupedViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun submitList(newItems: List<FcrUngroupedMemberUiModel>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    class UngroupedViewHolder(
        private val binding: FcrGroupManagementUngroupedItemLayoutBinding,
        private val onMoveToGroupClick: (FcrUngroupedMemberUiModel) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(model: FcrUngroupedMemberUiModel) {
            binding.avatarTextView.text = model.avatarText
            // avatarColorRes must name a color resource; getColorStateList throws if it does not.
            binding.avatarTextView.backgroundTintList = binding.root.context.getColorStateList(model.avatarColorRes)
            binding.memberNameView.text = model.displayName
            // Shown only for non-blank text, so null, an empty string and whitespace-only text all
            // hide it.
            binding.memberSubLabelView.isVisible = model.subLabel.isNullOrBlank().not()
            // orEmpty also clears text left by a previous member when the holder is reused.
            binding.memberSubLabelView.text = model.subLabel.orEmpty()
            // Set again on each bind so the click captures the model now shown, not the one the
            // holder was first bound to.
            binding.moveToGroupButton.setOnClickListener {
                onMoveToGroupClick(model)
            }
        }
    }
}
