/*
 * Shows a bottom sheet listing room members who can be given the HOST role, and promotes the one
 * the user picks. When shown, it loads every host-eligible user, keeps only those with connector
 * type NONE, orders co-hosts before participants, and registers a user observer so that joins,
 * leaves and role changes keep the list current. Dismissing or cancelling removes the observer
 * again. Search filters the current list into the adapter without changing membersList, and while
 * a search is active, observer updates do not redraw the list. Submit asks the room's user control
 * to make the selected user HOST and closes the sheet only when that call succeeds.
 */
package cn.jalvilia.component.leave

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.common.FcrBaseBottomSheetDialog
import com.bumptech.glide.Glide
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrLeaveAssignHostDialogBinding
import cn.jalvilia.ui.databinding.FcrLeaveListItemLayoutBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.generateAvatar
import cn.jalvilia.utils.generateAvatarColor
import cn.jalvilia.utils.getAllSupportedBeHost
import cn.jalvilia.utils.gone
import cn.jalvilia.utils.isSupportedBeHost
import cn.jalvilia.utils.show
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.core.common.obs.FcrCallback

/**
 * onSubmit runs only after a successful role update. onCancel runs from the close button, from
 * cancelling the sheet, or when the local user stops being HOST.
 */
class FcrUILeaveAssignHostDialog(
    context: Context,
    private val roomId: String,
    private val onSubmit: (() -> Unit)? = null,
    private val onCancel: (() -> Unit)? = null
) : FcrBaseBottomSheetDialog(context) {

    private lateinit var binding: FcrLeaveAssignHostDialogBinding

    private lateinit var adapter: MemberListAdapter

    /**
     * processMemberList replaces this list with a filtered and ordered copy, so other code must
     * not keep a reference to an older instance.
     */
    private var membersList = mutableListOf<MemberItemModel>()

    /**
     * This is true while the search text is non-empty, and it stops updateMembersVisible from
     * overwriting the filtered results with the full list.
     */
    private var isSearching = false

    private val userObserver = object : FcrUserObserver {
        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            events.forEach {
                updateMember(it.userInfo)
            }
            processMemberList()
            updateMembersVisible()
        }

        // Removing entries keeps the remaining order intact, so there is no need to re-sort here.
        // If the selected user left, the adapter's refresh moves the selection to the first row.
        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            events.forEach {
                membersList.removeAll {  itt -> itt.userInfo.userId == it.userInfo.userId }
            }
            updateMembersVisible()
        }

        // Each modified user is merged and re-sorted on its own. If that user is the local user
        // and no longer holds HOST, the sheet cancels itself, because the local user can no longer
        // hand the role over.
        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            event.modifiedUser.forEach { userInfo ->
                updateMember(userInfo)
                processMemberList()
                updateMembersVisible()

                // Without a local user there is nothing more to check
                FcrRoomControlManager.getRoomControl(roomId)?.userControl?.localUser?.also {
                    if (it.userId == userInfo.userId && userInfo.role != AgoraRteRole.HOST) {
                        onCancel?.invoke()
                        dismiss()
                    }
                } ?: return
            }
        }
    }

    /**
     * binding is assigned only here, and every other method reads it.
     */
    override fun getView(): View {
        binding = FcrLeaveAssignHostDialogBinding.inflate(LayoutInflater.from(context))
        return binding.root
    }

    override fun initView() {
    }

    /**
     * Each show builds a fresh adapter and registers the observer again, and the layout is sized
     * for the current orientation before the sheet appears.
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

    private fun setupView() {
        // Cancelling the sheet takes this path, so it removes the observer and notifies onCancel
        // itself.
        bottomSheetDialog.setOnCancelListener {
            cleanData()
            onCancel?.invoke()
        }
        adapter = MemberListAdapter(context)
        binding.rvLeaveList.layoutManager = LinearLayoutManager(context)
        binding.rvLeaveList.adapter = adapter
        binding.fcrLeaveSearch.setTextChangedListener {
            searchString(it)
        }
        binding.ivLeaveCancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        binding.tvLeaveSubmit.setOnClickListener {
            onClickSubmit()
        }

        // The initial snapshot is built and ordered before the observer is added, so incoming
        // events always work on a list that is already ordered.
        membersList.clear()
        getAllSupportedBeHost(roomId).forEach {
            updateMember(it)
        }
        processMemberList()
        updateMembersVisible()
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.addObserver(userObserver)
    }

    private fun cleanData() {
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.removeObserver(userObserver)
    }

    private fun onClickSubmit() {
        // This is null when the adapter's current list is empty, because refresh otherwise
        // always selects a row.
        val toUserInfo = adapter.selectedMember?.userInfo
        if (toUserInfo == null) {
            FcrToast.info(R.string.fmt_toolbar_tips_leave_host_select_submit_tips)
            return
        }
        // onSubmit and dismiss are called only inside onSuccess, so the sheet stays open until the
        // promotion is confirmed.
        FcrRoomControlManager.getRoomControl(roomId)?.userControl?.updateRemoteUserRole(
            toUserInfo.userId, AgoraRteRole.HOST,
            object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    onSubmit?.invoke()
                    dismiss()
                }
            })
    }

    private fun updateMembersVisible() {
        if (!isSearching) {
            binding.vLeaveEmpty.root.isVisible = membersList.isEmpty()
            adapter.refresh(membersList)
        }
    }

    /**
     * Entries are replaced by userId, so a user never appears twice. A user who is no longer
     * host-eligible is only removed. New entries go to the end, which is why callers run
     * processMemberList afterwards.
     */
    private fun updateMember(userInfo: AgoraBaseUserInfo) {
        // remove existing member
        membersList.find { it.userInfo.userId == userInfo.userId }?.also {
            membersList.removeIf { it.userInfo.userId == userInfo.userId }
        }

        // add new or updated member
        if (userInfo.isSupportedBeHost(roomId)) {
            val member = MemberItemModel(
                userInfo, userInfo.userName.generateAvatar(),
                userInfo.userName.generateAvatarColor(context.resources)
            )
            membersList.add(member)
        }
    }

    /**
     * For example, [PARTICIPANT "bob", COHOST "zed", HOST "amy", PARTICIPANT "al"] becomes [zed,
     * al, bob]. Roles other than COHOST and PARTICIPANT are dropped. The sort is case-sensitive,
     * so "Zoe" sorts before "al".
     */
    private fun processMemberList() {
        val copiedList = membersList.filter {
            it.userInfo.connectorType == AgoraRteRoomConnectorType.NONE
        }
        val sortList = mutableListOf<MemberItemModel>()
        val coHostList = mutableListOf<MemberItemModel>()
        copiedList.forEach {
            when (it.userInfo.role) {
                AgoraRteRole.COHOST -> {
                    coHostList.add(it)
                }
                AgoraRteRole.PARTICIPANT -> {
                    sortList.add(it)
                }
                else -> {

                }
            }
        }
        sortList.sortBy { it.userInfo.userName }
        coHostList.sortBy { it.userInfo.userName }
        membersList = mutableListOf()
        membersList.addAll(coHostList)
        membersList.addAll(sortList)
    }

    /**
     * Matching is a case-insensitive substring test on the user name, so "AL" matches both "al"
     * and "Sally". Clearing the text shows the full list again.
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
            adapter.refresh(searchMembers)
            binding.vLeaveEmpty.root.isVisible = searchMembers.isEmpty()
        }
    }

    /**
     * This lets the owner resize the sheet after a configuration change without rebuilding it.
     */
    fun updateScreenOrientation() {
        if (FcrDeviceUtils.isPortrait(context)) {
            portraitLayout()
        } else {
            landscapeLayout()
        }
    }

    private fun portraitLayout() {
        resizeViewPortrait(
            binding.llLeaveSelect,
            -1,
            context.resources.getDimensionPixelSize(R.dimen.dp_494),
            -1,
            context.resources.getDimensionPixelSize(R.dimen.dp_494)
        )
    }

    private fun landscapeLayout() {
        resizeViewLandscape(
            binding.llLeaveSelect,
            context.resources.getDimensionPixelSize(R.dimen.dp_375),
            context.resources.getDimensionPixelSize(R.dimen.dp_355),
            context.resources.getDimensionPixelSize(R.dimen.dp_375),
            context.resources.getDimensionPixelSize(R.dimen.dp_355)
        )
    }

    /**
     * The avatar text and color are derived from the user name whenever the member is updated.
     * onBindViewHolder passes avatarColorStr to Color.parseColor, which throws on a string it
     * cannot parse.
     */
    data class MemberItemModel(
        val userInfo: AgoraBaseUserInfo,
        val avatarStr: String, val avatarColorStr: String
    )

    private class UserItemViewHolder(
        val binding: FcrLeaveListItemLayoutBinding,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView)

    private class MemberListAdapter(
        private val context: Context
    ) : RecyclerView.Adapter<UserItemViewHolder>() {
        private var dataList: List<MemberItemModel> = listOf()

        /**
         * onClickSubmit reads this to choose which user to promote.
         */
        var selectedMember: MemberItemModel? = null

        /**
         * This forces the first non-empty refresh to select the first row, even when a selection
         * already exists.
         */
        private var isFirst = true

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserItemViewHolder {
            // The view is inflated without a parent, so layout params are set here to make each
            // row full width.
            val binding = FcrLeaveListItemLayoutBinding.inflate(LayoutInflater.from(context))
            val view = binding.root
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            return UserItemViewHolder(binding, view)
        }

        override fun onBindViewHolder(holder: UserItemViewHolder, position: Int) {
            val itemModel = dataList[position]
            val userInfo = itemModel.userInfo
            holder.binding.apply {
                // Both avatar views are hidden first because holders are recycled, and a row may
                // previously have shown the other kind of avatar.
                tvLeaveAvatar.gone()
                ivLeaveRealAvatar.gone()
                if (userInfo.avatar.isNullOrEmpty()) {
                    tvLeaveAvatar.show()
                    tvLeaveAvatar.text = itemModel.avatarStr
                    cvLeaveAvatar.setCardBackgroundColor(Color.parseColor(itemModel.avatarColorStr))
                } else {
                    ivLeaveRealAvatar.show()
                    Glide.with(context).load(userInfo.avatar).into(ivLeaveRealAvatar)
                    cvLeaveAvatar.setCardBackgroundColor(Color.TRANSPARENT)
                }
                // The check state is compared by userId, so it survives list rebuilds that create
                // new model objects.
                cbLeaveSelect.isChecked = selectedMember?.userInfo?.userId == userInfo.userId

                tvLeaveName.text = userInfo.userName
                cardHost.fcrCardHost.isVisible = userInfo.role == AgoraRteRole.HOST
                cardCoHost.fcrCardCoHost.isVisible = userInfo.role == AgoraRteRole.COHOST
                root.setOnClickListener {
                    selectedMember = itemModel
                    // Every row is rebound so that the previously checked row is cleared.
                    notifyDataSetChanged()
                }
            }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        fun refresh(list: List<MemberItemModel>) {
            dataList = list
            // The selection is matched by userId. If the selected user left, or a search hides
            // them, the selection moves to dataList[0]. An empty list clears the selection.
            if (dataList.isEmpty()) {
                selectedMember = null
            } else if (isFirst || dataList.none { it.userInfo.userId == selectedMember?.userInfo?.userId }) {
                selectedMember = dataList[0]
                isFirst = false
            }
            notifyDataSetChanged()
        }
    }
}
