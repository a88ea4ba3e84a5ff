/*
 * Shows a small, non-focusable popup menu of chat actions above an anchor view. Callers fill it
 * with setView, register a CallBack, then call showPopupWindow. Tapping a row is matched to a
 * callback by the row's label text, and the popup then closes. While the menu is shown, a
 * transparent full-screen second popup lies beneath it and closes both windows when tapped. Any
 * dismissal also closes that overlay and runs onDismissCallback.
 */
package cn.jalvilia.chat.component

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.ChatPopItemViewBinding
import cn.jalvilia.ui.databinding.FcrChatPrivatePopwindowBinding

class FcrChatPopDialog constructor(
    private var ctx: Context
) : PopupWindow(ctx) {

    /**
     * Set during construction, so the null-safe accesses below always find it.
     */
    private var binding: FcrChatPrivatePopwindowBinding? = null
    /**
     * Created anew on each show and kept so that dismissing the menu can close it too.
     */
    private var overlayPopup: PopupWindow? = null
    private var callBack: CallBack? = null

    /**
     * Runs after every dismissal, whichever path closed the popup.
     */
    var onDismissCallback: (() -> Unit)? = null

    init {
        init(ctx)
    }

    private fun init(context: Context) {
        binding = FcrChatPrivatePopwindowBinding
            .inflate(LayoutInflater.from(context))
        contentView = binding?.root
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        setBackgroundDrawable(BitmapDrawable())
        animationStyle = android.R.style.Animation_Dialog
        // Not focusable and needing no input method, so an open keyboard and the current focus are
        // left as they are.
        isFocusable = false
        inputMethodMode = INPUT_METHOD_NOT_NEEDED
        setOnDismissListener {
            overlayPopup?.dismiss()
            onDismissCallback?.invoke()
        }
    }

    /**
     * Offsets depend on how many rows setView added, so call setView first. If the anchor is 100
     * px tall and dp_50 resolves to 50 px, yoff is 150. The menu's top then lands 50 px above the
     * anchor's top.
     */
    fun showPopupWindow(parent: View) {
        var xoff = 0
        var yoff = 0

        binding?.llContentView?.apply {
            if(childCount>1){
                yoff = parent.measuredHeight + ctx.resources.getDimensionPixelOffset(R.dimen.dp_50)
            }else{
                if (parent is LinearLayout) {
                    xoff = 0
                    yoff = parent.measuredHeight + ctx.resources.getDimensionPixelOffset(R.dimen.dp_58)
                } else {
                    xoff = -ctx.resources.getDimensionPixelOffset(R.dimen.dp_8)
                    yoff = parent.measuredHeight + ctx.resources.getDimensionPixelOffset(R.dimen.dp_60)
                }
            }
        }
        // Calling this while the menu is already shown does nothing, so no second overlay is
        // created.
        if (!isShowing) {
            // full-screen transparent overlay that closes the popup when tapped outside it
            overlayPopup = PopupWindow(View(ctx).apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                setOnClickListener {
                    overlayPopup?.dismiss()
                    this@FcrChatPopDialog.dismiss()
                }
            }, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                isFocusable = false
                inputMethodMode = INPUT_METHOD_NOT_NEEDED
                setBackgroundDrawable(BitmapDrawable())
            }
            // The overlay is shown first so that the menu, added after it, lies on top and
            // receives taps on its rows.
            overlayPopup?.showAtLocation(parent.rootView, Gravity.NO_GRAVITY, 0, 0)

            showAsDropDown(parent, xoff, -yoff, Gravity.TOP)
        }
    }

    /**
     * Replaces all rows, inflating one per item. A null icon or text leaves that part of the row's
     * layout as inflated.
     */
    fun setView(items: List<ItemData>) {
        binding?.llContentView?.removeAllViews()
        for (item in items) {
            val viewItem = ChatPopItemViewBinding
                .inflate(LayoutInflater.from(ctx))
            item.icon?.let {
                viewItem.ivPopIcon.setImageDrawable(it)
            }
            item.text?.let {
                viewItem.tvPopTxt.text = it
            }
            viewItem.root.setOnClickListener {
                // Dispatch compares the row's text with localized strings. Text that matches none
                // of them, or is null, does nothing and leaves the popup open.
                when (item.text) {
                    ctx.getString(R.string.fmt_attendies_label_privatechat) -> {
                        callBack?.onChatPrivate()
                        dismiss()
                    }
                    ctx.getString(R.string.fmt_meetingInfo_window_info_meetingID_copy) -> {
                        callBack?.onCopy()
                        dismiss()
                    }
                    ctx.getString(R.string.fmt_chat_button_MultipleChoice) -> {
                        callBack?.onCopyMore()
                        dismiss()
                    }
                    ctx.getString(R.string.fmt_webinar_chat_mute) -> {
                        callBack?.onChatMute()
                        dismiss()
                    }
                    ctx.getString(R.string.fmt_webinar_chat_allow) -> {
                        callBack?.onUnChatMute()
                        dismiss()
                    }
                }
            }
            binding?.llContentView?.addView(viewItem.root)
        }
    }

    /**
     * Only one callback is kept; a later call replaces the earlier one.
     */
    fun setCallBack(callBack: CallBack) {
        this.callBack = callBack
    }

    data class ItemData(
        var icon: Drawable? = null,
        var text: String? = null
    )

    interface CallBack {
        fun onCopy()
        fun onCopyMore()
        fun onChatPrivate()
        fun onChatMute()
        fun onUnChatMute()
    }
}
