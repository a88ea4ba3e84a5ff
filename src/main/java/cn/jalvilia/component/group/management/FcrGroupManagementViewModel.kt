/*
 * Backs the group management screen by turning room users and group definitions into grouped and
 * ungrouped page states that views observe through LiveData. Group definitions come either from
 * the room's FcrGroupControl (looked up by roomId through FcrRoomControlManager) or from a locally
 * edited list, rawGroupConfigs, whose ids sit at the same index in editableGroupIds. initialize
 * must run first so that roomId is set. Every edit ends in refreshUiState, which picks the group
 * source, rebuilds both page states and republishes the group state. Before a discussion starts,
 * edits change the local list; openDiscussion sends it to the control, and after that the
 * control's group list is shown.
 */
package cn.jalvilia.component.group.management

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.jalvilia.component.group.management.model.FcrGroupDiscussionAction
import cn.jalvilia.component.group.management.model.FcrGroupMemberUiModel
import cn.jalvilia.component.group.management.model.FcrGroupSelectOptionUiModel
import cn.jalvilia.component.group.management.model.FcrGroupUiModel
import cn.jalvilia.component.group.management.model.FcrGroupedPageUiState
import cn.jalvilia.component.group.management.model.FcrUngroupedMemberUiModel
import cn.jalvilia.component.group.management.model.FcrUngroupedPageUiState
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.utils.FcrSingleLiveEvent
import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.bean.FcrGroupCreateConfig
import io.agora.agoracore.core2.bean.FcrGroupInfo
import io.agora.agoracore.core2.bean.FcrGroupState
import io.agora.agoracore.core2.bean.FcrGroupUpdateOptions
import io.agora.agoracore.core2.control.api.FcrGroupControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

/**
 * Page states are written with LiveData.value, so the public methods that end in refreshUiState
 * are expected to run on the main thread; control callbacks report errors through postValue.
 */
class FcrGroupManagementViewModel : ViewModel() {

    companion object {
        /**
         * matchEntire needs the whole name to be the prefix followed by digits; capture group 1
         * holds the number that buildNextGroupName reads.
         */
        private val GROUP_NAME_REGEX = Regex("""讨论组(\d+)""")
    }

    /**
     * Set by refreshUiState from the control's state, or from localGroupState when there is no
     * control; open and close callbacks also post to it.
     */
    private val _groupState = MutableLiveData(FcrGroupState.stopped)
    val groupState: LiveData<FcrGroupState> = _groupState

    private val _groupedPageState = MutableLiveData(
        FcrGroupedPageUiState()
    )
    val groupedPageState: LiveData<FcrGroupedPageUiState> = _groupedPageState

    private val _ungroupedPageState = MutableLiveData(FcrUngroupedPageUiState())
    val ungroupedPageState: LiveData<FcrUngroupedPageUiState> = _ungroupedPageState

    /**
     * A single-live event, so a message is delivered once rather than replayed to a new observer.
     */
    private val _uiMessage = FcrSingleLiveEvent<String>()
    val uiMessage: LiveData<String> = _uiMessage

    private var roomId: String = ""
    /**
     * Each config at index i has the id editableGroupIds[i]; addGroup, deleteGroup and the sync
     * helpers change both lists together to keep them aligned.
     */
    private var rawGroupConfigs: List<FcrGroupCreateConfig> = emptyList()
    /**
     * Holds control group ids, or local_group_N ids where the control gave an empty id or the
     * group was created locally.
     */
    private var editableGroupIds: List<String> = emptyList()
    /**
     * Counts generated local ids; only initialize resets it, so ids stay unique for one
     * initialization.
     */
    private var localGroupIdSeed: Int = 0
    /**
     * Used as the group state only when refreshUiState cannot reach a group control.
     */
    private var localGroupState: FcrGroupState = FcrGroupState.stopped
    /**
     * When true, the local configs are shown instead of the control's groups until a discussion is
     * running. initialize sets it from non-empty configs, ensureEditableGroupConfigs sets it, and
     * a successful open clears it.
     */
    private var preferArgumentGroupConfigs: Boolean = false

    /**
     * Example: two configs reset the seed and give ids local_group_1 and local_group_2, leaving
     * the seed at 2. With an empty list, preferArgumentGroupConfigs stays false, so the control's
     * groups are shown.
     */
    fun initialize(roomId: String, groupConfigs: List<FcrGroupCreateConfig>) {
        this.roomId = roomId
        this.rawGroupConfigs = groupConfigs
        this.localGroupIdSeed = 0
        this.editableGroupIds = groupConfigs.map { generateLocalGroupId() }
        this.localGroupState = FcrGroupState.stopped
        this.preferArgumentGroupConfigs = groupConfigs.isNotEmpty()
        refreshUiState()
    }

    fun refreshFromControl() {
        refreshUiState()
    }

    fun showUiMessage(message: String) {
        // Blank or whitespace-only messages are dropped, so observers never get an empty toast.
        if (message.isBlank()) return
        _uiMessage.value = message
    }

    fun toggleGroup(groupId: String) {
        val currentState = _groupedPageState.value ?: return
        val updatedGroups = currentState.groups.map { group ->
            if (group.groupId != groupId || group.members.isEmpty()) {
                group
            } else {
                group.copy(isExpanded = !group.isExpanded)
            }
        }
        _groupedPageState.value = currentState.copy(groups = updatedGroups)
    }

    /**
     * The first group is preselected; with no groups the list is empty.
     */
    fun buildGroupSelectOptions(): List<FcrGroupSelectOptionUiModel> {
        val groups = _groupedPageState.value?.groups.orEmpty()
        return groups.mapIndexed { index, group ->
            FcrGroupSelectOptionUiModel(
                groupId = group.groupId,
                groupName = "${group.groupName}",
                assignedMemberCount = group.assignedMemberCount,
                isSelected = index == 0
            )
        }
    }

    /**
     * Example: with groups A, B and C and a member in B, the result is the ungrouped entry, then
     * A, then C. The "__ungrouped__" entry appears only when the member's groupId is non-empty,
     * and no options are returned when there are no groups.
     */
    fun buildMoveOptionsForGroupedMember(
        member: FcrGroupMemberUiModel,
        ungroupedLabel: String
    ): List<FcrGroupSelectOptionUiModel> {
        val groups = _groupedPageState.value?.groups.orEmpty()
        if (groups.isEmpty()) return emptyList()

        val options = mutableListOf<FcrGroupSelectOptionUiModel>()
        if (member.groupId.isNotEmpty()) {
            options += FcrGroupSelectOptionUiModel(
                groupId = "__ungrouped__",
                groupName = ungroupedLabel,
                assignedMemberCount = 0,
                isUngroupedOption = true
            )
        }
        options += groups
            .filterNot { it.groupId == member.groupId }
            .map { group ->
                FcrGroupSelectOptionUiModel(
                    groupId = group.groupId,
                    groupName = group.groupName,
                    assignedMemberCount = group.assignedMemberCount
                )
            }
        return options
    }

    fun getCurrentGroupConfigs(): List<FcrGroupCreateConfig> = rawGroupConfigs

    /**
     * ensureEditableGroupConfigs runs first so that, before a discussion, the control's groups are
     * copied into the local list and the new group is added after them. A new id is appended at
     * the same time to keep both lists aligned.
     */
    fun addGroup() {
        ensureEditableGroupConfigs()
        val nextName = buildNextGroupName()
        rawGroupConfigs = rawGroupConfigs + FcrGroupCreateConfig(groupName = nextName, userList = emptyList())
        editableGroupIds = editableGroupIds + generateLocalGroupId()
        refreshUiState()
    }

    fun renameGroup(
        groupId: String,
        newGroupName: String,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        // Surrounding whitespace is removed, so a name made only of spaces is rejected as empty.
        val name = newGroupName.trim()
        if (name.isEmpty()) {
            onError("Group name cannot be empty")
            return
        }
        val mainRoomControl = FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl
        val groupControl = mainRoomControl?.groupControl
        if (groupControl == null) {
            onError("Failed to get group info")
            return
        }

        // After this call the preference flag is true unless a discussion was already running. So
        // the control rename below runs only while a discussion is active and the control's groups
        // are preferred.
        ensureEditableGroupConfigs(groupControl)
        val actualGroups: List<FcrGroupInfo> =
            if (preferArgumentGroupConfigs) emptyList() else groupControl.groupList
        if (actualGroups.isNotEmpty()) {
            groupControl.updateGroupInfo(
                listOf(FcrGroupUpdateOptions(groupId = groupId, groupName = name)),
                object : FcrCallback<Any> {
                    override fun onSuccess(res: Any?) {
                        refreshUiState()
                        onSuccess()
                    }

                    override fun onFailure(error: AgoraRteError) {
                        val msg = error.message ?: "修改组名失败"
                        // postValue is used because the thread the callback runs on is not known
                        // here.
                        _uiMessage.postValue(msg)
                        onError(msg)
                    }
                }
            )
        } else {
            // An id that is not in editableGroupIds gives -1, which fails the indices check and
            // reports an error.
            val index = editableGroupIds.indexOf(groupId)
            if (index !in rawGroupConfigs.indices) {
                onError("Failed to get group info")
                return
            }
            rawGroupConfigs = rawGroupConfigs.mapIndexed { i, config ->
                if (i == index) config.copy(groupName = name) else config
            }
            refreshUiState()
            onSuccess()
        }
    }

    fun deleteGroup(
        groupId: String,
        onSuccess: () -> Unit = {},
        onError: (String) -> Unit = {}
    ) {
        val mainRoomControl = FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl
        val groupControl = mainRoomControl?.groupControl
        if (groupControl == null) {
            onError("Failed to get group info")
            return
        }
        ensureEditableGroupConfigs(groupControl)
        val actualGroups: List<FcrGroupInfo> =
            if (preferArgumentGroupConfigs) emptyList() else groupControl.groupList
        // While the control's groups are preferred, removal is reported as an error; only local
        // configs are removed.
        if (actualGroups.isNotEmpty()) {
            onError("Delete group is not supported yet")
            return
        }
        val index = editableGroupIds.indexOf(groupId)
        if (index !in rawGroupConfigs.indices) {
            onError("Failed to get group info")
            return
        }
        // The config and its id are removed at the same index so that the remaining pairs stay
        // aligned.
        rawGroupConfigs = rawGroupConfigs.filterIndexed { i, _ -> i != index }
        editableGroupIds = editableGroupIds.filterIndexed { i, _ -> i != index }
        refreshUiState()
        onSuccess()
    }

    fun moveUngroupedUserToGroup(userId: String, targetGroupId: String) {
        // Returns without any message when the room or group control is missing.
        val mainRoomControl = FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl ?: return
        val groupControl = mainRoomControl.groupControl ?: return
        // While a discussion runs, the move goes through the control and the UI refreshes only
        // when it succeeds.
        val isDiscussionStarted = groupControl.groupState == FcrGroupState.started
        if (isDiscussionStarted) {
            groupControl.addUsers(listOf(userId), targetGroupId, object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    refreshUiState()
                }

                override fun onFailure(error: AgoraRteError) {
                    _uiMessage.postValue(error.message ?: "移动到分组失败")
                }
            })
            return
        }

        ensureEditableGroupConfigs(groupControl)
        // Local move: the user is added to the target config (distinct prevents a duplicate) and
        // removed from every other config. If no config has the target id, the user ends up in no
        // group.
        rawGroupConfigs = rawGroupConfigs.mapIndexed { index, config ->
            val groupId = editableGroupIds.getOrNull(index) ?: generateLocalGroupId()
            if (groupId == targetGroupId) {
                config.copy(userList = (config.userList + userId).distinct())
            } else {
                config.copy(userList = config.userList.filterNot { it == userId })
            }
        }
        refreshUiState()
    }

    fun moveGroupedUserToGroup(
        userId: String,
        currentGroupId: String,
        targetGroupId: String
    ) {
        // Copies the control's groups into the local lists if needed, so the helper receives
        // current rawGroupConfigs and editableGroupIds.
        ensureEditableGroupConfigs()
        FcrGroupMemberMoveHelper.moveMemberToGroup(
            roomId = roomId,
            userId = userId,
            targetGroupId = targetGroupId,
            currentGroupIdOverride = currentGroupId,
            draftGroupConfigs = rawGroupConfigs,
            draftGroupIds = editableGroupIds,
            onDraftUpdated = { updatedConfigs ->
                rawGroupConfigs = updatedConfigs
                refreshUiState()
            },
            callback = object : FcrCallback<Any> {
                override fun onSuccess(res: Any?) {
                    refreshUiState()
                }

                override fun onFailure(error: AgoraRteError) {
                    _uiMessage.postValue(error.message ?: "移动到分组失败")
                }
            }
        )
    }

    fun openDiscussion() {
        val mainRoomControl = FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl ?: return
        val groupControl = mainRoomControl.groupControl ?: return
        // Local configs are sent when there are any; otherwise the control's own groups are
        // rebuilt as configs and reopened.
        val groupsToOpen = buildOpenGroupConfigs(groupControl)
        groupControl.open(groupsToOpen, object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                localGroupState = FcrGroupState.started
                // Once open succeeds, the control's group list becomes the source, and the local
                // lists are refreshed from it so that later edits match the real groups.
                preferArgumentGroupConfigs = false
                syncEditableGroupsFromControl(groupControl)
                refreshUiState()
                _groupState.postValue(FcrGroupState.started)
            }

            override fun onFailure(error: AgoraRteError) {
                _uiMessage.postValue(error.message ?: "开启分组讨论失败")
            }
        })
    }

    /**
     * On success, only the state and groupState change; the page states are not rebuilt here.
     */
    fun closeDiscussion() {
        val mainRoomControl = FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl ?: return
        val groupControl = mainRoomControl.groupControl ?: return
        groupControl.close(object : FcrCallback<Any> {
            override fun onSuccess(res: Any?) {
                localGroupState = FcrGroupState.stopped
                _groupState.postValue(FcrGroupState.stopped)
            }

            override fun onFailure(error: AgoraRteError) {
                _uiMessage.postValue(error.message ?: "关闭分组讨论失败")
            }
        })
    }

    private fun refreshUiState() {
        val baseControl = FcrRoomControlManager.getRoomControl(roomId)
        val userControl = baseControl?.userControl
        val roomUsers = userControl?.userList.orEmpty()
        val roomUserMap = roomUsers.associateBy { it.userId }
        val localUserId = userControl?.localUser?.userId
        val mainRoomControl = baseControl as? FcrMainRoomControl
        val groupControl = mainRoomControl?.groupControl
        // The control's state takes priority; localGroupState is the fallback when no group
        // control is available.
        val currentState = groupControl?.groupState ?: localGroupState
        val isDiscussionStarted = currentState == FcrGroupState.started
        val controlGroups = groupControl?.groupList.orEmpty()
        // Example: with control groups present, preference true and no discussion running, the
        // local configs are shown. Once the discussion starts, the control's groups are shown even
        // with the preference true. If the control has no groups, the configs are always used.
        val shouldPreferControlGroups = controlGroups.isNotEmpty() &&
            (!preferArgumentGroupConfigs || isDiscussionStarted)

        val groupedItems = if (shouldPreferControlGroups) {
            buildGroupedUiStateFromControl(
                controlGroups = controlGroups,
                groupControl = groupControl,
                roomUserMap = roomUserMap,
                isDiscussionStarted = isDiscussionStarted,
                localUserId = localUserId,
                currentSubRoomId = FcrRoomControlManager.getSubRoomId()
            )
        } else {
            buildGroupedUiStateFromConfigs(
                groupConfigs = rawGroupConfigs,
                roomUserMap = roomUserMap,
                isDiscussionStarted = isDiscussionStarted,
                currentSubRoomId = FcrRoomControlManager.getSubRoomId()
            )
        }

        // Only users found in the room's user map count as grouped, so a config naming an absent
        // user does not hide anyone. Only participants and cohosts can be ungrouped; hosts are
        // never listed.
        val groupedUserIds = groupedItems.flatMap { it.members }.map { it.userId }.toSet()
        val ungroupedItems = roomUsers
            .filter { it.role == AgoraRteRole.PARTICIPANT || it.role == AgoraRteRole.COHOST }
            .filterNot { groupedUserIds.contains(it.userId) }
            .map { toUngroupedMemberUiModel(it) }

        _groupedPageState.value = FcrGroupedPageUiState(
            groups = groupedItems,
            isDiscussionStarted = isDiscussionStarted
        )
        _ungroupedPageState.value = FcrUngroupedPageUiState(
            ungroupedMembers = ungroupedItems
        )
        // The state is set together with the page states, so observers of groupState see a value
        // that matches the lists.
        _groupState.value = currentState
    }

    /**
     * Copies the control's groups into the local configs once, then sets the preference so that
     * later edits stay local. It is skipped when the preference is already set, when no control
     * can be found, or while a discussion runs.
     */
    private fun ensureEditableGroupConfigs(groupControl: FcrGroupControl? = null) {
        if (preferArgumentGroupConfigs) return
        val mainRoomControl = groupControl ?: (FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl)?.groupControl ?: return
        if (mainRoomControl.groupState == FcrGroupState.started) {
            return
        }
        rawGroupConfigs = buildGroupConfigsFromControl(mainRoomControl)
        // Groups with an empty id get a local id, so every config keeps an id at its index.
        editableGroupIds = mainRoomControl.groupList.map { group ->
            group.groupId.ifEmpty { generateLocalGroupId() }
        }
        preferArgumentGroupConfigs = true
    }

    fun getCurrentGroupCount(): Int {
        return when {
            // Counts local configs only when they are preferred and non-empty; otherwise counts
            // the groups last shown.
            preferArgumentGroupConfigs && rawGroupConfigs.isNotEmpty() -> rawGroupConfigs.size
            else -> _groupedPageState.value?.groups?.size ?: 0
        }
    }

    private fun buildOpenGroupConfigs(groupControl: FcrGroupControl): List<FcrGroupCreateConfig> {
        if (rawGroupConfigs.isNotEmpty()) {
            return rawGroupConfigs
        }
        return buildGroupConfigsFromControl(groupControl)
    }

    private fun buildGroupConfigsFromControl(groupControl: FcrGroupControl): List<FcrGroupCreateConfig> {
        return groupControl.groupList.mapIndexed { index, group ->
            val groupName = group.groupName ?: ("讨论组" + (index + 1).toString().padStart(2, '0'))
            val userList = groupControl.getGroupUserList(group.groupId).map { it.userId }
            FcrGroupCreateConfig(groupName = groupName, userList = userList)
        }
    }

    private fun syncEditableGroupsFromControl(groupControl: FcrGroupControl) {
        val groups = groupControl.groupList
        // With no control groups, the local lists are kept as they are.
        if (groups.isEmpty()) return
        rawGroupConfigs = buildGroupConfigsFromControl(groupControl)
        editableGroupIds = groups.map { group -> group.groupId.ifEmpty { generateLocalGroupId() } }
    }

    private fun buildGroupedUiStateFromControl(
        controlGroups: List<FcrGroupInfo>,
        groupControl: FcrGroupControl?,
        roomUserMap: Map<String, AgoraBaseUserInfo>,
        isDiscussionStarted: Boolean,
        localUserId: String?,
        currentSubRoomId: String?
    ): List<FcrGroupUiModel> {
        return controlGroups.mapIndexed { index, group ->
            val groupUsers = groupControl?.getGroupUserList(group.groupId).orEmpty()
            val subRoomUserIds = if (isDiscussionStarted) {
                groupControl?.getSubRoomUserIds(group.groupId).orEmpty().toSet()
            } else {
                emptySet()
            }
            val members = groupUsers.mapNotNull { groupUser ->
                roomUserMap[groupUser.userId]?.let { info ->
                    toGroupedMemberUiModel(
                        info = info,
                        groupId = group.groupId.ifEmpty { "group_${index + 1}" },
                        isJoined = if (isDiscussionStarted) {
                            // While a discussion runs, a member counts as joined only if they are
                            // in that group's sub-room user list; before it starts, everyone
                            // counts as joined.
                            subRoomUserIds.contains(groupUser.userId)
                        } else {
                            true
                        }
                    )
                }
            }
            FcrGroupUiModel(
                groupId = group.groupId.ifEmpty { "group_${index + 1}" },
                groupName = group.groupName ?: ("讨论组" + (index + 1).toString().padStart(2, '0')),
                assignedMemberCount = groupUsers.size,
                isExpanded = false,
                members = members,
                discussionAction = resolveDiscussionAction(
                    isDiscussionStarted = isDiscussionStarted,
                    groupId = group.groupId,
                    currentSubRoomId = currentSubRoomId,
                    localUserId = localUserId,
                    subRoomUserIds = subRoomUserIds
                )
            )
        }
    }

    private fun buildGroupedUiStateFromConfigs(
        groupConfigs: List<FcrGroupCreateConfig>,
        roomUserMap: Map<String, AgoraBaseUserInfo>,
        isDiscussionStarted: Boolean,
        currentSubRoomId: String?
    ): List<FcrGroupUiModel> {
        return groupConfigs.mapIndexed { index, config ->
            val groupId = editableGroupIds.getOrNull(index) ?: generateLocalGroupId()
            val members = config.userList.mapNotNull { userId ->
                roomUserMap[userId]?.let { info ->
                    toGroupedMemberUiModel(
                        info = info,
                        groupId = groupId,
                        isJoined = !isDiscussionStarted
                    )
                }
            }
            FcrGroupUiModel(
                groupId = groupId,
                groupName = config.groupName,
                assignedMemberCount = config.userList.size,
                isExpanded = false,
                members = members,
                discussionAction = if (isDiscussionStarted && currentSubRoomId == groupId) {
                    FcrGroupDiscussionAction.MY_GROUP
                } else {
                    FcrGroupDiscussionAction.HIDDEN
                }
            )
        }
    }

    private fun buildNextGroupName(): String {
        // Example: names made of the prefix plus "03", the prefix plus "7", and "Team" give a
        // maximum of 7, so the result is the prefix plus "08". With no matching names it is the
        // prefix plus "01". Numbers above 99 stay unpadded.
        val maxExistingIndex = rawGroupConfigs.mapNotNull { config ->
            GROUP_NAME_REGEX.matchEntire(config.groupName)?.groupValues?.getOrNull(1)?.toIntOrNull()
        }.maxOrNull() ?: 0
        val nextIndex = maxExistingIndex + 1
        return "讨论组" + nextIndex.toString().padStart(2, '0')
    }

    private fun generateLocalGroupId(): String {
        // The seed is increased before use, so the first id after initialize is local_group_1.
        localGroupIdSeed += 1
        return "local_group_$localGroupIdSeed"
    }

    private fun resolveDiscussionAction(
        isDiscussionStarted: Boolean,
        groupId: String,
        currentSubRoomId: String?,
        localUserId: String?,
        subRoomUserIds: Set<String>
    ): FcrGroupDiscussionAction {
        if (!isDiscussionStarted) return FcrGroupDiscussionAction.HIDDEN
        // && binds tighter than ||, so it is MY_GROUP when the current sub-room is this group, or
        // when a non-empty local user id appears in this group's sub-room users.
        if (currentSubRoomId == groupId || !localUserId.isNullOrEmpty() && subRoomUserIds.contains(localUserId)) {
            return FcrGroupDiscussionAction.MY_GROUP
        }
        // Any other group in a running discussion offers entry.
        return FcrGroupDiscussionAction.ENTER_GROUP
    }

    private fun toGroupedMemberUiModel(
        info: AgoraBaseUserInfo,
        groupId: String,
        isJoined: Boolean
    ): FcrGroupMemberUiModel {
        return FcrGroupMemberUiModel(
            userId = info.userId,
            groupId = groupId,
            displayName = info.userName,
            subLabel = toUiSubLabel(info.role),
            avatarText = resolveAvatarText(info.userName),
            avatarColorRes = resolveAvatarColor(info.userId.hashCode()),
            isJoined = isJoined
        )
    }

    private fun toUngroupedMemberUiModel(user: AgoraBaseUserInfo): FcrUngroupedMemberUiModel {
        return FcrUngroupedMemberUiModel(
            userId = user.userId,
            displayName = user.userName,
            avatarText = resolveAvatarText(user.userName),
            avatarColorRes = resolveAvatarColor(user.userId.hashCode()),
            subLabel = toUiSubLabel(user.role)
        )
    }

    private fun resolveAvatarText(name: String): String {
        val trimmed = name.trim()
        // Example: "  ann lee" becomes "AN"; a one-letter name gives one letter, and a blank name
        // gives an empty string.
        return trimmed.take(2).uppercase()
    }

    private fun resolveAvatarColor(seed: Int): Int {
        // mod returns a non-negative remainder even for a negative hashCode: -4 gives 2, so the
        // color is for_head7. The same user id always maps to the same color.
        return when (seed.mod(3)) {
            0 -> R.color.for_head3
            1 -> R.color.for_head5
            else -> R.color.for_head7
        }
    }

    private fun toUiSubLabel(role: AgoraRteRole?): String? {
        // Only HOST and COHOST get a label; every other role and null give no sub label.
        return when (role) {
            AgoraRteRole.HOST -> "主持人"
            AgoraRteRole.COHOST -> "联席主持"
            else -> null
        }
    }
}
