/*
 * Renders a list of group cards from a page state. Each card takes one of three layouts, chosen by
 * its card type: an expanded member list, a collapsed summary with up to two avatars, or an empty
 * placeholder. The outer adapter holds the latest state and rebinds every card on each submitState
 * call. Each group holder owns a nested member adapter, which gets the group's members only while
 * the card is expanded. Taps are forwarded through the constructor callbacks; toggles report the
 * group id so the caller can build a new state and submit it again.
 */
package cn.jalvilia.component.group.management.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.jalvilia.component.group.management.model.FcrGroupCardType
import cn.jalvilia.component.group.management.model.FcrGroupDiscussionAction
import cn.jalvilia.component.group.management.model.FcrGroupMemberUiModel
import cn.jalvilia.component.group.management.model.FcrGroupUiModel
import cn.jalvilia.component.group.management.model.FcrGroupedPageUiState
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrGroupManagementGroupItemLayoutBinding
import cn.jalvilia.ui.databinding.FcrGroupManagementMemberItemLayoutBinding

/**
 * Only onToggleGroup is required; the other callbacks default to no-op lambdas, so those taps do
 * nothing unless the caller supplies handlers.
 */
class FcrGroupedListAdapter(
    private val onToggleGroup: (String) -> Unit,
    private val onGroupMoreClick: (View, FcrGroupUiModel) -> Unit = { _, _ -> },
    private val onMemberMoreClick: (FcrGroupMemberUiModel) -> Unit = {},
    private val onDiscussionActionClick: (FcrGroupUiModel) -> Unit = {}
) : RecyclerView.Adapter<FcrGroupedListAdapter.GroupViewHolder>() {

    // Replaced only by submitState, and item count, binding and ids all read from it, so it must
    // match what the RecyclerView was last notified about.
    var currentState : FcrGroupedPageUiState = FcrGroupedPageUiState()
        private set

    init {
        // Stable ids come from getItemId, so RecyclerView can match holders to groups across full
        // refreshes.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = FcrGroupManagementGroupItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return GroupViewHolder(
            binding,
            onToggleGroup,
            onGroupMoreClick,
            onMemberMoreClick,
            onDiscussionActionClick
        )
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        // The discussion-started flag is page-wide, so every card gets the same value.
        holder.bind(currentState.groups[position], currentState.isDiscussionStarted)
    }

    override fun getItemCount(): Int = currentState.groups.size

    override fun getItemId(position: Int): Long {
        // The groupId's Int hash is widened to Long, so a negative hash stays negative; two groups
        // are told apart only if their hash codes differ.
        return currentState.groups[position].groupId.hashCode().toLong()
    }

    fun submitState(state: FcrGroupedPageUiState) {
        currentState = state
        // There is no diffing; every visible card is rebound on each submission.
        notifyDataSetChanged()
    }

    class GroupViewHolder(
        private val binding: FcrGroupManagementGroupItemLayoutBinding,
        private val onToggleGroup: (String) -> Unit,
        private val onGroupMoreClick: (View, FcrGroupUiModel) -> Unit,
        private val onMemberMoreClick: (FcrGroupMemberUiModel) -> Unit,
        private val onDiscussionActionClick: (FcrGroupUiModel) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Created once per holder and reused as the holder is recycled across groups; bind
         * refreshes its contents.
         */
        private val memberAdapter = MemberAdapter(onMemberMoreClick)

        init {
            binding.memberRecyclerView.layoutManager = LinearLayoutManager(binding.memberRecyclerView.context)
            binding.memberRecyclerView.adapter = memberAdapter
            // The nested list leaves scroll gestures to the outer list.
            binding.memberRecyclerView.isNestedScrollingEnabled = false
            // With no animator, the full refreshes from submitList redraw without change
            // animations.
            binding.memberRecyclerView.itemAnimator = null
        }

        fun bind(model: FcrGroupUiModel, isDiscussionStarted : Boolean) {
            binding.groupNameView.text = model.groupName
            binding.groupCountView.text = "(${model.assignedMemberCount})"
            // The group menu button is hidden once the discussion has started.
            binding.flGroupMore.isVisible = !isDiscussionStarted
            binding.helpStatusView.isVisible = false
            binding.helpActionView.isVisible = false
            binding.discussionActionView.isVisible = model.discussionAction != FcrGroupDiscussionAction.HIDDEN
            // Exactly one of the summary, empty or expanded sections shows per card; the toggle
            // and member list both belong to EXPANDED.
            binding.expandToggleContainer.isVisible = model.cardType == FcrGroupCardType.EXPANDED
            binding.summaryContainer.isVisible = model.cardType == FcrGroupCardType.SUMMARY
            binding.memberRecyclerView.isVisible = model.cardType == FcrGroupCardType.EXPANDED
            binding.emptyContainer.isVisible = model.cardType == FcrGroupCardType.EMPTY

            binding.flGroupMore.setOnClickListener { onGroupMoreClick(it, model) }

            // Each branch resets text, background and listener because holders are reused. For
            // example, a holder last bound as ENTER_GROUP would otherwise keep its click listener
            // when rebound as MY_GROUP.
            when (model.discussionAction) {
                FcrGroupDiscussionAction.ENTER_GROUP -> {
                    binding.discussionActionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    binding.discussionActionView.text = binding.root.context.getString(R.string.fmt_group_management_action_enter_group)
                    binding.discussionActionView.background = null
                    binding.discussionActionView.setTextColor(binding.root.context.getColor(R.color.fcr_ui_scene_ramp_brand6))
                    binding.discussionActionView.setOnClickListener { onDiscussionActionClick(model) }
                }
                FcrGroupDiscussionAction.MY_GROUP -> {
                    binding.discussionActionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                    binding.discussionActionView.text = binding.root.context.getString(R.string.fmt_group_popup_breakout_room_label_my_group)
                    binding.discussionActionView.setBackgroundResource(R.drawable.fcr_breakout_status_btn_green)
                    binding.discussionActionView.setTextColor(binding.root.context.getColor(R.color.fcr_ui_scene_white10))
                    binding.discussionActionView.setOnClickListener(null)
                }
                FcrGroupDiscussionAction.HIDDEN -> {
                    binding.discussionActionView.text = ""
                    binding.discussionActionView.background = null
                    binding.discussionActionView.setOnClickListener(null)
                }
            }

            if (model.cardType == FcrGroupCardType.SUMMARY) {
                bindSummary(model)
            }
            // Summary and empty cards keep whatever member list the holder had before, but the
            // list is hidden for them.
            if (model.cardType == FcrGroupCardType.EXPANDED) {
                memberAdapter.submitList(model.members)
            }
            // The arrow follows isExpanded, not cardType: 0 degrees when expanded, 180 otherwise.
            binding.expandToggleView.rotation = if (model.isExpanded) 0f else 180f

            // The card type is checked again at click time against the model captured by this
            // bind.
            binding.expandToggleContainer.setOnClickListener {
                if (model.cardType == FcrGroupCardType.EXPANDED) {
                    onToggleGroup(model.groupId)
                }
            }
            // Clears any earlier listener, so tapping the header does nothing.
            binding.groupHeaderContainer.setOnClickListener(null)
            binding.summaryContainer.setOnClickListener {
                if (model.cardType == FcrGroupCardType.SUMMARY) {
                    onToggleGroup(model.groupId)
                }
            }
        }

        private fun bindSummary(model: FcrGroupUiModel) {
            // Example: three summary members bind avatars for the first two, and the name line
            // joins all three with the "、" separator. An empty list still binds the primary avatar
            // with the default look.
            val visibleMembers = model.summaryMembers
            val primaryMember = visibleMembers.firstOrNull()
            bindAvatar(binding.summaryAvatarPrimary, primaryMember)
            binding.summaryAvatarSecondary.isVisible = visibleMembers.size > 1
            bindAvatar(binding.summaryAvatarSecondary, visibleMembers.getOrNull(1))
            binding.summaryPrimaryName.text = visibleMembers.joinToString(separator = "、", transform = { it.displayName })
        }

        /**
         * A null member gets empty text and the for_head7 color. The background drawable is set
         * again each time so the tint always lands on the avatar shape.
         */
        private fun bindAvatar(textView: TextView, member: FcrGroupMemberUiModel?) {
            textView.text = member?.avatarText.orEmpty()
            val colorRes = member?.avatarColorRes ?: R.color.for_head7
            textView.setBackgroundResource(R.drawable.fcr_group_management_avatar_bg)
            textView.backgroundTintList = textView.context.getColorStateList(colorRes)
        }
    }

    private class MemberAdapter(
        private val onMemberMoreClick: (FcrGroupMemberUiModel) -> Unit
    ) : RecyclerView.Adapter<MemberAdapter.MemberViewHolder>() {
        /**
         * Holds its own copy of the members, so the adapter keeps the list it was given even if
         * the caller's list changes later.
         */
        private val items = mutableListOf<FcrGroupMemberUiModel>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            val binding = FcrGroupManagementMemberItemLayoutBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return MemberViewHolder(binding, onMemberMoreClick)
        }

        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            holder.bind(items[position])
        }

        override fun getItemCount() = items.size

        fun submitList(newItems: List<FcrGroupMemberUiModel>) {
            // Clearing before copying means the old group's members never mix with the new one's.
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }

        class MemberViewHolder(
            private val binding: FcrGroupManagementMemberItemLayoutBinding,
            private val onMemberMoreClick: (FcrGroupMemberUiModel) -> Unit
        ) : RecyclerView.ViewHolder(binding.root) {

            fun bind(model: FcrGroupMemberUiModel) {
                binding.avatarTextView.text = model.avatarText
                binding.avatarTextView.backgroundTintList =
                    binding.root.context.getColorStateList(model.avatarColorRes)

                binding.memberNameView.text = model.displayName
                // A member who has not joined shows a fixed string label and ignores subLabel. A
                // joined member with a null subLabel gets an empty string, and the view is then
                // hidden.
                val subLabel = if (!model.isJoined){
                    binding.root.context.getString(R.string.fmt_mobile_group_breakout_room_label_not_in)
                }else{
                    model.subLabel.orEmpty()
                }

                binding.memberSubLabelView.isVisible = subLabel.isNotBlank()
                binding.memberSubLabelView.text = subLabel
                // Names of members who have not joined are dimmed to 55% opacity.
                binding.memberNameView.alpha = if (model.isJoined) 1f else 0.55f
                // Set again on every bind so the click reports the member now shown, not one from
                // an earlier binding.
                binding.memberMoreFl.setOnClickListener { onMemberMoreClick(model) }
            }
        }
    }
}
