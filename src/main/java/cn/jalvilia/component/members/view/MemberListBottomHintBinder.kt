/*
 * Shows or hides the member list's bottom hint container for a given hint, fills its text from a
 * string resource formatted with the hint's count, and wires clicks to the caller's callback. A
 * positive count makes the container visible, and zero or less hides it. The None case also
 * removes the click listener.
 */
package cn.jalvilia.component.members.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.jalvilia.component.members.model.MemberListBottomHint
import cn.jalvilia.ui.R

/**
 * 成员列表底部提示 UI 绑定与点击处理。
 */
object MemberListBottomHintBinder {

    fun bind(
        containerView: View,
        hint: MemberListBottomHint,
        context: Context,
        onHintClick: (() -> Unit)? = null
    ) {
        val tv = containerView.findViewById<TextView>(R.id.tv_member_list_bottom_hint_text)
        val iv = containerView.findViewById<ImageView>(R.id.iv_member_list_bottom_hint_arrow)
        when (hint) {
            is MemberListBottomHint.HandUp -> {
                // A raised-hand hint never shows the arrow. When the count is zero, the text and
                // arrow keep their old values but stay hidden because the container is gone.
                containerView.visibility = if (hint.count > 0) View.VISIBLE else View.GONE
                if (hint.count > 0) {
                    tv.text = context.getString(
                        R.string.fmt_webinar_attendees_raising_hand_count,
                        hint.count
                    )
                    iv.visibility = View.GONE
                }
                // The listener is set even when the container is hidden. It checks the count
                // captured at bind time, so a zero count never calls onHintClick.
                containerView.setOnClickListener {
                    if (hint.count > 0) onHintClick?.invoke()
                }
            }

            is MemberListBottomHint.ApplyPermission -> {
                containerView.visibility = if (hint.count > 0) View.VISIBLE else View.GONE
                if (hint.count > 0) {
                    tv.text = context.getString(
                        R.string.fmt_request_window_lable_member_requesting_permissions,
                        hint.count
                    )
                    iv.visibility = View.VISIBLE
                } else {
                    iv.visibility = View.GONE
                }
                containerView.setOnClickListener {
                    if (hint.count > 0) onHintClick?.invoke()
                }
            }

            MemberListBottomHint.None -> {
                containerView.visibility = View.GONE
                // Clearing the listener stops a click set for an earlier hint from still firing.
                containerView.setOnClickListener(null)
            }
        }
    }

}
