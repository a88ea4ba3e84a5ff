/*
 * Drives a RecyclerView of meeting members in one of three row styles (guest, audience or waiting
 * room), chosen for the whole adapter by setMemberType rather than per row. Callers push full
 * lists through refresh, which copies and sorts them with the local user, hosts, co-hosts and
 * interpreters first. It then dispatches either a DiffUtil result or a blanket range change.
 * Lighter calls patch single rows for spotlight, volume or one member's data without rebinding the
 * rest. The adapter owns dataList and spotLightUserIds, and every position lookup searches the
 * sorted dataList. Each holder binds from an FcrUIMemberData and drops its Glide request and
 * listeners in onViewRecycled.
 */
package cn.jalvilia.component.members.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.component.members.data.FcrUIMemberData
import cn.jalvilia.component.members.data.MediaDeviceType
import cn.jalvilia.component.members.interfaces.FcrMemberListAdapterProvider
import cn.jalvilia.component.members.model.MemberType
import cn.jalvilia.component.members.utils.FcrMemberRoomUtils
import com.bumptech.glide.Glide
import cn.jalvilia.interpreter.constant.FcrInterpreterConstants
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.provider.FcrUIInterpretationProvider
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FcrMemberWatingItemLayoutBinding
import cn.jalvilia.ui.databinding.FcrWebinarHostAudienceMemberItemLayoutBinding
import cn.jalvilia.ui.databinding.FcrWebinarHostGuestMemberListItemLayoutBinding
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.setTintColor
import io.agora.agoracore.core2.bean.FcrLanguage
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteRoomConnectorType

/**
 * roomId keys the room-control, recording and interpreter lookups. onClickUser receives the bound
 * model when a guest row, or an eligible audience row, is tapped. adapterProvider supplies the
 * waiting-room listener; without it, waiting rows hide their remove and admit buttons.
 */
class FcrMemberListAdapter(
    private val context: Context,
    private val roomId: String,
    val onClickUser: ((FcrUIMemberData) -> Unit)?,
    private val adapterProvider: FcrMemberListAdapterProvider? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list in display order. refresh replaces it and sortMemberList reorders it in place,
     * and every index lookup below searches this list.
     */
    private var dataList = mutableListOf<FcrUIMemberData>()
    /**
     * User ids whose rows show the spotlight badge, kept apart from member data so spotlight
     * changes can notify only the affected rows.
     */
    private var spotLightUserIds = mutableSetOf<String>()
    /**
     * Row style shared by every position; it starts as GUEST.
     */
    private var currentMemberType = MemberType.GUEST
    /**
     * Read through the provider on each access, so it reflects whatever listener the provider
     * holds at that moment; null when no provider was given.
     */
    private val waitingRoomListener get() = adapterProvider?.getWaitingRoomItemListener()

    /**
     * When false, audience rows never get a click listener or a more button, whatever the roles
     * are.
     */
    var showAudienceMoreButton = true

    /**
     * All rows share one view type, so a change must rebind everything: notifyDataSetChanged lets
     * RecyclerView drop holders of the old type and create new ones through onCreateViewHolder.
     * Setting the same type again does nothing.
     */
    fun setMemberType(type: MemberType) {
        if (currentMemberType != type) {
            currentMemberType = type
            notifyDataSetChanged()
        }
    }

    /**
     * Position is ignored; the type is whatever setMemberType last stored.
     */
    override fun getItemViewType(position: Int): Int {
        return currentMemberType.value
    }

    /**
     * Resolved once at construction. If it is null, the self-first sort key has no effect and
     * localRole defaults to PARTICIPANT.
     */
    private val roomControl = FcrRoomControlManager.getRoomControl(roomId)
    /**
     * Decides whether audience rows are clickable; change it through updateLocalRole so the list
     * is also re-sorted.
     */
    var localRole: AgoraRteRole = roomControl?.userControl?.getLocalUser()?.role ?: AgoraRteRole.PARTICIPANT

    init {
        // Ids come from getItemId's hash of the user id, so RecyclerView can keep a member's
        // holder when a sort moves that member.
        setHasStableIds(true)
    }

    /**
     * Each branch inflates its layout unattached and then forces MATCH_PARENT width and
     * WRAP_CONTENT height on the root, replacing the layout params taken from XML. A type value
     * outside the three MemberType values throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            MemberType.GUEST.value -> {
                val binding = FcrWebinarHostGuestMemberListItemLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                val view: View = binding.root
                val layoutParams = ViewGroup
                    .LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                view.layoutParams = layoutParams

                // Only guest holders get roomControl, which they use for the room id and the
                // interpreter language lookup.
                GuestViewHolder(binding, view, roomControl)
            }
            MemberType.AUDIENCE.value -> {
                val binding =
                    FcrWebinarHostAudienceMemberItemLayoutBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                val view: View = binding.root
                val layoutParams = ViewGroup
                    .LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                view.layoutParams = layoutParams

                AudienceViewHolder(binding, view)
            }
            MemberType.WAITING.value -> {
                val binding = FcrMemberWatingItemLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                val view: View = binding.root
                val layoutParams = ViewGroup
                    .LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                view.layoutParams = layoutParams

                WaitingViewHolder(binding, view)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    /**
     * Dispatches on the holder's class rather than on the view type, so each holder gets the calls
     * that match its layout. Click lambdas capture the model at bind time, so a tap reports the
     * data from the latest bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Out-of-range positions are skipped and the holder keeps its previous content.
        if(position < 0 || position >= dataList.size) return
        val model = dataList[position]
        if (holder is GuestViewHolder) {
            holder.setup(model)
            // Spotlight comes from the adapter's id set, not from the model, which lets
            // updateSpotLightUserIds rebind only the rows that changed.
            holder.setupSpotLight(spotLightUserIds.contains(model.userInfo.userId))
            holder.setupFocusIcon(model.isFocusUser)
            // Guest rows always receive a listener, which also makes their more button visible;
            // with onClickUser null, a tap does nothing.
            holder.setOnClickListener {
                onClickUser?.invoke(model)
            }
        } else if (holder is AudienceViewHolder) {
            holder.setup(model)
            // Hosts and co-hosts can open any audience row; other roles only rows whose connector
            // is not PSTN, VoLTE, H.323 or SIP. For example, a PARTICIPANT viewing a SIP audience
            // member gets no listener and no more button. All of this is off when
            // showAudienceMoreButton is false.
            val isShowMoreMarks = showAudienceMoreButton && (localRole == AgoraRteRole.HOST || localRole == AgoraRteRole.COHOST ||
                    (model.userInfo.connectorType != AgoraRteRoomConnectorType.PSTN &&
                            model.userInfo.connectorType != AgoraRteRoomConnectorType.VOLTE &&
                            model.userInfo.connectorType != AgoraRteRoomConnectorType.H323 &&
                            model.userInfo.connectorType != AgoraRteRoomConnectorType.SIP))
            if (isShowMoreMarks) {
                holder.setOnClickListener {
                    onClickUser?.invoke(model)
                }
            } else {
                // Passing null also clears a listener left by an earlier bind of this recycled
                // holder.
                holder.setOnClickListener(null)
            }
        } else if (holder is WaitingViewHolder) {
            holder.setup(model)
            // With no provider or listener, privilege counts as false and both action buttons are
            // hidden.
            val hasPrivilege = waitingRoomListener?.hasPrivilege() ?: false
            holder.binding.tvRemove.visibility = if (hasPrivilege) View.VISIBLE else View.GONE
            holder.binding.fcrUIButton.visibility = if (hasPrivilege) View.VISIBLE else View.GONE
            // Listeners are set on every bind, even when the buttons are hidden, and
            // WaitingViewHolder.onViewRecycled clears them again.
            holder.binding.tvRemove.setOnClickListener {
                waitingRoomListener?.onRemoveClick(model)
            }
            holder.binding.fcrUIButton.setOnClickListener {
                waitingRoomListener?.onAdmitClick(model)
            }
            // Chat passes only userInfo, while remove and admit pass the whole model. Whether the
            // chat button is visible is decided in setupInfo.
            holder.binding.tvPrivateChat.setOnClickListener {
                waitingRoomListener?.onChatClick(model.userInfo)

            }
        }
    }

    /**
     * 在AdapterView回收时,清理相关view的引用.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        // Each holder type clears its own views; the branches mirror the class checks in
        // onBindViewHolder.
        super.onViewRecycled(holder)
        if (holder is GuestViewHolder) {
            holder.onViewRecycled()
        } else if (holder is AudienceViewHolder) {
            holder.onViewRecycled()
        } else if (holder is WaitingViewHolder) {
            holder.onViewRecycled()
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Folds the user id's chars into a Long with multiplier 31, then takes the absolute value.
     * Example: "ab" gives 97 * 31 + 98 = 3105. The same user id always yields the same id, which
     * stable ids rely on. The position must index dataList.
     */
    override fun getItemId(position: Int): Long {
        // 使用用户ID的hashCode作为唯一标识
        val userId = dataList[position].userInfo.userId
        var hash = 0L
        for (i in userId.indices) {
            hash = hash * 31 + userId[i].code
        }
        return if (hash < 0) -hash else hash
    }

    /**
     * 刷新成员列表
     */
    fun refresh(list: List<FcrUIMemberData>) {
        // 快速路径：使用引用相等进行初步判断
        if (list === dataList) {
            return
        }

        // Snapshot of the pre-refresh order for the diff below, taken because dataList is about to
        // be replaced and re-sorted.
        val oldList = dataList.toList()
        
        // 检查是否是原地修改（列表内容被修改但引用相同）
        // 如果新旧列表大小相同，且每个元素的引用都相同，说明是原地修改
        val isInPlaceModification = list.isNotEmpty() && 
            oldList.isNotEmpty() &&
            list.size == oldList.size &&
            list.indices.all { index ->
                oldList.any { it === list[index] }
            }
        
        // 更新数据列表（引用可能相同，但内容已改变）
        dataList = list.toMutableList()
        
        // 1. 排序
        sortMemberList()
        
        // 2. 调用 diff 获取变更信息
        if (isInPlaceModification) {
            // 原地修改时，直接通知数据变化，跳过 diff 计算
            // 因为 diff 可能检测不到内容变化，导致更新被跳过
            notifyItemRangeChanged(0, dataList.size, null)
        } else {
            // 新列表时，使用 diff 计算变更
            val diffCallback = MemberDiffCallback(oldList, dataList)
            // calculateDiff detects moves by default, so a member shifted by the sort is reported
            // as a move. Rows whose contents compare equal are not rebound.
            val diffResult = DiffUtil.calculateDiff(diffCallback)
            // 3. 使用 diff 结果更新 UI
            diffResult.dispatchUpdatesTo(this)
        }
    }
    
    /**
     * 排序成员列表
     */
    private fun sortMemberList() {
        // Null when the room control or local user is missing; the self key is then true for
        // everyone and has no effect.
        val selfUserId = roomControl?.userControl?.getLocalUser()?.userId
        // Boolean keys sort false first, so each key lifts matching members upward: local user,
        // then HOST, then COHOST, then interpreters. sortWith is stable, so members tied on every
        // key keep their incoming order. Example: [guest A, interpreter D, host B, self C] becomes
        // [C, B, D, A].
        dataList.sortWith(compareBy<FcrUIMemberData> {
            selfUserId != it.userInfo.userId
        }.thenBy {
            it.userInfo.role != AgoraRteRole.HOST
        }.thenBy {
            it.userInfo.role != AgoraRteRole.COHOST
        }.thenBy {
            // The interpreter list is fetched for each comparison. With no interpreter control or
            // list, this key is false for everyone and the earlier keys alone decide.
            FcrUIInterpretationProvider.getInterpreterControl(roomId)?.interpreterUserList?.map {
                it.userId
            }?.contains(it.userInfo.userId)?.not() ?: false
        }
        )
    }

    /**
     * Stores the role, re-sorts through the diff path below, and rebinds every row.
     */
    fun updateLocalRole(role: AgoraRteRole) {
        localRole = role
        LogX.i(TAG, "$localRole , $role")
        sortMemberListAndNotifyDataSetChanged()
        notifyItemRangeChanged(0, dataList.size)
    }

    /**
     * 更新列表并刷新，不需要更新数据，仅仅排序使用
     */
    fun sortMemberListAndNotifyDataSetChanged() {
        // The old order is copied because sorting mutates dataList in place. Both lists hold the
        // same objects, so every areContentsTheSame is true and the diff carries only moves, with
        // no rebind for rows that stay put.
        val oldList = dataList.toList()
        sortMemberList()

        val diffCallback = MemberDiffCallback(oldList, dataList)
        val diffResult = DiffUtil.calculateDiff(diffCallback)
        diffResult.dispatchUpdatesTo(this)
    }

    fun updateSpotLightUserIds(userIds: Set<String>) {
        // Copied before clearing, because the live set is mutated in place and bound rows read it.
        val previousSet = spotLightUserIds.toSet()
        spotLightUserIds.clear()
        spotLightUserIds.addAll(userIds)
        
        // 只通知变化的项，避免全量刷新导致重新绑定，进而加载头像
        val changedUserIds = (previousSet + userIds).filter { previousSet.contains(it) != userIds.contains(it) }
        // changedUserIds is the symmetric difference of the old and new sets. With previous {a, b}
        // and new {b, c}, only a and c are notified. Ids with no row in dataList are skipped.
        changedUserIds.forEach { userId ->
            val index = dataList.indexOfFirst { it.userInfo.userId == userId }
            if (index != -1) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Set.add returns false for an id already present, so a repeated call notifies nothing.
     */
    fun addSpotLightUserId(userId: String) {
        if (spotLightUserIds.add(userId)) {
            // 只通知变化的项
            val index = dataList.indexOfFirst { it.userInfo.userId == userId }
            if (index != -1) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Removing an id that is not in the set is likewise a no-op.
     */
    fun removeSpotLightUserId(userId: String) {
        if (spotLightUserIds.remove(userId)) {
            // 只通知变化的项
            val index = dataList.indexOfFirst { it.userInfo.userId == userId }
            if (index != -1) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * 更新指定用户的音量显示，不触发全量刷新
     * @param userId 用户ID
     * @param volume 音量值 (0-100)
     * @param recyclerView RecyclerView实例，用于查找ViewHolder
     */
    fun updateVolume(userId: String, volume: Int, recyclerView: RecyclerView) {
        // Only rows that are currently laid out have a holder. For any other row,
        // findViewHolderForAdapterPosition returns null and the call does nothing.
        val index = dataList.indexOfFirst { it.userInfo.userId == userId }
        if (index >= 0) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(index)
            if (viewHolder is GuestViewHolder) {
                // Only guest rows carry a volume view; audience and waiting holders are ignored.
                viewHolder.updateVolume(volume)
            }
        }
    }

    /**
     * 更新指定用户的音量显示，不触发全量刷新
     * @param item 用户数据
     * @param volume 音量值 (0-100)
     * @param recyclerView RecyclerView实例，用于查找ViewHolder
     */
    fun updateVolume(item: FcrUIMemberData, volume: Int, recyclerView: RecyclerView) {
        // Matches by the model's equals rather than by user id as the other overload does.
        val index = dataList.indexOf(item)
        if (index >= 0) {
            val viewHolder = recyclerView.findViewHolderForAdapterPosition(index)
            if (viewHolder is GuestViewHolder) {
                viewHolder.updateVolume(volume)
            }
        }
    }

    /**
     * 更新单个用户的数据，只更新该项，不刷新整个列表
     * @param updatedMember 更新后的用户数据
     */
    fun updateSingleItem(updatedMember: FcrUIMemberData) {
        // 只更新该项，避免全量刷新闪烁
        val index = dataList.indexOfFirst { it.userInfo.userId == updatedMember.userInfo.userId }
        // A member not in the list is ignored; this method never inserts and never re-sorts.
        if (index >= 0) {
            val existingMember = dataList[index]
            // The row is rebound in both branches. The stored object is swapped only when a
            // different instance arrives, and it keeps its current position.
            if (existingMember !== updatedMember) {
                // 更新数据并只更新该项
                dataList[index] = updatedMember
                notifyItemChanged(index)
            } else {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Binds avatar, name, role and recording badges, audio and video state, and the screen-share
     * mark. roomControl may be null, and it supplies the room id and the user properties used for
     * the interpreter badge.
     */
    class GuestViewHolder(
        val binding: FcrWebinarHostGuestMemberListItemLayoutBinding,
        itemView: View,
        val roomControl: FcrBaseRoomControl<*>?,
    ) : RecyclerView.ViewHolder(itemView) {
        fun setup(
            model: FcrUIMemberData,
        ) {

            setupInfo(model)
            setupAudioMediaState(model)
            setupVideoMediaState(model)
            binding.flMemberScreen.isVisible = model.isShareScreen
            // This recording view is always hidden. Recording is shown instead by the cloud and
            // client badges set in setupInfo.
            binding.flMemberRecording.isVisible = false
        }

        fun setOnClickListener(l: View.OnClickListener?) {
            // Cleared first so that a null listener leaves the row unclickable; the more button's
            // visibility follows whether a listener was given.
            binding.root.setOnClickListener(null)
            l?.also { ll ->
                binding.root.setOnClickListener {
                    ll.onClick(it)
                }
                binding.flMemberMore.visibility = View.VISIBLE
            } ?: run {
                binding.flMemberMore.visibility = View.GONE
            }
        }

        fun setupSpotLight(isOn: Boolean) {
            // INVISIBLE rather than GONE keeps the badge's space, so toggling spotlight does not
            // shift the row layout.
            binding.cvMemberSpotLight.visibility = if (isOn) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }
        }

        fun setupFocusIcon(isFocused: Boolean) {
            binding.flMemberFocus.isVisible = isFocused
        }

        /**
         * Volume arrives as 0 to 100 and is scaled to 0 to 1; for example, 45 becomes 0.45. It
         * applies only while the meter is visible, which setupAudioMediaState allows only for
         * software audio that is on.
         */
        fun updateVolume(volume: Int) {
            if (binding.avvMemberAudioVolume.isVisible) {
                val realVolume = volume / 100.0f
                binding.avvMemberAudioVolume.updateVolume(realVolume)
            }
        }

        /**
         * 在AdapterView回收时,清理相关view的引用.
         */
        fun onViewRecycled() {
            // Cancelling the Glide request keeps a late avatar load from landing in a view that
            // now shows another member.
            Glide.with(itemView.context).clear(binding.ivMemberRealAvatar)
            binding.root.setOnClickListener(null)
        }

        private fun setupInfo(
            model: FcrUIMemberData,
        ) {
            val context = itemView.context
            val userInfo = model.userInfo

            // A null avatar counts as empty and falls back to initials or a connector icon.
            val avatarUrl = userInfo.avatar ?: ""
            if (avatarUrl.isNotEmpty()) {
                binding.ivMemberAvatar.isVisible = true
                binding.ivMemberRealAvatar.isVisible = true
                binding.tvMemberAvatar.isVisible = false
                // The previous request is cleared before loading so the recycled view cannot
                // receive the old member's image; the placeholder colour shows while the load
                // runs.
                Glide.with(context).clear(binding.ivMemberRealAvatar)
                Glide.with(context).load(avatarUrl).placeholder(R.color.fcr_ui_scene_black1).into(binding.ivMemberRealAvatar)
            } else {
                binding.ivMemberRealAvatar.isVisible = false
                Glide.with(context).clear(binding.ivMemberRealAvatar)
                setDefaultAvatar(context, model)
            }

            val userName = userInfo.userName
            val spannableString = SpannableString(
                if (model.isLocalUser) {
                    // The suffix for the local user is appended after the name and stays regular
                    // weight.
                    userName + context.getString(R.string.fmt_attendies_labels_setting_mine)
                } else {
                    userName
                }
            )
            // The bold span covers 0 until userName.length; for the name "Lee" with the suffix,
            // only the first three chars are bold.
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.tvMemberName.text = spannableString

            // At most one of these three is true; any other role shows no role badge.
            val isHost = userInfo.role == AgoraRteRole.HOST
            val isCoHost = userInfo.role == AgoraRteRole.COHOST
            val isGuest = userInfo.role == AgoraRteRole.PARTICIPANT
            // Recording and client-recording state are looked up per user through
            // FcrMemberRoomUtils, not read from the model, so the diff's content check does not
            // cover them.
            val roomId = roomControl?.roomInfo?.roomId ?: ""
            val recordingState = FcrMemberRoomUtils.getCloudRecordingStateForUser(roomId, userInfo.userId)
            val isRecording = recordingState == FcrRecordingState.STARTED 
            val isPauseRecording = recordingState == FcrRecordingState.PAUSED
            val isClientRecording = FcrMemberRoomUtils.isUserClientRecording(roomId, userInfo.userId)

            binding.cardHost.fcrCardHost.isVisible = isHost
            binding.cardCoHost.fcrCardCoHost.isVisible = isCoHost
            // The guest badge needs both the PARTICIPANT role and room-level support. The result
            // also feeds the marks-row check at the end.
            val isGuestBadgeVisible = isGuest && FcrMemberRoomUtils.isSupportGuestRoleType(roomId)
            binding.cardGuest.fcrCardGuest.isVisible = isGuestBadgeVisible

            // A paused recording keeps the cloud badge visible with the pause icon; any other
            // state hides it.
            if (isRecording || isPauseRecording) {
                binding.cvMemberCloud.isVisible = true
                binding.ivMemberCloudRecord.setImageResource(
                    if (isPauseRecording) R.mipmap.fcr_cloudrecord_pausenow
                    else R.mipmap.fcr_cloudrecord2
                )
            } else {
                binding.cvMemberCloud.isVisible = false
            }
            binding.cvMemberClientRecord.isVisible = isClientRecording

            // The badge is shown only when the member is in the interpreter list and their
            // interpreterLangCode property is a String. It then shows the abbreviation of that
            // language.
            var isInterpreter = false
            FcrUIInterpretationProvider.getInterpreterControl(roomId)?.let {
                it.interpreterUserList?.forEach { interpreterUser ->
                    if (interpreterUser.userId == userInfo.userId) {
                        (roomControl?.userControl?.getUserPropertiesByKeyPath(
                            "interpreterLangCode", userInfo.userId
                        ) as? String)?.apply {
                            val lang = FcrLanguage.getLanguage(this)
                            binding.interpreter.root.isVisible = true
                            binding.interpreter.tvTargetLanguage.setText(
                                FcrInterpreterConstants.fetchLanguageAbbreviation(
                                    lang, binding.root.context.resources
                                )
                            )
                            isInterpreter = true
                        }
                    }
                }
            }
            // Hidden explicitly because a recycled holder may still show the badge from an earlier
            // member.
            if (!isInterpreter) {
                binding.interpreter.root.isVisible = false
            }

            // With no badge at all, the marks row collapses and the name may take two lines; any
            // badge limits the name to one line.
            if (!isHost && !isCoHost && !isRecording && !isPauseRecording && !isClientRecording && !isInterpreter && !isGuestBadgeVisible) {
                binding.llMemberMarks.visibility = View.GONE
                //设置最大显示2行
                binding.tvMemberName.maxLines = 2
            } else {
                binding.llMemberMarks.visibility = View.VISIBLE
                //设置最大显示1行
                binding.tvMemberName.maxLines = 1
            }
        }

        /**
         * Picks the fallback avatar by connector type: initials on the member's colour for NONE
         * and unlisted connectors, a phone icon on green for PSTN and VoLTE, and a device icon on
         * purple for H.323 and SIP. Both initials branches parse avatarColorStr as a colour
         * string, since toColorInt delegates to Color.parseColor.
         */
        private fun setDefaultAvatar(context: Context, model: FcrUIMemberData) {
            val userInfo = model.userInfo
            when (userInfo.connectorType) {
                AgoraRteRoomConnectorType.NONE -> {
                    binding.ivMemberAvatar.isVisible = false
                    binding.tvMemberAvatar.isVisible = true
                    binding.tvMemberAvatar.text = model.avatarStr
                    binding.cvMemberAvatar.setCardBackgroundColor(model.avatarColorStr.toColorInt())
                }
                AgoraRteRoomConnectorType.PSTN, AgoraRteRoomConnectorType.VOLTE -> {
                    binding.tvMemberAvatar.isVisible = false
                    binding.ivMemberAvatar.isVisible = true
                    binding.ivMemberAvatar.setImageResource(R.mipmap.fcr_phonecall2)
                    binding.cvMemberAvatar.setCardBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_green6))
                }
                AgoraRteRoomConnectorType.H323, AgoraRteRoomConnectorType.SIP -> {
                    binding.tvMemberAvatar.isVisible = false
                    binding.ivMemberAvatar.isVisible = true
                    binding.ivMemberAvatar.setImageResource(R.mipmap.fcr_sipdevice)
                    binding.cvMemberAvatar.setCardBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_purple6))
                }
                else -> {
                    binding.ivMemberAvatar.isVisible = false
                    binding.tvMemberAvatar.isVisible = true
                    binding.tvMemberAvatar.text = model.avatarStr
                    binding.cvMemberAvatar.setCardBackgroundColor(Color.parseColor(model.avatarColorStr))
                }
            }
        }

        private fun setupAudioMediaState(
            model: FcrUIMemberData,
        ) {
            val context = itemView.context
            // The device type picks the indicator. Software audio uses the coloured dot with a
            // volume meter or a muted icon, hardware audio uses the phone frame, and any other
            // type shows the crash icon.
            when (model.audioDevice) {
                MediaDeviceType.SOFT_WARE -> {
                    // An earlier hardware-audio bind may have started this animation on the
                    // recycled view, so it is stopped before the phone frame is hidden.
                    val animationDrawable = binding.ivMemberMobile.background as? AnimationDrawable
                    animationDrawable?.stop()
                    binding.flMemberMobile.isVisible = false
                    binding.flMemberAudio.isVisible = true
                    if (model.isAudioOn) {
                        binding.sivMemberAudioColor.setBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_green6))
                        binding.ivMemberAudioState.isVisible = false
                        binding.avvMemberAudioVolume.isVisible = true
                    } else {
                        binding.sivMemberAudioColor.setBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_red6))
                        binding.ivMemberAudioState.setImageResource(R.mipmap.fcr_nomute)
                        binding.ivMemberAudioState.setTintColor(R.color.fcr_ui_scene_white10)
                        binding.ivMemberAudioState.isVisible = true
                        binding.avvMemberAudioVolume.isVisible = false
                    }
                }

                MediaDeviceType.HARD_WARE -> {
                    binding.flMemberMobile.isVisible = true
                    binding.flMemberAudio.isVisible = false
                    if (model.isAudioOn) {
                        // The image is cleared so it does not cover the animated background. The
                        // cast that follows expects that background resource to be an
                        // AnimationDrawable.
                        binding.ivMemberMobile.setImageResource(0)
                        binding.ivMemberMobile.setBackgroundResource(R.drawable.fcr_members_item_mobile_on)
                        (binding.ivMemberMobile.background as AnimationDrawable).start()
                        binding.sivMemberMobileColor.setBackgroundColor(
                            context.getColor(R.color.fcr_ui_scene_ramp_green6)
                        )
                    } else {
                        val animationDrawable = binding.ivMemberMobile.background as? AnimationDrawable
                        animationDrawable?.stop()
                        // The background is removed after stopping, so the static silence icon
                        // replaces the animation.
                        binding.ivMemberMobile.setBackgroundResource(0)
                        binding.ivMemberMobile.setImageResource(R.mipmap.fcr_phonecall_silence)
                        binding.sivMemberMobileColor.setBackgroundColor(
                            context.getColor(R.color.fcr_ui_scene_ramp_red6)
                        )
                        binding.ivMemberMobile.setTintColor(R.color.fcr_ui_scene_white10)
                    }
                }

                else -> {
                    val animationDrawable = binding.ivMemberMobile.background as? AnimationDrawable
                    animationDrawable?.stop()
                    binding.flMemberMobile.isVisible = false
                    binding.flMemberAudio.isVisible = true
                    // Uses the neutral button colour with no volume meter, so updateVolume leaves
                    // these rows untouched.
                    binding.sivMemberAudioColor.setBackgroundColor(context.getColor(R.color.fcr_ui_scene_btn2))
                    binding.ivMemberAudioState.setImageResource(R.mipmap.fcr_mutecrash)
                    binding.ivMemberAudioState.setTintColor(R.color.fcr_ui_scene_icontext2)
                    binding.ivMemberAudioState.isVisible = true
                    binding.avvMemberAudioVolume.isVisible = false
                }
            }
        }

        private fun setupVideoMediaState(model: FcrUIMemberData) {
            val context = itemView.context
            // Phone connectors have no camera and hide the video slot; NONE, H.323 and SIP members
            // show it.
            when (model.userInfo.connectorType) {
                AgoraRteRoomConnectorType.PSTN,
                AgoraRteRoomConnectorType.VOLTE,
                    -> {
                    // 如果没摄像头或第三方, 隐藏摄像头布局
                    binding.flMemberVideo.isVisible = false
                }

                AgoraRteRoomConnectorType.NONE,
                AgoraRteRoomConnectorType.H323,
                AgoraRteRoomConnectorType.SIP,
                    -> {
                    binding.flMemberVideo.isVisible = true

                    // Branch order sets precedence: a device error wins over isVideoOn, so a
                    // failing camera shows the crash icon even when video is flagged on.
                    when {
                        model.videoDevice == MediaDeviceType.ERROR -> {
                            binding.sivMemberVideoColor.setBackgroundColor(
                                context.getColor(R.color.fcr_ui_scene_btn2)
                            )
                            binding.ivMemberVideo.setImageResource(R.mipmap.fcr_cameracrash)
                            binding.ivMemberVideo.setTintColor(R.color.fcr_ui_scene_icontext2)
                        }

                        model.isVideoOn -> {
                            binding.sivMemberVideoColor.setBackgroundColor(
                                context.getColor(R.color.fcr_ui_scene_ramp_purple6)
                            )
                            binding.ivMemberVideo.setImageResource(R.mipmap.fcr_camera)
                            binding.ivMemberVideo.setTintColor(R.color.fcr_ui_scene_white10)
                        }

                        else -> {
                            binding.sivMemberVideoColor.setBackgroundColor(
                                context.getColor(R.color.fcr_ui_scene_ramp_red6)
                            )
                            binding.ivMemberVideo.setImageResource(R.mipmap.fcr_cameraoff1)
                            binding.ivMemberVideo.setTintColor(R.color.fcr_ui_scene_white10)
                        }
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Audience rows show only the avatar, the name and a raised hand. Whether the row is clickable
     * is decided in onBindViewHolder.
     */
    class AudienceViewHolder(
        val binding: FcrWebinarHostAudienceMemberItemLayoutBinding,
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {

        fun setup(
            model: FcrUIMemberData,
        ) {
            val context = itemView.context
            val userInfo = model.userInfo

            // Same avatar rules as guest rows: a null avatar counts as empty, and the old Glide
            // request is cleared before any new load.
            val avatarUrl = userInfo.avatar ?: ""
            if (avatarUrl.isNotEmpty()) {
                binding.ivMemberAvatar.isVisible = true
                binding.ivMemberRealAvatar.isVisible = true
                binding.tvMemberAvatar.isVisible = false
                Glide.with(context).clear(binding.ivMemberRealAvatar)
                Glide.with(context).load(avatarUrl).placeholder(R.color.fcr_ui_scene_black1).into(binding.ivMemberRealAvatar)
            } else {
                binding.ivMemberRealAvatar.isVisible = false
                Glide.with(context).clear(binding.ivMemberRealAvatar)
                setDefaultAvatar(context, model)
            }

            val userName = userInfo.userName
            val spannableString = SpannableString(
                if (model.isLocalUser) {
                    userName + context.getString(R.string.fmt_attendies_labels_setting_mine)
                } else {
                    userName
                }
            )
            spannableString.setSpan(StyleSpan(Typeface.BOLD), 0, userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            binding.tvMemberName.text = spannableString

            // 更新举手状态
            binding.flMemberHand.isVisible = model.isHandUp
        }

        /**
         * Same contract as the guest version: a null listener hides the more button and leaves the
         * row unclickable.
         */
        fun setOnClickListener(l: View.OnClickListener?) {
            binding.root.setOnClickListener(null)
            l?.also { ll ->
                binding.root.setOnClickListener {
                    ll.onClick(it)
                }
                binding.flMemberMore.visibility = View.VISIBLE
            } ?: run {
                binding.flMemberMore.visibility = View.GONE
            }
        }

        /**
         * 在AdapterView回收时,清理相关view的引用.
         */
        fun onViewRecycled() {
            Glide.with(itemView.context).clear(binding.ivMemberRealAvatar)
            binding.root.setOnClickListener(null)
        }

        /**
         * Same connector-to-avatar mapping as the guest row.
         */
        private fun setDefaultAvatar(context: Context, model: FcrUIMemberData) {
            val userInfo = model.userInfo
            when (userInfo.connectorType) {
                AgoraRteRoomConnectorType.NONE -> {
                    binding.ivMemberAvatar.isVisible = false
                    binding.tvMemberAvatar.isVisible = true
                    binding.tvMemberAvatar.text = model.avatarStr
                    binding.cvMemberAvatar.setCardBackgroundColor(model.avatarColorStr.toColorInt())
                }
                AgoraRteRoomConnectorType.PSTN, AgoraRteRoomConnectorType.VOLTE -> {
                    binding.tvMemberAvatar.isVisible = false
                    binding.ivMemberAvatar.isVisible = true
                    binding.ivMemberAvatar.setImageResource(R.mipmap.fcr_phonecall2)
                    binding.cvMemberAvatar.setCardBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_green6))
                }
                AgoraRteRoomConnectorType.H323, AgoraRteRoomConnectorType.SIP -> {
                    binding.tvMemberAvatar.isVisible = false
                    binding.ivMemberAvatar.isVisible = true
                    binding.ivMemberAvatar.setImageResource(R.mipmap.fcr_sipdevice)
                    binding.cvMemberAvatar.setCardBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_purple6))
                }
                else -> {
                    binding.ivMemberAvatar.isVisible = false
                    binding.tvMemberAvatar.isVisible = true
                    binding.tvMemberAvatar.text = model.avatarStr
                    binding.cvMemberAvatar.setCardBackgroundColor(Color.parseColor(model.avatarColorStr))
                }
            }
        }
    }

    /**
     * Waiting-room rows show the avatar, the name and a local-user mark. onBindViewHolder sets the
     * action buttons and their visibility, except chat, whose visibility is set in
     * setupInfo.
     */
    class WaitingViewHolder(
        val binding: FcrMemberWatingItemLayoutBinding,
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {

        fun setup(
            model: FcrUIMemberData,
        ) {
            setupInfo(model)
        }

        /**
         * 在AdapterView回收时,清理相关view的引用.
         */
        fun onViewRecycled() {
            Glide.with(itemView.context).clear(binding.ivMemberRealAvatar)
            // All three button listeners are dropped so the recycled holder no longer captures the
            // old model.
            binding.tvRemove.setOnClickListener(null)
            binding.fcrUIButton.setOnClickListener(null)
            binding.tvPrivateChat.setOnClickListener(null)
        }

        private fun setupInfo(
            model: FcrUIMemberData,
        ) {
            val context = itemView.context
            val userInfo = model.userInfo

            val avatarUrl = userInfo.avatar ?: ""
            if (avatarUrl.isNotEmpty()) {
                binding.ivMemberAvatar.isVisible = true
                binding.ivMemberRealAvatar.isVisible = true
                binding.tvMemberAvatar.isVisible = false
                Glide.with(context).clear(binding.ivMemberRealAvatar)
                Glide.with(context).load(avatarUrl).placeholder(R.color.fcr_ui_scene_black1).into(binding.ivMemberRealAvatar)
            } else {
                binding.ivMemberRealAvatar.isVisible = false
                Glide.with(context).clear(binding.ivMemberRealAvatar)
                setDefaultAvatar(context, model)
            }

            binding.tvMemberName.text = userInfo.userName
            // Here the local user is marked by a separate view instead of a suffix on the name.
            binding.tvMemberNameMe.isVisible = model.isLocalUser
            binding.tvPrivateChat.isVisible = userInfo.connectorType == AgoraRteRoomConnectorType.NONE
        }

        /**
         * Besides the avatar, this decides chat availability: only members with connector NONE get
         * the private chat button, and every other connector hides it.
         */
        private fun setDefaultAvatar(context: Context, model: FcrUIMemberData) {
            val userInfo = model.userInfo
            when (userInfo.connectorType) {
                AgoraRteRoomConnectorType.NONE -> {
                    binding.ivMemberAvatar.isVisible = false
                    binding.tvMemberAvatar.isVisible = true
                    binding.tvMemberAvatar.text = model.avatarStr
                    binding.cvMemberAvatar.setCardBackgroundColor(model.avatarColorStr.toColorInt())
                    binding.tvPrivateChat.isVisible = true
                }
                AgoraRteRoomConnectorType.PSTN, AgoraRteRoomConnectorType.VOLTE -> {
                    binding.tvMemberAvatar.isVisible = false
                    binding.ivMemberAvatar.isVisible = true
                    binding.tvPrivateChat.isVisible = false
                    binding.ivMemberAvatar.setImageResource(R.mipmap.fcr_phonecall2)
                    binding.cvMemberAvatar.setCardBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_green6))
                }
                AgoraRteRoomConnectorType.H323, AgoraRteRoomConnectorType.SIP -> {
                    binding.tvMemberAvatar.isVisible = false
                    binding.ivMemberAvatar.isVisible = true
                    binding.tvPrivateChat.isVisible = false
                    binding.ivMemberAvatar.setImageResource(R.mipmap.fcr_sipdevice)
                    binding.cvMemberAvatar.setCardBackgroundColor(context.getColor(R.color.fcr_ui_scene_ramp_purple6))
                }
                else -> {
                    binding.ivMemberAvatar.isVisible = false
                    binding.tvMemberAvatar.isVisible = true
                    binding.tvPrivateChat.isVisible = false
                    binding.tvMemberAvatar.text = model.avatarStr
                    binding.cvMemberAvatar.setCardBackgroundColor(Color.parseColor(model.avatarColorStr))
                }
            }
        }
    }

    /**
     * DiffUtil 回调，用于计算成员列表的差异
     */
    private class MemberDiffCallback(
        private val oldList: List<FcrUIMemberData>,
        private val newList: List<FcrUIMemberData>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Identity is the user id, so a member whose fields change keeps its row and is reported
         * as a change or move, not as a removal plus an insertion.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // 使用用户ID判断是否是同一个项目
            return oldList[oldItemPosition].userInfo.userId == newList[newItemPosition].userInfo.userId
        }

        /**
         * Only these displayed fields count. Spotlight is handled by the spotlight methods, and
         * recording and interpreter badges are looked up during bind, so neither is compared here.
         * When old and new items are the same object, every check is trivially true, which is why
         * refresh skips the diff for in-place edits.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList[oldItemPosition]
            val newItem = newList[newItemPosition]

            // 比较所有需要显示的字段
            return oldItem.userInfo.userName == newItem.userInfo.userName &&
                   oldItem.userInfo.role == newItem.userInfo.role &&
                   oldItem.isAudioOn == newItem.isAudioOn &&
                   oldItem.isVideoOn == newItem.isVideoOn &&
                   oldItem.isHandUp == newItem.isHandUp &&
                   oldItem.isShareScreen == newItem.isShareScreen &&
                   oldItem.userInfo.avatar == newItem.userInfo.avatar &&
                   oldItem.audioDevice == newItem.audioDevice &&
                   oldItem.videoDevice == newItem.videoDevice &&
                   oldItem.userInfo.connectorType == newItem.userInfo.connectorType &&
                   oldItem.isLocalUser == newItem.isLocalUser &&
                   oldItem.isFocusUser == newItem.isFocusUser
        }
    }

    companion object {
        /**
         * Log tag used by updateLocalRole.
         */
        private const val TAG = "FcrMemberListAdapter"
    }
}
