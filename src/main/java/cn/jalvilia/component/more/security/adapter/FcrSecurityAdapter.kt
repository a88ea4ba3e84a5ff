/*
 * Shows the security settings as a RecyclerView of group cards, where each card holds a vertical
 * list of item rows built by hand rather than as separate adapter rows. setConfig fills the group
 * list from the config, filtered by privilegeControl, and redraws everything. Each card's bind
 * then clears its container and inflates one row per visible item through inflateAndBindItem,
 * which picks the layout by itemType and lets the item bind itself. Targeted refreshes find the
 * first group whose visible items match and rebind that whole card. The nullable privilegeControl
 * is shared by every visibility check and item bind.
 */
package cn.jalvilia.component.more.security.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.jalvilia.component.more.security.config.FcrSecurityConfig
import cn.jalvilia.component.more.security.group.SecurityGroup
import cn.jalvilia.ui.R

import io.agora.agoracore.core2.control.privilege.FcrPrivilegeControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction

class FcrSecurityAdapter(
    private val context: Context,
    internal val privilegeControl: FcrPrivilegeControl?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every position is a group card, so there is one view type.
     */
    companion object {
        private const val VIEW_TYPE_GROUP = 1
    }

    /**
     * Indexes here are the adapter positions, so notifyItemChanged(index) refers to the same
     * group.
     */
    private val groupList = mutableListOf<SecurityGroup>()

    /**
     * Visibility is decided only at this call, so if privileges change, groups appear or disappear
     * only after setConfig is called again.
     */
    fun setConfig(config: FcrSecurityConfig) {
        groupList.clear()
        groupList.addAll(config.getVisibleGroups(privilegeControl))
        notifyDataSetChanged()
    }

    /**
     * 更新列表中对应项的状态（UI状态）
     */
    fun updateItemState(securityAction: FcrSecurityAction) {
        notifyGroupContaining { it.securityAction == securityAction }
    }

    /**
     * Matches by itemId instead of by security action, for items that have no action or share one.
     */
    fun refreshGroupContainingItem(itemId: String) {
        notifyGroupContaining { it.itemId == itemId }
    }

    /**
     * Scans groups in list order and checks only their visible items, notifying the first match
     * and stopping. For example, if matching items sit in groups 2 and 4, only position 2 rebinds.
     * A hidden item, or no match, notifies nothing.
     */
    private fun notifyGroupContaining(
        predicate: (cn.jalvilia.component.more.security.item.SecurityItem) -> Boolean
    ) {
        groupList.forEachIndexed { index, group ->
            if (group.getVisibleItems(privilegeControl).any(predicate)) {
                notifyItemChanged(index)
                return
            }
        }
    }

    override fun getItemCount(): Int = groupList.size

    override fun getItemViewType(position: Int): Int = VIEW_TYPE_GROUP

    /**
     * Both branches inflate the same card layout, so any viewType yields a GroupCardViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_GROUP -> {
                GroupCardViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.fcr_security_group_card, parent, false),
                    this
                )
            }
            else -> GroupCardViewHolder(
                LayoutInflater.from(context).inflate(R.layout.fcr_security_group_card, parent, false),
                this
            )
        }
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates GroupCardViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GroupCardViewHolder).bind(groupList[position])
    }

    /**
     * Inflates without attaching (attachToRoot false) so the caller adds the view. Navigation and
     * switch rows get a fixed dp_50 height and full width, and watermark rows wrap their content.
     * The item itself fills in the views.
     */
    internal fun inflateAndBindItem(container: ViewGroup, item: cn.jalvilia.component.more.security.item.SecurityItem): View {
        return when (item.itemType) {
            cn.jalvilia.component.more.security.item.SecurityItemType.NAVIGATION_ITEM -> {
                val v = LayoutInflater.from(context).inflate(R.layout.fcr_security_navigation_item, container, false)
                v.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.dp_50)
                )
                item.bindView(NavigationItemViewHolder(v), privilegeControl)
                v
            }
            // Binding happens only when the item is a WatermarkItem; otherwise the inflated row is
            // returned unbound.
            cn.jalvilia.component.more.security.item.SecurityItemType.WATERMARK_ITEM -> {
                val v = LayoutInflater.from(context).inflate(R.layout.fcr_security_watermark_item, container, false)
                v.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                (item as? cn.jalvilia.component.more.security.item.WatermarkItem)?.bindWatermarkView(
                    WatermarkItemViewHolder(v), privilegeControl
                )
                v
            }
            else -> { // SWITCH_ITEM
                val v = LayoutInflater.from(context).inflate(R.layout.fcr_security_switch_item, container, false)
                v.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.dp_50)
                )
                item.bindView(SwitchItemViewHolder(v), privilegeControl)
                v
            }
        }
    }

    // -----------------------------------------------------------------------
    // 扩展区 群组
    // -----------------------------------------------------------------------

    class GroupCardViewHolder(
        itemView: View,
        private val adapter: FcrSecurityAdapter
    ) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.tv_group_title)
        private val container: LinearLayout = itemView.findViewById(R.id.group_item_container)

        /**
         * The container is cleared and every row is re-inflated on each bind. This stops a
         * recycled card from keeping another group's rows, and it is why notifying a group's
         * position refreshes all of its items.
         */
        fun bind(group: SecurityGroup) {
            // With no title resource, the title is blanked and hidden so it takes no space.
            titleView.text = group.titleResId?.let { itemView.context.getString(it) } ?: ""
            titleView.visibility = if (group.titleResId != null) View.VISIBLE else View.GONE

            container.removeAllViews()
            val privilegeControl = adapter.privilegeControl
            // Uses the adapter's privilegeControl, so the rows shown match the same filter
            // notifyGroupContaining searches.
            group.getVisibleItems(privilegeControl).forEach { item ->
                container.addView(adapter.inflateAndBindItem(container, item))
            }
        }
    }

    // -----------------------------------------------------------------------
    // 扩展区 具体安全选项ViewHolder
    // -----------------------------------------------------------------------

    class SwitchItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SecurityItemViewHolder {
        /**
         * Both holder classes look up the same view IDs, so switch and navigation layouts can be
         * driven through SecurityItemViewHolder by item.bindView.
         */
        override val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        override val title: TextView = itemView.findViewById(R.id.tv_title)
        override val subtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
        override val switchView: CompoundButton = itemView.findViewById(R.id.switch_view)
        override val arrowView: ImageView = itemView.findViewById(R.id.iv_arrow)
        /**
         * Re-exposes the row view through the interface property.
         */
        override val itemView: View = itemView
    }

    class NavigationItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), SecurityItemViewHolder {
        override val icon: ImageView = itemView.findViewById(R.id.iv_icon)
        override val title: TextView = itemView.findViewById(R.id.tv_title)
        override val subtitle: TextView = itemView.findViewById(R.id.tv_subtitle)
        override val switchView: CompoundButton = itemView.findViewById(R.id.switch_view)
        override val arrowView: ImageView = itemView.findViewById(R.id.iv_arrow)
        override val itemView: View = itemView
    }

}
