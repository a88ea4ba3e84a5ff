/*
 * Gives the active chat tab a bold label in the white10 colour and returns a deselected tab to
 * normal weight in the icontext1 colour. Both handlers act only when the tab's custom view is a
 * ConstraintLayout holding a TextView with id tab_name. Reselecting a tab changes nothing.
 */
package cn.jalvilia.chat

import android.graphics.Typeface
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import cn.jalvilia.ui.R

import com.google.android.material.tabs.TabLayout

/**
 * 聊天 Tab 选中监听器
 * 管理聊天对话框中 Tab 的选中状态视觉反馈，
 * 通过修改选中/未选中 Tab 的文字颜色和字体样式来区分当前激活的 Tab。
 *
 * @param tabLayout 绑定的 TabLayout 实例，用于获取 Context 和资源颜色
 */
class FcrChatTabSelectedListener(private var tabLayout: TabLayout) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        (tab?.customView as? ConstraintLayout)?.findViewById<TextView>(R.id.tab_name)?.apply {
            this.setTypeface(null, Typeface.BOLD)
            this.setTextColor(tabLayout.context.getColor(R.color.fcr_ui_scene_white10))
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        // Unlike onTabSelected, this handler leaves the tab untouched when the TabLayout has no
        // context.
        val ctx = tabLayout.context ?: return
        (tab?.customView as? ConstraintLayout)?.findViewById<TextView>(R.id.tab_name)?.apply {
            this.setTypeface(null, Typeface.NORMAL)
            this.setTextColor(ctx.getColor(R.color.fcr_ui_scene_icontext1))
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}
