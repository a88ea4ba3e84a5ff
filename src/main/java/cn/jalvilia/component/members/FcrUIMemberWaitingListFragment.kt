/*
 * Shows the members waiting in the waiting room and, for a local user with waiting room privilege,
 * lets them admit or remove people one at a time or all at once. setupView builds the list, search
 * box and bulk buttons, registers user and stream observers on the waiting room control, then
 * seeds FcrUIMemberListDataSource with a snapshot. The data source reports back through
 * onListReset, which pushes its list into the adapter. Observer callbacks turn room events into
 * add, delete and update calls on the data source, with eligibleUser deciding who belongs. While a
 * search query is active, live refreshes leave the search results in place, and onDestroy
 * unregisters the observers and cleans the data source.
 */
package cn.jalvilia.component.members

import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.data.FcrUIMemberDataSourceObserver
import cn.jalvilia.component.members.data.FcrUIMemberListDataSource
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import cn.jalvilia.component.members.view.utils.FcrMemberItemDecoration
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.component.dialog.FcrUIFragmentDialog
import cn.jalvilia.component.helper.FcrChatUIHelper
import com.bumptech.glide.Glide
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMemberWaitingListFragmentBinding
import cn.jalvilia.ui.databinding.FcrMemberWatingItemLayoutBinding
import cn.jalvilia.ui.foundation.component.FcrToast
import cn.jalvilia.ui.foundation.component.dialog.FcrUICheckBoxDialog
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.isWaitingRoomPrivilege
import cn.jalvilia.utils.notMe
import cn.jalvilia.utils.getWaitingRoomControl
import cn.jalvilia.utils.getWaitingRoomId
import cn.jalvilia.utils.getWaitingRoomTargetRolesString
import io.agora.agoracore.core2.bean.FcrUserJoinedEvent
import io.agora.agoracore.core2.bean.FcrUserLeftEvent
import io.agora.agoracore.core2.control.api.FcrWaitingRoomControl
import io.agora.agoracore.core2.control.observer.FcrStreamObserver
import io.agora.agoracore.core2.control.observer.FcrUserObserver
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction
import io.agora.agoracore.rte2.cmd.bean.AgoraUserKickOutType
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedEvent
import io.agora.agoracore.rte2.cmd.bean.AgoraUserUpdatedReason
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamEvent
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.log.LogX
import io.agora.core.common.obs.FcrCallback

internal class FcrUIMemberWaitingListFragment : FcrBizBindingFragment<FcrMemberWaitingListFragmentBinding>(){

    /**
     * Created in setupView, which runs from initView; anything that touches adapter or dataSource
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: WaitingMemberListAdapter

    private lateinit var dataSource: FcrUIMemberListDataSource

    /**
     * True while the search box holds text; updateListVisible then skips the adapter refresh and
     * empty-view toggle, so live room events do not replace the filtered results.
     */
    private var isSearching = false

    /**
     * Read once from waitingRoomControl in setupView; when it is null, every action and observer
     * registration below becomes a no-op through the safe calls.
     */
    private var waitingControl : FcrWaitingRoomControl? = null

    companion object {
        private const val TAG = "FcrUIMemberWaitingListFragment"
    }

    override fun onCreateViewBinding(inflater: LayoutInflater,
                                     container: ViewGroup?
    ): FcrMemberWaitingListFragmentBinding {
        // attachToParent is false because the fragment framework attaches the returned root
        // itself.
        return FcrMemberWaitingListFragmentBinding.inflate(inflater, container, false)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        setupView()
    }

    private fun setupView() {
        // An empty click listener makes the root clickable, so taps on blank areas are consumed
        // here instead of reaching views underneath.
        binding.root.setOnClickListener {  }

        waitingControl = getWaitingRoomControl()
        // The local role falls back to PARTICIPANT when the control, its user control or the local
        // user is missing.
        adapter = WaitingMemberListAdapter(requireContext(),
            waitingControl?.userControl?.localUser?.role?: AgoraRteRole.PARTICIPANT)
        val recycleViewDecoration = FcrMemberItemDecoration(requireContext())
        // The list always starts as a single column; the two-column grid is applied only by
        // setLayoutManager on a configuration change.
        binding.rvMember.layoutManager = LinearLayoutManager(requireContext())
        binding.rvMember.addItemDecoration(recycleViewDecoration)
        binding.rvMember.adapter = adapter
        // Only onListReset does anything; the index-level add, remove and update notifications are
        // ignored, so the adapter changes only when the data source reports a reset.
        dataSource = FcrUIMemberListDataSource(requireContext(), roomId, object : FcrUIMemberDataSourceObserver{
            override fun onListReset() {
                // The adapter first gets the data source's full list, then updateListVisible
                // applies the eligibleUser filter and the empty view and posts the count message.
                adapter.refresh(dataSource.getDataList())
                updateListVisible()
            }

            override fun onListRemoved_WZ4Q5Ns(index: Int) {
            }

            override fun onListAdded_WZ4Q5Ns(index: Int) {
            }

            override fun onListUpdate_WZ4Q5Ns(index: Int) {
            }

        })
        // tvRemoveAllWaiting opens the remove-all confirmation and tvAdmitAllWaiting opens the
        // admit-all confirmation.
        binding.llMembersBottomBar.tvRemoveAllWaiting.setOnClickListener {
            removeAllWaitingMember()
        }
        binding.llMembersBottomBar.tvAdmitAllWaiting.setOnClickListener {
            admitAllWaitingMember()
        }
        binding.fcrMembersSearch.setTextChangedListener {
            searchString(it)
        }

        // The observers deliver changes as they happen, while resetList below seeds the starting
        // state from the current snapshot.
        waitingControl?.userControl?.addObserver(userObserver)
        waitingControl?.streamControl?.addObserver(streamObserver)

        // Snapshot of the waiting room's current users; an empty list is used when there is no
        // user control.
        val users = (waitingControl?.userControl?.users?.values?.toList() ?: emptyList<AgoraBaseUserInfo>()).filter {
            eligibleUser(it)
        }
        val streamsMap = waitingControl?.streamControl?.streams ?: emptyMap()
        val whiteBoardCtrl = waitingControl?.sharingControl?.boardControl
        // The whiteboard owner id is passed only while the board is active; otherwise resetList
        // receives null.
        val whiteBoardUSerId = whiteBoardCtrl?.boardActiveInfo?.takeIf { active-> active.isActive }?.ownerUserId
        dataSource.resetList(users,streamsMap,whiteBoardUSerId)
    }

    /**
     * Each event is checked with eligibleUser, and stream lookups go through FcrRoomControlManager
     * using the roomId of the event rather than through waitingControl.
     */
    private val userObserver = object : FcrUserObserver{
        override fun onRemoteUsersJoined(roomId: String, events: List<FcrUserJoinedEvent>) {
            events.forEach {
                if (eligibleUser(it.userInfo)) {
                    val user = it.userInfo
                    // A joining user with no known room control or streams is added with an empty
                    // stream list.
                    val streams = FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.getStreamsByUserId(user.userId) ?: emptyList()
                    dataSource.add(user, streams)
                }
            }
        }

        // The role carried in the leave event decides whether a delete is issued, so users of
        // non-target roles never reach the data source.
        override fun onRemoteUsersLeft(roomId: String, events: List<FcrUserLeftEvent>) {
            events.forEach {
                if (eligibleUser(it.userInfo)) {
                    val user = it.userInfo
                    dataSource.delete(user)
                }
            }
        }

        override fun onUserInfoUpdated(roomId: String, event: AgoraUserUpdatedEvent) {
            super.onUserInfoUpdated(roomId, event)
            // Only role changes are handled; updates for any other reason stop after the super
            // call.
            if (event.reason == AgoraUserUpdatedReason.ROLE) {
                event.modifiedUser.forEach {
                    if (eligibleUser(it)) {
                        // Example: a user moving into a target role who is not yet listed is added
                        // with their streams, a listed user who stays eligible is updated, and a
                        // user leaving the target roles falls to the delete branch.
                        if (rememberListContainsUser(dataSource.getDataList(), it)) {
                            dataSource.update(it)
                        } else {
                            val streams = FcrRoomControlManager.getRoomControl(roomId)?.streamControl?.getStreamsByUserId(it.userId) ?: emptyList()
                            dataSource.add(it, streams)
                        }
                    } else {
                        dataSource.delete(it)
                    }
                }
            }
        }
    }

    /**
     * Linear scan that matches on userId only, so a changed name or role still counts as the same
     * member.
     */
    private fun rememberListContainsUser(list: List<FcrUIMemberData>, targetUser: AgoraBaseUserInfo): Boolean {
        return list.any { it.userInfo.userId == targetUser.userId }
    }

    /**
     * Every stream change is forwarded without an eligibility check, leaving it to the data source
     * to relate the stream to a member.
     */
    private val streamObserver = object : FcrStreamObserver {
        override fun onStreamsAdded(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach {
                dataSource.updateWithStreamAdd(it.modifiedStream)
            }
        }

        override fun onStreamsRemoved(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach {
                dataSource.updateWithStreamRemove(it.modifiedStream)
            }
        }

        override fun onStreamsUpdated(roomId: String, event: List<AgoraRteStreamEvent>) {
            event.forEach {
                dataSource.update(it.modifiedStream)
            }
        }
    }


    //asks for confirmation, then kicks out all waiting members of the target roles
    private fun removeAllWaitingMember() {
        val dialog = FcrUICheckBoxDialog(requireContext())
        val title: String = resources.getString(R.string.fmt_waitingroom_mobile_memberlist_popup_label_remove_all)
        dialog.setTitle(title)
        val message: String = resources.getString(R.string.fmt_waitingroom_mobile_memberlist_popup_label_sure_to_remove_all)
        dialog.setMessage(message)
        val checkPromo: String = resources.getString(R.string.fmt_waitingroom_mobile_memberlist_options_not_allowed)
        dialog.setCheckPrompt(checkPromo)
        dialog.setBtnPosition(false)
        dialog.setFirstButtonText(resources.getString(R.string.fmt_waitingroom_mobile_memberlist_button_cancel))
        dialog.setSecondButtonText(resources.getString(R.string.fmt_waitingroom_mobile_memberlist_button_remove_all))
        dialog.setSecondButtonStyle(R.drawable.fcr_ui_btn_red6_l_normal)
        dialog.setFirstButtonClick {
            dialog.dismiss()
        }
        dialog.setSecondButtonClick {
            // One role per listed member in a target role, so duplicates are expected; three
            // waiting participants give three PARTICIPANT entries, and with none the list is empty
            // but still sent.
            val userRoles = ArrayList(dataSource.getDataList().filter {
                getWaitingRoomTargetRolesString().contains(it.userInfo.role.value)
            }.map {
                it.userInfo.role
            })

            // The dialog checkbox picks FOREVER over ONCE; only success is handled here, showing a
            // toast.
            waitingControl?.userControl?.kickOutByUserRoles(
                userRoles,
                if (dialog.isCheck) AgoraUserKickOutType.FOREVER else AgoraUserKickOutType.ONCE,
                object : FcrCallback<Any> {
                    override fun onSuccess(res: Any?) {
                        FcrToast.normal(R.string.fmt_waitingroom_mobile_memberlist_tips_all_removed)
                    }
                })

            // The dialog closes right after the request is sent, without waiting for its result.
            dialog.dismiss()
        }

        dialog.show()
    }

    private fun admitAllWaitingMember() {
        // Unlike the remove dialogs, this one is a fragment dialog shown through
        // childFragmentManager.
        val dialog = FcrUIFragmentDialog()
        val title: String = resources.getString(R.string.fmt_waitingroom_mobile_memberlist_popup_label_admit_all)
        dialog.title(title)
        val message: String = resources.getString(R.string.fmt_waitingroom_mobile_memberlist_popup_label_sure_to_admit_all)
        dialog.message(message)
        dialog.orientation(false)
        dialog.firstButtonText(resources.getString(R.string.fmt_waitingroom_mobile_memberlist_button_cancel))
        dialog.secondButtonText(resources.getString(R.string.fmt_waitingroom_sidebar_popup_button_admitall))
        dialog.firstButtonClick {
            dialog.dismiss()
        }
        dialog.secondButtonClick {

            // The roles are built the same way as in removeAllWaitingMember, one entry per listed
            // member in a target role.
            val userRoles = ArrayList(dataSource.getDataList().filter {
                getWaitingRoomTargetRolesString().contains(it.userInfo.role.value)
            }.map {
                it.userInfo.role
            })

            // The dialog stays open until success; on success a toast is shown, the member UI
            // hosted by the activity is dismissed, and then the dialog closes.
            waitingControl?.moveToMainRoomByUserRoles(userRoles,object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    FcrToast.normal(R.string.fmt_waitingroom_mobile_memberlist_tips_all_amitted)
                    activity?.let {
                        FcrFragmentHelper.dismiss(it)
                    }
                    dialog.dismiss()
                }
            })

        }

        dialog.show(childFragmentManager, "FcrUIMemberWaitingListFragment")
    }

    /**
     * The count-changed message is posted on the room bus on every call, even during a search, so
     * listeners on that bus hear of each change while the visible list stays on the search
     * results.
     */
    internal fun updateListVisible() {
        val list = dataSource.getDataList().filter {
            //exclude local user
            eligibleUser(it.userInfo)
        }
        FcrMessageBus.get(roomId).post(FcrMessage("msg_waiting_room_user_count_changed"))
        if (!isSearching) {
            binding.vEmpty.root.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            adapter.refresh(list)
        }
    }

    /**
     * Portrait gives a single column; landscape gives a two-column grid.
     */
    private fun setLayoutManager() {
        if (FcrDeviceUtils.isPortrait(requireContext())) {
            binding.rvMember.layoutManager = LinearLayoutManager(requireContext())
        } else {
            binding.rvMember.layoutManager = GridLayoutManager(requireContext(), 2)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setLayoutManager()
    }

    /**
     * localRole is set from the constructor and replaced by updateLocalRole, which also redraws
     * every row.
     */
    private inner class WaitingMemberListAdapter(private val context: Context,private var localRole: AgoraRteRole) :
        RecyclerView.Adapter<WaitingUserItemViewHolder>() {

        private var dataList = listOf<FcrUIMemberData>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaitingUserItemViewHolder {
            // The row is inflated without a parent, so its XML layout params are not applied; full
            // width and wrapped height are set explicitly below.
            val binding = FcrMemberWatingItemLayoutBinding.inflate(LayoutInflater.from(context))
            return WaitingUserItemViewHolder(binding, binding.root).apply {
                binding.root.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }

        /**
         * Listeners are rebound on every bind with the current model, so a recycled holder always
         * acts on the user now shown in it.
         */
        override fun onBindViewHolder(holder: WaitingUserItemViewHolder, position: Int) {
            val model = dataList[position]
            holder.setup(model)
            //only users with waiting room privilege can remove or admit members
            if (!isWaitingRoomPrivilege()) {
                holder.binding.tvRemove.visibility = View.GONE
                holder.binding.fcrUIButton.visibility = View.GONE
            }
            holder.binding.tvRemove.setOnClickListener {
                removeListener(model)
            }
            holder.binding.fcrUIButton.setOnClickListener {
                admitListener(model)
            }
            holder.binding.tvPrivateChat.setOnClickListener { onChatWith(model.userInfo) }
        }

        override fun getItemCount(): Int {
            return dataList.size
        }

        /**
         * Replaces the list and redraws every row; there is no per-item diffing.
         */
        fun refresh(list: List<FcrUIMemberData>) {
            dataList = list
            notifyDataSetChanged()
        }

        fun updateLocalRole(role: AgoraRteRole) {
            localRole = role
            notifyDataSetChanged()
        }
    }

    /**
     * Nested without inner, so it holds no reference to the fragment; all row work goes through
     * the binding and itemView.context.
     */
    private class WaitingUserItemViewHolder(
        val binding: FcrMemberWatingItemLayoutBinding,
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        fun setup(model: FcrUIMemberData) {
            setupInfo(model)
        }

        private fun setupInfo(model: FcrUIMemberData) {
            val context = itemView.context
            val userInfo = model.userInfo
            // A null avatar is treated like an empty one and leads to the default avatar.
            val avatar = userInfo.avatar ?: ""
            binding.tvPrivateChat.visibility = View.VISIBLE
            if (avatar.isNotEmpty()) {
                binding.ivMemberAvatar.visibility = View.VISIBLE
                binding.ivMemberRealAvatar.visibility = View.VISIBLE
                binding.tvMemberAvatar.visibility = View.GONE
                // Glide loads the avatar URL asynchronously into ivMemberRealAvatar, while
                // ivMemberAvatar is also left visible.
                Glide.with(context)
                    .load(avatar)
                    .into(binding.ivMemberRealAvatar)
            } else {
                binding.ivMemberRealAvatar.visibility = View.GONE
                setDefaultAvatar(context, model)
            }
            binding.tvMemberName.text = userInfo.userName
            // The "me" label appears only for the local user entry.
            binding.tvMemberNameMe.visibility = if (model.isLocalUser) View.VISIBLE else View.GONE
        }

        private fun setDefaultAvatar(context: Context, model: FcrUIMemberData) {
            val userInfo = model.userInfo
            // The connector type picks the default avatar: NONE shows initials on the member's
            // color, PSTN a phone icon on green, H323 and SIP a device icon on purple, and
            // anything else shows initials; every branch except NONE also hides private chat.
            // avatarColorStr must be a color string Color.parseColor accepts, such as #RRGGBB, or
            // it throws IllegalArgumentException.
            when (userInfo.connectorType) {
                AgoraRteRoomConnectorType.NONE -> {
                    binding.ivMemberAvatar.visibility = View.GONE
                    binding.tvMemberAvatar.visibility = View.VISIBLE
                    binding.tvMemberAvatar.text = model.avatarStr
                    binding.cvMemberAvatar.setCardBackgroundColor(Color.parseColor(model.avatarColorStr))
                }

                AgoraRteRoomConnectorType.PSTN -> {
                    binding.tvMemberAvatar.visibility = View.GONE
                    binding.ivMemberAvatar.visibility = View.VISIBLE
                    binding.tvPrivateChat.visibility = View.GONE
                    binding.ivMemberAvatar.setImageResource(R.mipmap.fcr_phonecall2)
                    binding.cvMemberAvatar.setCardBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_green6))
                }

                AgoraRteRoomConnectorType.H323, AgoraRteRoomConnectorType.SIP -> {
                    binding.tvMemberAvatar.visibility = View.GONE
                    binding.ivMemberAvatar.visibility = View.VISIBLE
                    binding.tvPrivateChat.visibility = View.GONE
                    binding.ivMemberAvatar.setImageResource(R.mipmap.fcr_sipdevice)
                    binding.cvMemberAvatar.setCardBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_purple6))
                }

                else -> {
                    binding.ivMemberAvatar.visibility = View.GONE
                    binding.tvMemberAvatar.visibility = View.VISIBLE
                    binding.tvPrivateChat.visibility = View.GONE
                    binding.tvMemberAvatar.text = model.avatarStr
                    binding.cvMemberAvatar.setCardBackgroundColor(Color.parseColor(model.avatarColorStr))
                }
            }
        }
    }

    /**
     * An empty query clears isSearching and rebuilds the normal list through updateListVisible.
     * Otherwise matching is a case-insensitive substring test on userName, limited to target
     * roles; for example, "an" matches both Ann and Brian.
     */
    private fun searchString(str: String) {
        if (str.isEmpty()) {
            isSearching = false
            updateListVisible()
        }else{
            isSearching = true
            val searchMembers = dataSource.getDataList().filter {
                it.userInfo.userName.lowercase().contains(str.lowercase()) && getWaitingRoomTargetRolesString().contains(it.userInfo.role.value)
            }
            adapter.refresh(searchMembers)
            binding.vEmpty.root.visibility = if (searchMembers.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * The observers are removed before the data source is cleaned.
     */
    override fun onDestroy() {
        super.onDestroy()
        waitingControl?.userControl?.removeObserver(userObserver)
        waitingControl?.streamControl?.removeObserver(streamObserver)
        dataSource.clean()
    }

    private fun removeListener(model: FcrUIMemberData) {
        val dialog = FcrUICheckBoxDialog(requireContext())
        val title: String = resources
            .getString(R.string.fmt_waitingroom_mobile_memberlist_popup_label_remove)
        dialog.setTitle(title)
        // The format string receives the member's userName for its placeholder.
        val message: String = java.lang.String.format(
            resources.getString(R.string.fmt_waitingroom_mobile_memberlist_popup_label_sure_remove),
            model.userInfo.userName
        )
        dialog.setMessage(message)
        val checkPromo: String = resources
            .getString(R.string.fmt_waitingroom_mobile_memberlist_options_not_allowed)
        dialog.setCheckPrompt(checkPromo)
        dialog.setBtnPosition(false)
        dialog.setFirstButtonText(resources
            .getString(R.string.fmt_waitingroom_mobile_memberlist_button_cancel))
        dialog.setSecondButtonText(resources
            .getString(R.string.fmt_waitingroom_mobile_memberlist_button_remove))
        dialog.setSecondButtonStyle(R.drawable.fcr_ui_btn_red6_l_normal)
        dialog.setFirstButtonClick {
            dialog.dismiss()
        }
        dialog.setSecondButtonClick {
            // The checkbox chooses a permanent or one-time kick-out. On success the member UI is
            // closed through activity?.let, which is skipped once the fragment is detached, and
            // the dialog then closes; on failure the dialog stays open.
            waitingControl?.userControl?.kickOut(
                model.userInfo.userId,
                if (dialog.isCheck) AgoraUserKickOutType.FOREVER else AgoraUserKickOutType.ONCE,
                object : FcrCallback<Any> {
                    override fun onSuccess(res: Any?) {
                        FcrToast.normal(R.string.fmt_waitingroom_mobile_memberlist_tips_removed)
                        activity?.let {
                            FcrFragmentHelper.dismiss(it)
                        }
                        dialog.dismiss()
                    }
                })

        }
        dialog.show()
    }

    /**
     * Admits one member with no confirmation; the empty onSuccess leaves the list to change
     * through observer events, and a failure is logged and shown with its code and message.
     */
    private fun admitListener(model: FcrUIMemberData) {
        waitingControl?.moveToMainRoomByUserIds(arrayListOf(model.userInfo.userId),object :FcrCallback<Any>{
            override fun onSuccess(res: Any?) {

            }

            override fun onFailure(error: AgoraRteError) {
                super.onFailure(error)
                LogX.i(TAG, "error code:${error.code} error message:${error.message}")
                FcrToast.alarm("error code:${error.code} error message:${error.message}")
            }

        })
    }

    /**
     * Private chat needs CHAT_SEND_PRIVATE to be enabled; missing permission info counts as
     * disabled.
     */
    private fun onChatWith(userInfo: AgoraBaseUserInfo) {
        val privilege = waitingControl?.privilegeControl?.getLocalUserPermissionInfo(FcrPermissionAction.CHAT_SEND_PRIVATE)
        if (privilege != null && privilege.enable) {
            // Without a waiting room id this returns silently, before the member UI is dismissed.
            val waitingRoomId = FcrRoomControlManager.getWaitingRoomId() ?: return
            FcrFragmentHelper.dismiss(requireActivity())
            // The member UI is dismissed first, and chat opens on parentFragmentManager for the
            // chosen user in the waiting room.
            FcrChatUIHelper.showChatUI(parentFragmentManager, userInfo, waitingRoomId ,roomProvider)
        } else {
            FcrToast.alarm(R.string.fmt_attendies_tips_chat_off)
        }
    }

    //keeps users of the waiting room target roles, excluding the local user
    private fun eligibleUser(user: AgoraBaseUserInfo) : Boolean{
        // With no waiting room id nothing is eligible, so the list stays empty; for example, a
        // remote participant in a target role passes, while the local user fails notMe.
        val wrId = getWaitingRoomId()
        return if(wrId!=null) {
            getWaitingRoomTargetRolesString().contains(user.role.value) && notMe(wrId,user.userId)
        }else{
            false
        }

    }
}
