/*
 * Renders a compact tab from an FcrMiniTab: its icon, an optional tint, the label, a capped badge
 * count and an optional second icon. The chaining setters only mutate the tab, and the view
 * changes only when notifyDataChanged reruns initData.
 */
package cn.jalvilia.webinar.tab

import android.content.Context
import android.view.LayoutInflater
import androidx.core.view.isVisible
import cn.jalvilia.ui.databinding.FcrTabMiniBinding
import cn.jalvilia.utils.setTintColor
import cn.jalvilia.webinar.widget.BaseTabView

class FcrMiniTabView(context: Context): BaseTabView<FcrMiniTab>(context){

    private val binding = FcrTabMiniBinding.inflate(LayoutInflater.from(context), this, true)

    override fun initData(tab: FcrMiniTab) {
        super.initData(tab)
        binding.ivIcon.setImageResource(tab.icon)
        // A tint of 0 or less skips the tinting call.
        if (tab.iconTint > 0) {
            binding.ivIcon.setTintColor(tab.iconTint)
        }
        binding.tvLabel.setText(tab.label)
        binding.tvBadgeNum.setText(tab.badge.toString())
        // The number shows for 1–99. Above that, for example 150, the overflow icon replaces it,
        // and a badge of 0 or less shows neither.
        binding.tvBadgeNum.isVisible = tab.badge in 1..99
        binding.ivUnreadExceeded.isVisible = tab.badge > 99

        // A second icon of 0 or less is hidden, and its image is not loaded.
        binding.ivSecond.isVisible = (tab.secondIcon > 0)
        if (tab.secondIcon > 0) {
            binding.ivSecond.setImageResource(tab.secondIcon)
        }
    }

    fun setLabel(label: String): FcrMiniTabView {
        tab.label = label
        return this
    }


    fun setIcon(icon: Int): FcrMiniTabView {
        tab.icon = icon
        return this
    }

    fun setBadge(badge: Int): FcrMiniTabView {
        tab.badge = badge
        return this
    }

    fun setSecondIcon(icon: Int): FcrMiniTabView {
        tab.secondIcon = icon
        return this
    }

    fun notifyDataChanged() {
        initData(tab)
    }
}
