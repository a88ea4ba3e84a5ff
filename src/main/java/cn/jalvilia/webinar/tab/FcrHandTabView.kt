/*
 * Draws the hand-raise tab from its state: the icon and label switch between raise and lower, and
 * then a disabled tab is greyed out. The setters only change the state, so notifyDataChanged must
 * follow them to redraw.
 */
package cn.jalvilia.webinar.tab

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrTabHandBinding
import cn.jalvilia.webinar.widget.BaseTabView

class FcrHandTabView(context: Context) : BaseTabView<FcrHandTab>(context){
    private val binding = FcrTabHandBinding.inflate(LayoutInflater.from(context), this, true)

    override fun initData(tab: FcrHandTab) {
        super.initData(tab)

        if(tab.isHandUp){
            // Clearing the tint lets the raised-hand image show its own colours.
            binding.ivIcon.imageTintList = null
            binding.ivIcon.setImageResource(R.mipmap.fcr_raisehand1)
            binding.tvLabel.text = context.getString(R.string.fmt_webinar_lower_hand)
        } else {
            binding.ivIcon.imageTintList = ColorStateList.valueOf(context.getColor(R.color.fcr_ui_scene_icontext5))
            binding.ivIcon.setImageResource(R.mipmap.fcr_student_rasiehand)
            binding.tvLabel.text = context.getString(R.string.fmt_webinar_raise_hand)
        }

        // Runs after the hand branch, so a disabled tab overrides the icon tint with grey even
        // when the hand is up. The enabled branch keeps the tint set above.
        if(tab.enable){
            binding.tvLabel.setTextColor(context.getColor(R.color.fcr_ui_scene_icontext1))
        } else {
            binding.ivIcon.imageTintList = ColorStateList.valueOf(context.getColor(R.color.fcr_ui_scene_icontext3))
            binding.tvLabel.setTextColor(context.getColor(R.color.fcr_ui_scene_icontext3))
        }

        binding.tvLabel.visibility = if(tab.isSimpleMode.not()) View.VISIBLE else View.GONE
    }


    fun setHand(hand: Boolean): FcrHandTabView {
        tab.isHandUp = hand
        return this
    }

    fun setHandEnable(enable: Boolean): FcrHandTabView {
        tab.enable = enable
        return this
    }

    fun notifyDataChanged(){
        initData(tab)
    }
}
