/*
 * Renders the standard icon-and-label tab from an FcrTab, with an optional second icon, an icon
 * tint and a badge drawn as a count or a dot. The chaining setters only mutate the tab, and
 * notifyDataChanged reruns initData to apply the changes.
 */
package cn.jalvilia.webinar.tab

import android.content.Context
import android.view.LayoutInflater
import androidx.core.view.isVisible
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrTabIconLabelBinding
import cn.jalvilia.utils.setTintColor
import cn.jalvilia.webinar.widget.BaseTabView

class FcrTabView(context: Context): BaseTabView<FcrTab>(context){

    private val binding = FcrTabIconLabelBinding.inflate(LayoutInflater.from(context), this, true)

    override fun initData(tab: FcrTab) {
        super.initData(tab)
        binding.ivIcon.setImageResource(tab.icon)
        binding.tvLabel.setText(tab.label)

        binding.ivSecondIcon.isVisible = tab.secondIcon != 0
        // Visibility was just derived from secondIcon, so the image is loaded only for a nonzero
        // resource.
        if (binding.ivSecondIcon.isVisible) {
            binding.ivSecondIcon.setImageResource(tab.secondIcon)
        }

        binding.tvBadgeNum.setText(tab.badge.toString())
        // Without a positive custom tint, the icon falls back to the scene colour resource, so
        // every rebuild re-tints it.
        if (tab.iconTintColor > 0) {
            binding.ivIcon.setTintColor(tab.iconTintColor)
        } else {
            binding.ivIcon.setTintColor(R.color.fcr_ui_scene_icontext5)
        }

        // Dot style shows a dot for any positive badge and hides the count. Number style shows
        // 1–99 as text and anything over 99, for example 120, as the overflow icon.
        if (tab.badgeStyle == FcrTab.BADGE_STYLE_DOT) {
            binding.tvBadgeDot.isVisible = tab.badge > 0
            binding.tvBadgeNum.isVisible = false
            binding.ivUnreadExceeded.isVisible = false
        } else {
            binding.tvBadgeNum.isVisible = tab.badge in 1..99
            binding.ivUnreadExceeded.isVisible = tab.badge > 99
            binding.tvBadgeDot.isVisible = false
        }
    }

    fun setBadge(badge: Int): FcrTabView {
        tab.badge = badge
        return this
    }

    fun setLabel(label: String): FcrTabView {
        tab.label = label
        return this
    }


    fun setIcon(icon: Int): FcrTabView {
        tab.icon = icon
        return this
    }

    fun setSecondIcon(secondIcon: Int): FcrTabView {
        tab.secondIcon = secondIcon
        return this
    }

    fun notifyDataChanged() {
        initData(tab)
    }
}
