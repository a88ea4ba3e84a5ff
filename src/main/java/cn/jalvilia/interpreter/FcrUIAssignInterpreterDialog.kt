/*
 * Shows a bottom-sheet list of room members for picking an interpreter and hands the chosen member
 * to the caller. show() builds the list from the room's current users and registers a user
 * observer, and dismiss or cancel unregisters it. Each join, leave or update event edits
 * membersList so that hosts come first, then co-hosts, then everyone else. A non-empty search
 * query shows a filtered copy in the adapter. An empty query restores the full list.
 */
package cn.jalvilia.interpreter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.common.FcrBaseBottomSheetDialog
import com.bumptech.glide.Glide
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrAssignInterpreterDialogBinding
import cn.jalvilia.ui.databinding.FcrLeaveListItemLayoutBinding
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor
import cn.jalvilia.utils.hide
import cn.jalvilia.utils.show
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType

/**
 * userId marks the row whose checkbox starts checked. Members in exclusionList are never listed,
 * and listener receives the picked member just before the dialog closes.
 */
class FcrUIAssignInterpreterDialog(
    context: Context,
    private val roomId: String,
    private val userId: String?,
    private val exclusionList: List<String>?,
    private val listener: (AgoraBaseUserInfo) -> Unit
) : FcrBaseBottomSheetDialog(context) {

    private lateinit var binding: FcrAssignInterpreterDialogBinding
    private lateinit var adapter: MemberListAdapter
    /**
     * Kept ordered with the host first and co-hosts next, in the order updateMember builds.
     * Observer events change it even while a search is showing.
     */
    private var membersList = mutableListOf<MemberItemModel>()
    /**
     * While true, updateMembersVisible leaves the adapter alone so observer events do not replace
     * the filtered results. The new state appears once the query is cleared.
     */
    private var isSearching = false

    private val userObserver = object: FcrUserObserver {
        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            events.forEach {
                updateMember(it.userInfo)
            }
            updateMembersVisible()
        }

        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            events.forEach {
                // Removes every entry with the departed user's id, so a user listed twice would
                // also be cleared.
                membersList.removeAll { info -> info.userInfo.userId == it.userInfo.userId }
            }
            updateMembersVisible()
        }

        // Refreshes the adapter once for each modified user, not once per event.
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            event.modifiedUser.forEach {
                updateMember(it)
                updateMembersVisible()
            }
        }
    }

    override fun getView(): View {
        binding = FcrAssignInterpreterDialogBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

     override fun initView() {}

    /**
     * setupView must run before either layout call and before super.show(). It creates the adapter
     * that updateMembersVisible uses, and it relies on binding having been set by getView.
     */
    override fun show() {
        setupView()
        if (!FcrDeviceUtils.isPortrait(context)) {
            landscapeLayout()
        } else {
            portraitLayout()
        }
        super.show()
    }

    override fun dismiss() {
        cleanData()
        super.dismiss()
    }

    /**
     * Runs on every show(), so each showing gets a new adapter, a fresh load of room users and
     * another observer registration.
     */
    private fun setupView() {
        // A cancel also unregisters the observer, so the dialog does not go on receiving room
        // events.
        bottomSheetDialog.setOnCancelListener {
            cleanData()
        }

        // Tapping a row passes its user to the caller's listener and then closes the dialog.
        adapter = MemberListAdapter(context) {
            listener(it.userInfo)
            dismiss()
        }
        binding.rvUserList.layoutManager = LinearLayoutManager(context)
        binding.rvUserList.adapter = adapter

        binding.fcrInterpreterSearch.setTextChangedListener {
            searchString(it)
        }
        binding.ivInterpreterCancel.setOnClickListener {
            dismiss()
        }

        // Loads the users already in the room before the observer is added, so later events only
        // adjust this starting list.
        membersList.clear()
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.users?.values?.forEach {
            updateMember(it)
        }
        updateMembersVisible()

        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.addObserver(userObserver)
    }

    private fun cleanData() {
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.removeObserver(userObserver)
    }

    /**
     * Shows the empty placeholder when there are no members and redraws the whole list. The
     * adapter receives membersList itself, not a copy.
     */
    private fun updateMembersVisible() {
        if (!isSearching) {
            binding.vEmpty.root.visibility = if (membersList.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            adapter.refresh(membersList)
        }
    }

    /**
     * Always removes the user's old entry first and re-adds it only if it still qualifies. An
     * update can therefore drop a user whose connector type is no longer NONE, and it moves a
     * plain member to the end.
     */
    private fun updateMember(userInfo: AgoraBaseUserInfo) {
        val model = membersList.firstOrNull { it.userInfo.userId == userInfo.userId }
        if (model != null) {
            membersList.remove(model)
        }

        // add member if conditions are met
        if (userInfo.connectorType == AgoraRteRoomConnectorType.NONE) {
            // skip users in the exclusion list
            exclusionList?.forEach {
                if (userInfo.userId == it) {
                    // exclude this user
                    return
                }
            }

            val member = MemberItemModel(
                userInfo,
                userInfo.userName.generateAvatar(),
                userInfo.userName.generateAvatarColor(context.resources)
            )
            // Example: for [host A, member B], adding co-host C gives [A, C, B]. A second host
            // goes in front of the first at index 0.
            when(userInfo.role) {
                AgoraRteRole.HOST -> membersList.add(0, member)
                AgoraRteRole.COHOST -> {
                    if (membersList.firstOrNull { it.userInfo.role == AgoraRteRole.HOST } != null) {
                        membersList.add(1, member)
                    } else {
                        membersList.add(0, member)
                    }
                }
                else -> membersList.add(member)
            }
        }
    }

    /**
     * Matches case-insensitively by substring, so "an" finds both "Ann" and "Brian". The query is
     * not re-run when members change.
     */
    private fun searchString(str: String) {
        if (str.isEmpty()) {
            isSearching = false
            updateMembersVisible()
        } else {
            isSearching = true
            val searchMembers = membersList.filter {
                it.userInfo.userName.lowercase().contains(str.lowercase())
            }
            // The adapter gets a filtered copy, and membersList itself stays unchanged.
            adapter.refresh(searchMembers)

            binding.vEmpty.root.visibility = if (searchMembers.isEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * Lets the owner re-apply the size after the device rotates, using the same rule as show().
     */
    fun updateScreenOrientation() {
        if (FcrDeviceUtils.isPortrait(context)) {
            portraitLayout()
        } else {
            landscapeLayout()
        }
    }

    /**
     * Sizes come from dimension resources in pixels and are passed to the base class's resize
     * helper.
     */
    private fun portraitLayout() {
        resizeViewPortrait(binding.llInterpreterSelect, pvpw = -1, pw = context.resources.getDimensionPixelSize(R.dimen.dp_490), mh = -1, h = context.resources.getDimensionPixelSize(R.dimen.dp_490))
    }

    private fun landscapeLayout() {
        resizeViewLandscape(binding.llInterpreterSelect, lpvpw = context.resources.getDimensionPixelSize(R.dimen.dp_375), lpw = context.resources.getDimensionPixelSize(R.dimen.dp_320), lmh = context.resources.getDimensionPixelSize(R.dimen.dp_375), lh = context.resources.getDimensionPixelSize(R.dimen.dp_320))
    }

    /**
     * Member Impl
     **/
    private data class MemberItemModel(
        val userInfo: AgoraBaseUserInfo,
        val avatarStr: String,
        val avatarColorStr: String,
    )

    private class UserItemViewHolder(
        val binding: FcrLeaveListItemLayoutBinding,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    /**
     * refresh redraws every row with notifyDataSetChanged instead of computing item-level changes.
     */
    @SuppressLint("NotifyDataSetChanged")
    private inner class MemberListAdapter(
        private val context: Context,
        private val onSelectItem: ((MemberItemModel) -> Unit)? = null
    ) : RecyclerView.Adapter<UserItemViewHolder>() {

        private var dataList: List<MemberItemModel> = listOf()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserItemViewHolder {
            val binding = FcrLeaveListItemLayoutBinding.inflate(
                LayoutInflater.from(
                    context
                )
            )
            val view = binding.root
            // A root inflated without a parent has no layout params, so they are set here to make
            // each row span the list's width.
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return UserItemViewHolder(binding, view)
        }

        override fun onBindViewHolder(holder: UserItemViewHolder, position: Int) {
            val itemModel = dataList[position]
            val userInfo = itemModel.userInfo
            val binding = holder.binding

            // Holders are reused, so the real-avatar view is hidden first. Otherwise a row that
            // earlier showed a user's picture would keep it.
            binding.ivLeaveRealAvatar.hide()
            if (userInfo.avatar.isNullOrEmpty()) {
                // avatar
                binding.tvLeaveAvatar.text = itemModel.avatarStr
                // parseColor throws if the stored color string is not in a format it accepts.
                binding.cvLeaveAvatar.setCardBackgroundColor(Color.parseColor(itemModel.avatarColorStr))
            } else {
                binding.ivLeaveRealAvatar.show()
                // Glide loads the avatar URL into the image view asynchronously.
                Glide.with(context).load(userInfo.avatar).into(binding.ivLeaveRealAvatar)
            }

            // username
            binding.tvLeaveName.text = userInfo.userName

            // host/cohost
            binding.cardCoHost.fcrCardCoHost.visibility = if (userInfo.role == AgoraRteRole.COHOST) {
                View.VISIBLE
            } else View.GONE
            // Only the badge that matches the role is visible, and ordinary members show neither
            // badge.
            binding.cardHost.fcrCardHost.visibility = if (userInfo.role == AgoraRteRole.HOST) {
                View.VISIBLE
            } else View.GONE

            // checkbox
            binding.cbLeaveSelect.isChecked = userId == itemModel.userInfo.userId

            binding.root.setOnClickListener {
                onSelectItem?.invoke(itemModel)
            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        /**
         * Keeps the list reference it is given and redraws from it.
         */
        fun refresh(list: List<MemberItemModel>) {
            this.dataList = list
            notifyDataSetChanged()
        }
    }
}
