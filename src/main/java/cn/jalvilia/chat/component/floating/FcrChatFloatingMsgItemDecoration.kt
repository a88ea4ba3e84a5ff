/*
 * Adds spacing around floating chat items according to the view type the adapter reports for each
 * child's adapter position. Toast items get top, bottom and left spacing, and notification items
 * also get right spacing. Any other type gets zero on every side.
 */
package cn.jalvilia.chat.component.floating

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.chat.component.floating.FcrChatFloatingMsgType.NOTIFICATION
import cn.jalvilia.chat.component.floating.FcrChatFloatingMsgType.TOAST
import cn.jalvilia.ui.R

class FcrChatFloatingMsgItemDecoration constructor(
    private val context: Context,
    private val adapter: RecyclerView.Adapter<*>,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        // Types are compared with enum ordinals, so the adapter must report TOAST as 0 and
        // NOTIFICATION as 1.
        val viewType = adapter.getItemViewType(itemPosition)
        when (viewType) {
            // Right is not set here, so it keeps the zero left by the super call.
            TOAST.ordinal -> {
                // getDimension returns pixels as a float; toInt truncates, so 7.9 px becomes 7.
                outRect.top = context.resources.getDimension(R.dimen.fcr_chat_toast_decoration_top_space).toInt()
                outRect.bottom = context.resources.getDimension(R.dimen.fcr_chat_toast_decoration_bottom_space).toInt()
                outRect.left = context.resources.getDimension(R.dimen.fcr_chat_toast_decoration_left_space).toInt()
            }

            NOTIFICATION.ordinal -> {
                outRect.top = context.resources.getDimension(R.dimen.fcr_chat_notification_decoration_top_space).toInt()
                outRect.bottom = context.resources.getDimension(R.dimen.fcr_chat_notification_decoration_bottom_space).toInt()
                outRect.left = context.resources.getDimension(R.dimen.fcr_chat_notification_decoration_left_space).toInt()
                outRect.right = context.resources.getDimension(R.dimen.fcr_chat_notification_decoration_right_space).toInt()
            }

            else -> {
                outRect.top = 0
                outRect.bottom = 0
                outRect.left = 0
                outRect.right = 0
            }
        }
    }
}
