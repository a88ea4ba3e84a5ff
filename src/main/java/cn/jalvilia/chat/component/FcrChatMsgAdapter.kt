/*
 * Displays a room's chat history in a RecyclerView, using a separate row layout for an empty-list
 * placeholder, a network-error row, system notices, your own text messages and other users' text
 * messages. updateData swaps in a new list and lets DiffUtil dispatch the changes.
 * onBindViewHolder fills each row, and long-presses build a list of menu entries that is passed to
 * the listener's showPopWindow. The menu entries depend on the room's chat type, the local user's
 * role and the management permissions held by the local user and the sender. The selection methods
 * edit the flags on the shared message objects, keep selectItems in step and then redraw every
 * row. Multi-select is capped at 50 messages.
 */
package cn.jalvilia.chat.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import cn.jalvilia.chat.FcrChatStringResource
import cn.jalvilia.chat.data.FcrChatItemData
import cn.jalvilia.chat.data.FcrChatType
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrChatMsgItemNetworkErrorBinding
import cn.jalvilia.ui.databinding.FcrChatMsgItemNoDataBinding
import cn.jalvilia.ui.databinding.FcrChatMsgItemSysMsgBinding
import cn.jalvilia.ui.databinding.FcrChatMsgItemTextLocalBinding
import cn.jalvilia.ui.databinding.FcrChatMsgItemTextRemoteBinding
import cn.jalvilia.ui.foundation.utils.getDrawable
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.getLocalUser
import cn.jalvilia.utils.generateAvatarColor
import cn.jalvilia.utils.show

import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

class FcrChatMsgAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list for every position. updateData replaces its contents, and the selection methods
     * change flags on its text messages in place.
     */
    private val data = mutableListOf<FcrChatItemData>()
    /**
     * Must be set through setOnUpdateSelectItemsState before any long-press or checkbox click,
     * because those handlers read it and an unset lateinit throws.
     */
    private lateinit var listener: OnUpdateSelectItemClickListener
    /**
     * The text messages currently picked in multi-select mode. It is capped at 50 by
     * updateSelectItems and is passed whole to the listener after each change.
     */
    private var selectItems = mutableListOf<FcrChatItemData>()

    companion object {

        private const val TAG = "FcrChatMsgAdapter"

        // getItemViewType produces these codes and onCreateViewHolder turns them back into
        // layouts, so both places must change together.
        const val VIEW_TYPE_NO_DATA = 0
        const val VIEW_TYPE_NETWORK_ERROR = 1
        const val VIEW_TYPE_LOCAL_TEXT = 2
        const val VIEW_TYPE_REMOTE_TEXT = 3
        const val VIEW_TYPE_SYS_MSG = 4

    }

    interface OnUpdateSelectItemClickListener {
        fun updateSelectItems(items: List<FcrChatItemData>)
        fun showPopWindow(
            view: View,
            gravity: Int,
            itemData: FcrChatItemData.FcrChatTextMessage,
            items: MutableList<FcrChatPopDialog.ItemData>,
        ): Boolean
    }

    fun setOnUpdateSelectItemsState(onUpdateSelectItemClickListener: OnUpdateSelectItemClickListener) {
        listener = onUpdateSelectItemClickListener
    }

    /**
     * The when covers every data subtype with no else branch. Text messages are split by isLocal,
     * so local and remote rows never share a recycled layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val message = data[position]) {
            is FcrChatItemData.FcrChatNoData -> VIEW_TYPE_NO_DATA
            is FcrChatItemData.FcrChatNetworkError -> VIEW_TYPE_NETWORK_ERROR
            is FcrChatItemData.FcrChatSysMessage -> VIEW_TYPE_SYS_MSG
            is FcrChatItemData.FcrChatTextMessage -> if (message.isLocal) VIEW_TYPE_LOCAL_TEXT else VIEW_TYPE_REMOTE_TEXT
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = when (viewType) {
            VIEW_TYPE_NO_DATA -> {
                FcrChatMsgItemNoDataBinding.inflate(inflater, parent, false)
            }
            VIEW_TYPE_NETWORK_ERROR -> {
                FcrChatMsgItemNetworkErrorBinding.inflate(inflater, parent, false)
            }
            VIEW_TYPE_LOCAL_TEXT -> {
                FcrChatMsgItemTextLocalBinding.inflate(inflater, parent, false)
            }
            VIEW_TYPE_REMOTE_TEXT -> {
                FcrChatMsgItemTextRemoteBinding.inflate(inflater, parent, false)
            }
            VIEW_TYPE_SYS_MSG -> {
                FcrChatMsgItemSysMsgBinding.inflate(inflater, parent, false)
            }
            else -> throw IllegalArgumentException("Unsupported view type")
        }
        // Each branch returns a different binding class, and a single holder wraps all of them.
        // onBindViewHolder later rebinds to the row's view with the binding class that matches its
        // data type.
        return FcrChatMsgViewHolder(binding)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Turns off focus on the recycled row every time it is bound, so no row in the list can
        // take focus.
        holder.itemView.isFocusable = false
        holder.itemView.isFocusableInTouchMode = false
        val message = data[position]
        // The previous item, if any, is used by isAvatarHide to fold consecutive messages from the
        // same sender under one header. The first position has none, so its header always shows.
        val lastMessageData = if (position > 0) data[position - 1] else null

        // No-data and network-error rows match no branch, so they show their layout unchanged.
        when (message) {
            is FcrChatItemData.FcrChatSysMessage -> {
                val binding = FcrChatMsgItemSysMsgBinding.bind(holder.itemView)
                binding.tvContent.text = message.content
            }

            is FcrChatItemData.FcrChatTextMessage -> {
                if (message.isLocal) {
                    val binding = FcrChatMsgItemTextLocalBinding.bind(holder.itemView)
                    // When the message is private, the sender label is replaced by a fixed string.
                    // The label colour below is still derived from the real fromName, so it stays
                    // the same whether or not the message is private.
                    val fromName = if (message.isPrivate) {
                        holder.itemView.context.getString(R.string.fmt_chat_to_you)
                    } else {
                        message.fromName
                    }
                    binding.cvHostRight.isVisible = message.fromHost
                    binding.cvCoHostRight.isVisible = message.fromCoHost
                    binding.tvIsPrivate.isVisible = message.isPrivate
                    binding.tvChatToLabel.isVisible = message.isPrivate
                    binding.tvChatFrom.text = fromName
                    val senderName = message.fromName
                    // The colour comes from the sender name, so one sender gets the same colour on
                    // every row. parseColor throws if the returned string is not a valid colour.
                    val colorHex = senderName.generateAvatarColor(binding.tvChatFrom.resources)
                    binding.tvChatFrom.setTextColor(Color.parseColor(colorHex))
                    val text = FcrChatStringResource.sendToUserContent(
                        binding.tvChatTo.context,
                        message.to?.userName,
                        message.roomId,
                        true
                    )
                    LogX.d(TAG, "tvChatTo text: $text")
                    binding.tvChatTo.text = text
                    // The recipient text is always computed but is only shown for private
                    // messages.
                    binding.tvChatTo.isVisible = message.isPrivate
                    binding.tvChatTime.text = message.timestamp
                    // Message-only items hide the timestamp. On remote rows they also hide the
                    // generated-name avatar.
                    binding.tvChatTime.isVisible = !message.isMessageOnly
                    binding.tvChatMessage.text = message.content
                    binding.tvChatMessage.isFocusable = false
                    binding.tvChatMessage.isFocusableInTouchMode = false
                    binding.cbCharSlect.isSelected = message.select
                    val cbCharSlect = binding.cbCharSlect
                    // Sets the checkbox visibility, icon and opacity from the message's
                    // multi-select flags and attaches the click handler that toggles selection.
                    updateCheckboxState(message, cbCharSlect)

                    // A long-press switches the bubble to its pressed background and offers Copy
                    // and Multiple Choice. Local messages never get private-chat or mute entries.
                    binding.tvChatMessage.setOnLongClickListener {
                        binding.tvChatMessage.background =
                            holder.itemView.context.getDrawable(R.drawable.fcr_chat_item_bg_right_long)
                        val data: MutableList<FcrChatPopDialog.ItemData> = mutableListOf()
                        data.add(
                            FcrChatPopDialog.ItemData(
                                holder.itemView.context.getDrawable(R.mipmap.fcr_mobile_duplicate),
                                holder.itemView.context.getString(R.string.fmt_meetingInfo_window_info_meetingID_copy)
                            )
                        )
                        data.add(
                            FcrChatPopDialog.ItemData(
                                holder.itemView.context.getDrawable(R.mipmap.fcr_mobile_multicheck),
                                holder.itemView.context.getString(R.string.fmt_chat_button_MultipleChoice)
                            )
                        )
                        // The listener's Boolean is returned from the long-click lambda, so it
                        // decides whether the press counts as consumed.
                        listener.showPopWindow(it, Gravity.START, message, data)
                    }
                    // Example: if the previous row is a text message from the same sender to the
                    // same recipient with the same host and co-host flags, this row's header group
                    // is hidden.
                    binding.chatInfoGroup.isVisible = !isAvatarHide(lastMessageData, message)
                } else {
                    val binding = FcrChatMsgItemTextRemoteBinding.bind(holder.itemView)
                    // An empty avatar string means there is no image. A name-based avatar is drawn
                    // instead, configured with a corner-radius dimension, the value 1, 16sp
                    // converted to pixels and a colour.
                    if (message.avatar.isEmpty()) {
                        binding.fcrAvatar.isVisible = !message.isMessageOnly
                        binding.fcrAvatar.setParams(
                            holder.itemView.context.resources.getDimension(R.dimen.fcr_cornerradius_xxs),
                            1,
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP,
                                16f,
                                holder.itemView.context.resources.displayMetrics
                            ),
                            ContextCompat.getColor(
                                holder.itemView.context,
                                R.color.fcr_ui_scene_white10
                            )
                        )
                        binding.fcrAvatar.setName(message.fromName)
                    } else {
                        binding.fcrAvatar.show()
                        binding.fcrAvatar.setAvatar(message.avatar)
                    }
                    binding.cvHostLeft.isVisible = message.fromHost
                    binding.cvCoHostLeft.isVisible = message.fromCoHost
                    binding.tvChatToLabel.isVisible = message.isPrivate
                    binding.tvChatFrom.text = message.fromName
                    val colorHex = message.fromName.generateAvatarColor(binding.tvChatFrom.resources)
                    binding.tvChatFrom.setTextColor(Color.parseColor(colorHex))
                    binding.tvChatToLabel.isVisible = message.isPrivate
                    binding.tvChatTo.isVisible = message.isPrivate
                    // Only private messages rewrite tvChatTo, and a recycled row keeps whatever
                    // text it had before. The view is hidden above when the message is not
                    // private.
                    if (message.isPrivate) {
                        // Caps the sender label width so the name and the private tag fit on one
                        // line.
                        binding.tvChatFrom.maxWidth =
                            holder.itemView.context.resources.getDimensionPixelOffset(R.dimen.dp_150)
                        val toUser =
                            holder.itemView.context.getString(R.string.fmt_chat_private_to_me)
                        val builder = SpannableStringBuilder(toUser)
                        // Colours the whole "to me" string with the brand colour. Example: if the
                        // string has 7 characters, it covers indexes 0 to 7.
                        builder.setSpan(
                            ForegroundColorSpan(holder.itemView.context.getColor(R.color.fcr_ui_scene_ramp_brand6)),
                            0,
                            toUser.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        val privateTextString =
                            holder.itemView.context.getString(R.string.fmt_attendies_label_privatechat)
                        builder.append(" ($privateTextString)")
                        // The appended " (label)" part runs from the old length to the new end and
                        // gets a secondary text colour, so the two parts of one TextView are
                        // coloured differently.
                        builder.setSpan(
                            ForegroundColorSpan(holder.itemView.context.getColor(R.color.fcr_ui_scene_icontext2)),
                            toUser.length,
                            builder.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        binding.tvChatTo.text = builder
                    } else {
                        binding.tvChatFrom.maxWidth = Int.MAX_VALUE
                    }
                    binding.tvChatTime.text = message.timestamp
                    binding.tvChatTime.isVisible = !message.isMessageOnly
                    binding.tvChatMessage.text = message.content
                    binding.tvChatMessage.isFocusable = false
                    binding.tvChatMessage.isFocusableInTouchMode = false
                    // Messages from the host get their own bubble background. The long-press
                    // handler below picks the matching pressed variant.
                    if (message.fromHost) {
                        binding.tvChatMessage.background =
                            holder.itemView.context.getDrawable(R.drawable.fcr_chat_item_bg_left_host)
                    } else {
                        binding.tvChatMessage.background =
                            holder.itemView.context.getDrawable(R.drawable.fcr_chat_item_bg_left)
                    }
                    binding.cbChatRemoteSelect.isSelected = message.select
                    val cbChatRemoteSelect = binding.cbChatRemoteSelect
                    updateCheckboxState(message, cbChatRemoteSelect)

                    binding.fcrAvatar.isFocusable = false
                    binding.fcrAvatar.isFocusableInTouchMode = false
                    binding.llChatInfo.isFocusable = false
                    binding.llChatInfo.isFocusableInTouchMode = false

                    // Remote bubbles add private-chat and mute entries after Copy and Multiple
                    // Choice, in that order. Each builder appends an entry only if its permission
                    // checks pass.
                    binding.tvChatMessage.setOnLongClickListener {
                        if (message.fromHost) {
                            binding.tvChatMessage.background =
                                holder.itemView.context.getDrawable(R.drawable.fcr_chat_item_bg_left_host_long)
                        } else {
                            binding.tvChatMessage.background =
                                holder.itemView.context.getDrawable(R.drawable.fcr_chat_item_bg_left_long)
                        }

                        val data: MutableList<FcrChatPopDialog.ItemData> = mutableListOf()
                        data.add(
                            FcrChatPopDialog.ItemData(
                                holder.itemView.context.getDrawable(R.mipmap.fcr_mobile_duplicate),
                                holder.itemView.context.getString(R.string.fmt_meetingInfo_window_info_meetingID_copy)
                            )
                        )
                        data.add(
                            FcrChatPopDialog.ItemData(
                                holder.itemView.context.getDrawable(R.mipmap.fcr_mobile_multicheck),
                                holder.itemView.context.getString(R.string.fmt_chat_button_MultipleChoice)
                            )
                        )
                        buildPrivateChatPopItems(holder.itemView.context, message, data)
                        buildMutePopItems(holder.itemView.context, message, data)
                        listener.showPopWindow(it, Gravity.START, message, data)
                    }
                    // A long-press on the avatar offers only private-chat and mute. When neither
                    // applies it returns true, so the press is consumed and no empty menu is
                    // shown.
                    binding.fcrAvatar.setOnLongClickListener { view ->
                        val data: MutableList<FcrChatPopDialog.ItemData> = mutableListOf()
                        buildPrivateChatPopItems(holder.itemView.context, message, data)
                        buildMutePopItems(holder.itemView.context, message, data)
                        if (data.isNotEmpty()) {
                            listener.showPopWindow(view, Gravity.START, message, data)
                        } else {
                            true
                        }
                    }
                    // A long-press on the header offers only private chat, with the same
                    // empty-list handling as the avatar.
                    binding.llChatInfo.setOnLongClickListener { view ->
                        val data: MutableList<FcrChatPopDialog.ItemData> = mutableListOf()
                        buildPrivateChatPopItems(holder.itemView.context, message, data)
                        if (data.isNotEmpty()) {
                            listener.showPopWindow(view, Gravity.START, message, data)
                        } else {
                            true
                        }
                    }
                    binding.chatInfoGroup.isVisible = !isAvatarHide(lastMessageData, message)
                }
            }
            else -> {}
        }
    }

    /**
     * Appends one moderation entry. Example: a local manager pressing a non-manager's message gets
     * Allow if that sender is muted, otherwise Mute. Nothing is added if the room has no chat
     * controller.
     */
    private fun buildMutePopItems(
        context: Context,
        message: FcrChatItemData.FcrChatTextMessage,
        data: MutableList<FcrChatPopDialog.ItemData>
    ) {
        val chatRoomController = FcrChatManager.getInstance().getChatRoomController(message.roomId)
        // A manager cannot be offered mute actions against another manager.
        if (chatRoomController?.localUserHasManagerPermission() == true && !chatRoomController.remoteUserHasManagerPermission(
                message.fromId
            )
        ) {
            if (chatRoomController.isRemoteUserMuted(message.fromId)) {
                data.add(
                    FcrChatPopDialog.ItemData(
                        context.getDrawable(R.mipmap.fcr_allowchat),
                        context.getString(R.string.fmt_webinar_chat_allow)
                    )
                )
            } else {
                data.add(
                    FcrChatPopDialog.ItemData(
                        context.getDrawable(R.mipmap.fcr_setting_none),
                        context.getString(R.string.fmt_webinar_chat_mute)
                    )
                )
            }
        }
    }

    /**
     * Appends a private-chat entry when the room's chat type and the roles involved allow private
     * messages to the sender.
     */
    private fun buildPrivateChatPopItems(
        context: Context,
        message: FcrChatItemData.FcrChatTextMessage,
        data: MutableList<FcrChatPopDialog.ItemData>
    ) {
        val chatRoomController = FcrChatManager.getInstance().getChatRoomController(message.roomId)
        val localUser = getLocalUser(message.roomId)
        // Audience members and other participants are governed by separate chat-type flows, so the
        // local role selects which one to read.
        val chatType = if (localUser?.role == AgoraRteRole.AUDIENCE) {
            chatRoomController?.audienceChatTypeStateFlow?.value
        } else {
            chatRoomController?.participantChatTypeStateFlow?.value
        }
        val localUserRole = getLocalUser(message.roomId)
        val roomControl = FcrRoomControlManager.getRoomControl(message.roomId)
        // The sender is looked up in the room's user list. If they are not found, chatUser is
        // null.
        val chatUser = roomControl?.userControl?.getUser(message.fromId)

        // In public-screen and prohibited modes no private chat is offered to anyone, including
        // managers.
        if (chatType == FcrChatType.PUBLIC_SCREEN || chatType == FcrChatType.PROHIBITED) {
            return
        }
        // The entry is shown to managers and whenever the sender is a host or co-host. Otherwise
        // it is shown only when both roles match. Example: an audience member pressing another
        // audience member's message sees it, but not on a participant's message. A sender not
        // found in the room yields a null role, which fails the match when the local user has a
        // role.
        val privateChatHide =
            if (chatRoomController?.localUserHasManagerPermission() == true) {
                false
            } else if (chatUser?.role == AgoraRteRole.HOST || chatUser?.role == AgoraRteRole.COHOST) {
                false
            } else {
                chatUser?.role != localUserRole?.role
            }
        if (!privateChatHide) {
            data.add(
                FcrChatPopDialog.ItemData(
                    context.getDrawable(R.mipmap.fcr_privatechat),
                    context.getString(R.string.fmt_attendies_label_privatechat)
                )
            )
        }
    }

    /**
     * Returns true when the previous item is a text message with the same sender, the same
     * recipient id and the same host and co-host flags. A non-text or missing predecessor returns
     * false.
     */
    private fun isAvatarHide(
        lastMessageData: FcrChatItemData?,
        message: FcrChatItemData.FcrChatTextMessage
    ): Boolean {
        val lastMessage = lastMessageData as? FcrChatItemData.FcrChatTextMessage
        return (lastMessageData != null && lastMessage != null
                && lastMessage.fromId == message.fromId
                && lastMessage.to?.userId == message.to?.userId
                && lastMessage.fromHost == message.fromHost
                && lastMessage.fromCoHost == message.fromCoHost)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun updateData(newData: List<FcrChatItemData>) {
        // Takes a copy before clearing. Without it the diff would compare the new list with the
        // cleared list, and the change notifications would be wrong.
        val oldData = data.toTypedArray().toList()
        data.clear()
        data.addAll(newData)
        // The diff is calculated on the calling thread before the changes are dispatched to this
        // adapter.
        val diffResult: DiffUtil.DiffResult =
            DiffUtil.calculateDiff(FcrChatMsgDiffCallback(oldData, newData))
        diffResult.dispatchUpdatesTo(this)
    }


    /**
     * Leaves multi-select mode by clearing both flags on every text message and emptying
     * selectItems. The listener is not notified.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun cancelMoreSelection() {
        for (item in data) {
            when (item) {
                is FcrChatItemData.FcrChatTextMessage -> {
                    item.arrowSelect = false
                    item.select = false
                }
                else -> {}
            }
        }
        selectItems.clear()
        notifyDataSetChanged()
    }

    /**
     * Shows or hides checkboxes on every text message and selects the message whose id matches
     * itemData. Text message ids therefore need to be unique.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateSelectMoreState(arrowSelect: Boolean, itemData: FcrChatItemData) {
        for (item in data) {
            when (item) {
                is FcrChatItemData.FcrChatTextMessage -> {
                    item.arrowSelect = arrowSelect
                    if (itemData is FcrChatItemData.FcrChatTextMessage && item.id == itemData.id) {
                        item.select = arrowSelect
                        // The matching message is added without checking whether selectItems
                        // already holds it.
                        selectItems.add(itemData)
                    }
                }
                else -> {}
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Selecting adds the message only while fewer than 50 are selected. Deselecting removes it. In
     * both cases the listener receives the current list afterwards, and every row is redrawn so
     * the other checkboxes can refresh their opacity.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateSelectItems(selectState: Boolean, itemData: FcrChatItemData) {
        if (itemData is FcrChatItemData.FcrChatTextMessage) {
            if (selectState) {
                if (selectItems.size < 50) {
                    itemData.select = true
                    selectItems.add(itemData)
                }
            } else {
                itemData.select = false
                selectItems.remove(itemData)
            }
            listener.updateSelectItems(selectItems)
        }
        notifyDataSetChanged()
    }

    /**
     * While multi-select is active, the checkbox shows the checked or unchecked icon for the
     * message's select flag. Otherwise it is hidden and cleared.
     */
    private fun updateCheckboxState(itemData: FcrChatItemData, checkbox: ImageView) {
        if (itemData is FcrChatItemData.FcrChatTextMessage) {
            if (itemData.arrowSelect) {
                checkbox.isVisible = true
                checkbox.isSelected = itemData.select
                val drawable = if (checkbox.isSelected) {
                    checkbox.context.getDrawable(
                        R.mipmap.fcr_mobile_check1,
                        R.color.fcr_ui_scene_icontext7
                    )
                } else {
                    checkbox.context.getDrawable(
                        R.mipmap.fcr_mobile_check0,
                        R.color.fcr_ui_scene_icontext3
                    )
                }
                checkbox.setImageDrawable(drawable)
                // Once 50 messages are selected, the unselected checkboxes fade to 30% opacity to
                // show that the cap has been reached. Selected ones stay fully opaque so they can
                // still be unticked.
                if (selectItems.size < 50 || itemData.select) {
                    checkbox.alpha = 1f
                } else {
                    checkbox.alpha = 0.3f
                }
            } else {
                checkbox.isVisible = false
                checkbox.isSelected = false
            }
            // The icon set here comes from the checkbox's state before the toggle. The redraw
            // triggered by updateSelectItems then sets the final icon from the message's select
            // flag.
            checkbox.setOnClickListener {
                val drawable = if (checkbox.isSelected) {
                    checkbox.context.getDrawable(
                        R.mipmap.fcr_mobile_check1,
                        R.color.fcr_ui_scene_icontext7
                    )
                } else {
                    checkbox.context.getDrawable(
                        R.mipmap.fcr_mobile_check0,
                        R.color.fcr_ui_scene_icontext3
                    )
                }
                checkbox.setImageDrawable(drawable)
                if (itemData.select) {
                    updateSelectItems(false, itemData)
                } else {
                    updateSelectItems(true, itemData)
                    // Example: with 50 already selected, ticking another message adds nothing, and
                    // this resets the checkbox's selected state so it does not appear ticked.
                    if (selectItems.size >= 50) {
                        checkbox.isSelected = false
                    }
                }
            }
        }
    }

    /**
     * Returns the adapter's own mutable list as a read-only view, not a copy. Later updates and
     * selection changes show up through it.
     */
    fun getDataList(): List<FcrChatItemData> = data
}
