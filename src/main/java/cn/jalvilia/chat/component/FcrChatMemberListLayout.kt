/*
 * Shows a searchable list of chat room members and lets the user pick one as the chat target.
 * initView inflates the layout, builds the adapter, wires the search box to searchString and
 * collects the room controller's member flow on the main scope. Each emission replaces membersList
 * and refreshes the rows unless a search is active. Searching filters the cached list and hands
 * the raw query to the adapter, which highlights the first match. binding and adapter are
 * lateinit, so initView must run before searchString or updateMembersVisible.
 */
package cn.jalvilia.chat.component

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.chat.FcrChatUtils
import cn.jalvilia.chat.data.FcrMemberData
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.FcrBaseComponent
import cn.jalvilia.common.IUIProvider
import com.bumptech.glide.Glide
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrChatMemberListFragmentBinding
import cn.jalvilia.ui.databinding.FcrLeaveListItemLayoutBinding
import cn.jalvilia.utils.gone
import cn.jalvilia.utils.show
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import java.util.Locale
import kotlin.properties.Delegates

class FcrChatMemberListLayout(context: Context) : FcrBaseComponent(context) {
    companion object {
        private const val LOG_TAG = "FcrChatMemberListLayout"
    }

    private lateinit var binding: FcrChatMemberListFragmentBinding
    private lateinit var adapter: MemberListAdapter
    /**
     * The observable delegate logs every reassignment as userId:userName pairs; it fires only when
     * the property is assigned, not when list contents change.
     */
    private var membersList: List<FcrMemberData> by Delegates.observable(mutableListOf()) { _, _, newValue ->
        val usersDes = newValue.map { "${it.userInfo.userId}:${it.userInfo.userName} " }
        LogX.d(LOG_TAG, "membersList changed : $usersDes")
    }
    /**
     * True while the search box has text; during that time flow emissions still update membersList
     * but updateMembersVisible leaves the filtered rows alone.
     */
    private var isSearching: Boolean = false
    private var roomId: String = ""

    var onCancelClickListener: (() -> Unit)? = null
    var onBackListener: (() -> Unit)? = null
    var isShowBackup: Boolean = false
    var value: Int = 0

    override fun initView(provider: IUIProvider) {
        super.initView(provider)
        binding = FcrChatMemberListFragmentBinding.inflate(
            LayoutInflater.from(context), this, true
        )

        roomId = provider.roomInfo?.roomId ?: ""
        // Row taps end in one of two callbacks: onBackListener when isShowBackup is true,
        // otherwise onCancelClickListener.
        adapter = MemberListAdapter(context , roomId) {
            if(isShowBackup){
                onBackListener?.invoke()
            }else {
                onCancelClickListener?.invoke()
            }
        }

        binding.rvLeaveList.layoutManager = LinearLayoutManager(context)
        binding.rvLeaveList.adapter = adapter
        binding.fcrLeaveSearch.setTextChangedListener(block = ::searchString)

        // With no room id nothing is collected, so the adapter keeps its empty list.
        provider.roomInfo?.roomId?.let {
            FcrChatManager.getInstance().getChatRoomController(it)?.memberListStateFlow
                ?.onEach {
                    // Copying into a new list makes this an assignment, which triggers the logging
                    // delegate.
                    membersList = it.data.toMutableList()
                    updateMembersVisible()
                }?.launchIn(mainCoroutineScope)
        }
    }

    private fun searchString(str: String) {
        if (str.isEmpty()) {
            isSearching = false
            updateMembersVisible()
        } else {
            isSearching = true
            // Matching is case-insensitive containment, so "an" matches both "Ann" and "Dan".
            val searchStr = str.lowercase()
            val searchMembers = membersList.filter {
                it.userInfo.userName.lowercase().contains(searchStr)
            }

            // The original query is passed on; the adapter lowercases it itself for highlighting.
            adapter.refresh(searchMembers, str)

            binding.vLeaveEmpty.root.isVisible = searchMembers.isEmpty()
        }
    }

    /**
     * Public so callers can force a redraw; it is a no-op while a search is active.
     */
    fun updateMembersVisible() {
        if (!isSearching) {
            binding.vLeaveEmpty.root.isVisible = membersList.isEmpty()
            // When not searching the text is normally empty, which the adapter's highlight step
            // treats as no highlight.
            adapter.refresh(membersList, binding.fcrLeaveSearch.getText())
        }
    }

    private class MemberListAdapter(private val context: Context,
                                    private val roomId: String,
                                    private val onSelectItem: (() -> Unit)? = null)
        : RecyclerView.Adapter<UserItemViewHolder>() {
        companion object {
            private val TAG = MemberListAdapter::class.java.simpleName
        }

        private var dataList: List<FcrMemberData> = emptyList()

        var searchName: String? = null

        /**
         * Reads the controller's current chat target and converts it to member data; it is called
         * for every bound row, up to twice.
         */
        private fun getSelectedMember(): FcrMemberData? {
            return FcrChatManager.getInstance().getChatRoomController(roomId)?.chatTargetUserStateFlow?.value
                ?.let { FcrChatUtils.transformUserInfoToMemberData(it, context, true) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserItemViewHolder {
            val binding = FcrLeaveListItemLayoutBinding.inflate(
                LayoutInflater.from(context)
            )
            val view = binding.root
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return UserItemViewHolder(
                binding,
                view
            )
        }

        override fun onBindViewHolder(holder: UserItemViewHolder, position: Int) {
            val itemModel = dataList[position]
            val userInfo = itemModel.userInfo
            val binding = holder.binding

            // 选择用户控件
            binding.run {
                // All avatar views are hidden first because ViewHolders are recycled; otherwise a
                // reused row could keep the previous row's avatar.
                binding.ivLeaveRealAvatar.gone()
                binding.ivChatAllUsers.gone()
                binding.tvLeaveAvatar.gone()
                // The "All" id marks the everyone row, which gets an icon and brand colour instead
                // of a personal avatar.
                if (userInfo.userId == "All") { // all users
                    binding.ivChatAllUsers.show()
                    binding.cvLeaveAvatar.setCardBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_brand6))
                } else if (userInfo.avatar.isNullOrEmpty()) {
                    binding.cvLeaveAvatar.setCardBackgroundColor(Color.parseColor(itemModel.avatarColorStr))
                    binding.tvLeaveAvatar.text = itemModel.avatarStr
                    binding.tvLeaveAvatar.show()
                } else {
                    binding.ivLeaveRealAvatar.show()
                    Glide.with(context)
                        .load(userInfo.avatar)
                        .into(binding.ivLeaveRealAvatar)
                }

                // With no chat target set, only the "All" row is checked; otherwise the row whose
                // userId matches the target is checked.
                if (getSelectedMember() == null) {
                    binding.cbLeaveSelect.isChecked = userInfo.userId == "All"
                } else {
                    binding.cbLeaveSelect.isChecked = getSelectedMember()?.userInfo?.userId == userInfo.userId
                }

                binding.tvLeaveName.text = userInfo.userName.trim()
                binding.cardHost.fcrCardHost.isVisible = userInfo.role == AgoraRteRole.HOST
                binding.cardCoHost.fcrCardCoHost.isVisible = userInfo.role == AgoraRteRole.COHOST
                // The tap checks this box at once, then selectItemModel updates the controller;
                // other rows' checkboxes change only when they are bound again.
                binding.root.setOnClickListener {
                    binding.cbLeaveSelect.isChecked = true
                    selectItemModel(itemModel)
                }
            }

            // 高亮搜索结果
            val searchName = searchName ?: return
            // Both strings are lowercased with the default locale and the first occurrence is
            // found. For name "Daniel" and query "an", index is 1 and endIndex 3, so "an" gets the
            // background span.
            val rowName = userInfo.userName.lowercase(Locale.getDefault())
            val lowerSearchName = searchName.lowercase(Locale.getDefault())
            val spannableString = SpannableString(userInfo.userName)
            val index = rowName.indexOf(lowerSearchName)
            val endIndex = index + lowerSearchName.length
            // An empty query gives index 0 and endIndex 0, so the row keeps the plain trimmed name
            // set above.
            if (index < 0 || endIndex <= 0) {
                return
            }
            // The end is clamped to the lowercased name's length because the span indices are
            // applied to the original, untrimmed name.
            spannableString.setSpan(
                BackgroundColorSpan(context.getColor(R.color.fcr_ui_scene_ramp_brand3)),
                index,
                if (endIndex > rowName.length) rowName.length else endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.tvLeaveName.text = spannableString
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        /**
         * Replaces the whole list and redraws every row; the search string is stored for
         * highlighting in onBindViewHolder.
         */
        fun refresh(list: List<FcrMemberData>, searchStr: String) {
            dataList = list
            this.searchName = searchStr
            notifyDataSetChanged()
        }

        /**
         * If no controller exists for roomId the target is not set, but the callback is still
         * invoked.
         */
        fun selectItemModel(itemModel: FcrMemberData) {
            FcrChatManager.getInstance().getChatRoomController(roomId)?.setChatTargetUser(itemModel.userInfo)
            onSelectItem?.invoke()
        }
    }

    /**
     * Holds the item binding so onBindViewHolder reaches child views directly.
     */
    private class UserItemViewHolder(val binding: FcrLeaveListItemLayoutBinding, itemView: View)
        : RecyclerView.ViewHolder(itemView)
}
