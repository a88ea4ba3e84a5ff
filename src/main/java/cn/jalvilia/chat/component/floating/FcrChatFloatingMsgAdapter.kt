/*
 * Feeds a RecyclerView with floating chat messages, showing each as either a compact toast row or
 * a fuller notification card. updateData swaps the backing list and lets DiffUtil send the adapter
 * only the changes. getItemViewType maps each message's type to one of two layouts,
 * onCreateViewHolder inflates that layout and wires the shared click callback, and
 * onBindViewHolder fills in avatar, name and text. Private messages get extra labels: the toast
 * builds one string and colors its private tag, while the notification fills separate label views.
 */
package cn.jalvilia.chat.component.floating

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrChatFloatingMsgItemNotificationBinding
import cn.jalvilia.ui.databinding.FcrChatFloatingMsgItemToastBinding
import cn.jalvilia.views.FcrUserAvatarContainer
import io.agora.agoracore.core2.bean.FcrRoomType

/**
 * The constructor context supplies dimensions and display metrics for avatar sizing, while string
 * and color lookups use each item view's own context.
 */
class FcrChatFloatingMsgAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Returned by getItemViewType and matched again in onCreateViewHolder, so the two values
         * must stay distinct.
         */
        const val VIEW_TYPE_TOAST = 0
        const val VIEW_TYPE_NOTIFICATION = 1

        /**
         * Names longer than this keep their first 10 characters plus an ellipsis, so a
         * 14-character sender name turns into 10 characters followed by " ...".
         */
        const val USER_NAME_MAX_LENGTH = 10
    }

    /**
     * Changed only through updateData, so getItemCount and the dispatched diff always describe the
     * same list.
     */
    private val data = ArrayList<FcrChatFloatingMsg>()

    /**
     * Read when a click happens, not when a holder is created, so a listener set later still
     * reaches existing rows; it receives the clicked root view, not a position.
     */
    var onItemClickListener: ((View) -> Unit)? = null

    /**
     * The when is exhaustive over the message type, so a new type will not compile until it is
     * mapped here.
     */
    override fun getItemViewType(position: Int): Int =
        when (data[position].type) {
            FcrChatFloatingMsgType.TOAST -> VIEW_TYPE_TOAST
            FcrChatFloatingMsgType.NOTIFICATION -> VIEW_TYPE_NOTIFICATION
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            VIEW_TYPE_TOAST -> {
                FcrChatFloatingMsgItemToastBinding.inflate(
                    inflater,
                    parent,
                    false
                ).apply {
                    // With a null listener, clicks do nothing.
                    root.setOnClickListener {
                        onItemClickListener?.invoke(it)
                    }
                }.run { FcrChatFloatingMsgToastViewHolder(this) }
            }

            VIEW_TYPE_NOTIFICATION -> {
                FcrChatFloatingMsgItemNotificationBinding.inflate(
                    inflater,
                    parent,
                    false
                ).apply {
                    root.setOnClickListener {
                        onItemClickListener?.invoke(it)
                    }
                }.run { FcrChatFloatingMsgNotificationViewHolder(this) }
            }

            else -> throw IllegalArgumentException("Unsupported view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val message = data[position]
        when (holder) {
            is FcrChatFloatingMsgToastViewHolder -> {
                val binding = FcrChatFloatingMsgItemToastBinding.bind(holder.itemView)
                // With no avatar URL, the container gets the xxs corner radius and a 10sp size
                // converted to pixels, then shows the name; otherwise it gets the rounded xxs
                // shape and loads the URL.
                if (message.avatar.isEmpty()) {
                    binding.fcrAvatar.setParams(
                        context.resources.getDimension(R.dimen.fcr_cornerradius_xxs),
                        TypedValue.COMPLEX_UNIT_SP,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            10f,
                            context.resources.displayMetrics
                        )
                    )
                    binding.fcrAvatar.setName(message.name)
                } else {
                    binding.fcrAvatar.setAvatarShape(R.style.ShapeAppearance_Rounded_xxs)
                    binding.fcrAvatar.setAvatar(message.avatar)
                }
                // The chat icon is always hidden in toast rows.
                binding.ivChatIcon.isGone = true

                var msg = message.name
                if (msg.length > USER_NAME_MAX_LENGTH) {
                    msg = "${msg.substring(0, USER_NAME_MAX_LENGTH)} ..."
                }
                // Both checks are needed: a private message whose recipient is null falls through
                // to the plain "name : text" form.
                if (message.isPrivate && message.to != null) {
                    // In a waiting room, the tag joins the waiting-room label and the private-chat
                    // label with a hyphen inside one pair of brackets.
                    val privateText = if (message.roomType == FcrRoomType.WAITING_ROOM) {
                        "(${holder.itemView.context.getString(R.string.fmt_waitingroom_mainwindow_popup_label_waitingroom)}-${holder.itemView.context.getString(R.string.fmt_chats_label_privatechat)})"
                    } else {
                        "(${holder.itemView.context.getString(R.string.fmt_chats_label_privatechat)})"
                    }
                    // The to-me branch keeps the shortened sender name, while the to-others branch
                    // starts with the to-you label and the formatted recipient name.
                    msg = if (message.isPrivateToMe) {
                        // to me
                        "$msg ${holder.itemView.context.getString(R.string.fmt_chat_sending_to)} ${holder.itemView.context.getString(R.string.fmt_chat_private_to_me)} $privateText: ${message.text}"
                    } else {
                        // to others
                        var toUserName = message.to!!.userName
                        if (toUserName.length > USER_NAME_MAX_LENGTH) {
                            // Unlike the sender name, a shortened recipient name gets "..." with
                            // no space before it.
                            toUserName = "${toUserName.substring(0, USER_NAME_MAX_LENGTH)}..."
                        }
                        "${holder.itemView.context.getString(R.string.fmt_chat_to_you)} ${
                            String.format(
                                holder.itemView.context.getString(R.string.fmt_chat_private_to_user),
                                toUserName
                            )
                        } $privateText: ${message.text}"
                    }
                    val partTextColor = ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.fcr_ui_scene_ramp_yellow7
                    )
                    // The tag is found by searching the assembled string, and the span covers
                    // exactly its characters, so text inserted at either edge stays uncolored.
                    val partTextStart = msg.indexOf(privateText)
                    val partTextEnd = partTextStart + privateText.length
                    val spannableString = SpannableString(msg)
                    spannableString.setSpan(
                        ForegroundColorSpan(partTextColor),
                        partTextStart,
                        partTextEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    binding.tvChatMessage.text = spannableString
                } else {
                    // Non-private rows, and private rows with no recipient, show the shortened
                    // name, a spaced colon, then the text.
                    msg = "$msg : ${message.text}"
                    binding.tvChatMessage.text = msg
                }
            }

            is FcrChatFloatingMsgNotificationViewHolder -> {
                val binding = FcrChatFloatingMsgItemNotificationBinding.bind(holder.itemView)
                // Same avatar rule as the toast, but with the m corner radius, the rounded m shape
                // and a 14sp name size.
                if (message.avatar.isEmpty()) {
                    binding.fcrAvatar.setParams(
                        context.resources.getDimension(R.dimen.fcr_cornerradius_m),
                        TypedValue.COMPLEX_UNIT_SP,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_SP,
                            14f,
                            context.resources.displayMetrics
                        )
                    )
                    binding.fcrAvatar.setName(message.name)
                } else {
                    binding.fcrAvatar.setAvatarShape(R.style.ShapeAppearance_Rounded_m)
                    binding.fcrAvatar.setAvatar(message.avatar)
                }
                binding.tvChatName.text = message.name
                // Both private labels follow isPrivate alone, while their text is filled only when
                // a recipient is present.
                binding.tvPrivateTo.isVisible = message.isPrivate
                binding.tvIsPrivate.isVisible = message.isPrivate
                if (message.isPrivate && message.to != null) {
                    // 缩短 chat name 最大宽度，让出位置给 to
                    binding.tvChatName.maxWidth = holder.itemView.context.resources.getDimensionPixelOffset(R.dimen.dp_150)

                    if (message.isPrivateToMe) {
                        // to me
                        binding.tvPrivateTo.text = "${holder.itemView.context.getString(R.string.fmt_chat_sending_to)} ${holder.itemView.context.getString(R.string.fmt_chat_private_to_me)}"
                    } else {
                        // to others
                        binding.tvChatName.text =
                            holder.itemView.context.getString(R.string.fmt_chat_to_you)
                        binding.tvPrivateTo.text = String.format(
                            holder.itemView.context.getString(R.string.fmt_chat_private_to_user),
                            message.to!!.userName
                        )
                    }
                } else {
                    binding.tvChatName.maxWidth = Int.MAX_VALUE
                    binding.tvPrivateTo.text = ""
                }
                // The message body is always set, whatever the privacy state.
                binding.tvChatMessage.text = message.text
            }
        }
    }

    override fun getItemCount(): Int = data.size

    fun updateData(newData: List<FcrChatFloatingMsg>) {
        // The old list must be copied before data is cleared in place; otherwise the diff would
        // compare the new list with itself and report no changes.
        val oldData = ArrayList(data)
        data.clear()
        data.addAll(newData)

        val diffCallback = FcrChatFloatingMsgDiffCallback(oldData, newData)
        // calculateDiff runs on the calling thread, and dispatchUpdatesTo issues the matching
        // insert, remove, move and change notifications to this adapter.
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(this)
    }
}
