/*
 * Builds group choice lists for one user and moves that user between groups of a main room, either
 * live through FcrGroupControl or by rewriting an in-memory draft. Every public entry first calls
 * resolveMoveContext; a null context yields an empty list or an onFailure callback. Empty group
 * ids are shown as "group_N" using the 1-based list index. Moves branch on groupState.isStarted:
 * started groups call addUsers, moveUsers or removeUsers, while stopped groups edit draft configs
 * matched by position to draftGroupIds and pass the result to onDraftUpdated.
 */
package cn.jalvilia.component.group.management

import cn.jalvilia.component.group.management.model.FcrGroupSelectOptionUiModel
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.bean.FcrGroupCreateConfig
import io.agora.agoracore.core2.bean.FcrGroupState
import io.agora.agoracore.core2.control.api.FcrGroupControl
import io.agora.agoracore.core2.control.api.FcrMainRoomControl
import io.agora.core.common.error.AgoraRteError
import io.agora.core.common.obs.FcrCallback

object FcrGroupMemberMoveHelper {

    /**
     * Sentinel target meaning "no group"; moveMemberToGroup sends it to removeMemberFromGroup, so
     * a real group carrying this exact id could not be chosen as a target.
     */
    const val UNGROUPED_OPTION_ID = "__ungrouped__"

    /**
     * Snapshot taken once per call; currentGroupId is null when the user has no group or an empty
     * group id, never an empty string.
     */
    data class MoveContext(
        val groupControl: FcrGroupControl,
        val groupState: FcrGroupState,
        val currentGroupId: String?
    )

    /**
     * 构建分组选择选项列表，包含当前房间所有可选分组。
     *
     * @param roomId 当前房间 ID
     * @param selectedUserId 被选中的用户 ID（用于标记该用户当前所在的分组）
     * @return 分组选择选项 UI 模型列表，用户当前所在分组标记为已选中
     */
    fun buildGroupSelectOptions(
        roomId: String,
        selectedUserId: String
    ): List<FcrGroupSelectOptionUiModel> {
        val context = resolveMoveContext(roomId, selectedUserId) ?: return emptyList()

        return context.groupControl.groupList.mapIndexed { index, group ->
            val actualGroupId = group.groupId.ifEmpty { "group_${index + 1}" }
            // memberCount queries with the raw group.groupId, not actualGroupId, so the
            // substituted id is used only for display and matching.
            FcrGroupSelectOptionUiModel(
                groupId = actualGroupId,
                groupName = group.groupName ?: "",
                assignedMemberCount = context.groupControl.getGroupUserList(group.groupId).size,
                isSelected = actualGroupId == context.currentGroupId
            )
        }
    }

    /**
     * 构建可移动到的选项列表，排除当前所在分组。
     * 若用户当前有分组，首项为「不分组」选项；其余为除当前分组外的其他分组。
     *
     * @param roomId 当前房间 ID
     * @param userId 被操作的用户 ID
     * @param ungroupedLabel 「不分组」选项的展示文案
     * @return 目标选项列表，可能为空（如无法获取分组信息，或用户未分组且没有其他分组）
     */
    fun buildMoveOptionsExcludingCurrentGroup(
        roomId: String,
        userId: String,
        ungroupedLabel: String
    ): List<FcrGroupSelectOptionUiModel> {
        val context = resolveMoveContext(roomId, userId) ?: return emptyList()
        val currentId = context.currentGroupId

        // The ungrouped entry gets memberCount 0 and is added only when the user currently has a
        // group, so an ungrouped user with no other groups gets an empty list.
        return buildList {
            // 首项：不分组（仅当前已在某分组时显示，表示可移出分组）
            if (!currentId.isNullOrEmpty()) {
                add(
                    FcrGroupSelectOptionUiModel(
                        groupId = UNGROUPED_OPTION_ID,
                        groupName = ungroupedLabel,
                        assignedMemberCount = 0,
                        isUngroupedOption = true
                    )
                )
            }
            context.groupControl.groupList.forEachIndexed { index, group ->
                val actualGroupId = group.groupId.ifEmpty { "group_${index + 1}" }
                // Skips only the user's current group; when currentId is null, nothing matches
                // because actualGroupId is never empty, so every group is listed.
                if (actualGroupId == currentId) return@forEachIndexed
                add(
                    FcrGroupSelectOptionUiModel(
                        groupId = actualGroupId,
                        groupName = group.groupName ?: "",
                        assignedMemberCount = context.groupControl.getGroupUserList(group.groupId).size
                    )
                )
            }
        }
    }

    /**
     * 将用户移动到目标分组。
     * 支持 Started（调用 moveUsers/addUsers/removeUsers 即时生效）与 Stopped（更新内存草稿）两种状态。
     *
     * @param roomId 当前房间 ID
     * @param userId 被操作的用户 ID
     * @param targetGroupId 目标分组 ID，传 [UNGROUPED_OPTION_ID] 表示不分组
     * @param currentGroupIdOverride 当前所在分组 ID 的覆盖值，为空时使用解析出的当前分组
     * @param draftGroupConfigs 草稿分组配置列表，仅 Stopped 状态需要
     * @param draftGroupIds 草稿分组 ID 列表，与 draftGroupConfigs 一一对应
     * @param onDraftUpdated Stopped 状态下草稿更新后的回调
     * @param callback 移动完成回调，成功或失败
     */
    fun moveMemberToGroup(
        roomId: String,
        userId: String,
        targetGroupId: String,
        currentGroupIdOverride: String? = null,
        draftGroupConfigs: List<FcrGroupCreateConfig> = emptyList(),
        draftGroupIds: List<String> = emptyList(),
        onDraftUpdated: ((List<FcrGroupCreateConfig>) -> Unit)? = null,
        callback: FcrCallback<Any>? = null
    ) {
        val context = resolveMoveContext(roomId, userId)
        if (context == null) {
            callback?.onFailure(AgoraRteError(-1, "Failed to get group info"))
            return
        }
        val groupControl = context.groupControl
        // A null or empty override falls back to the resolved group; only a non-empty override
        // replaces it, e.g. "" with resolved "g1" gives "g1".
        val currentGroupId = if (currentGroupIdOverride != null) {
            currentGroupIdOverride.ifEmpty { context.currentGroupId }
        } else {
            context.currentGroupId
        }

        // Choosing the current group is a no-op that reports success with a null result and sends
        // no server call or draft update.
        if (targetGroupId == currentGroupId) {
            callback?.onSuccess(null)
            return
        }

        // 不分组：从当前分组移除
        if (targetGroupId == UNGROUPED_OPTION_ID) {
            // Removal needs the possibly overridden currentGroupId, not the one in context, so the
            // override also decides which group the user leaves.
            removeMemberFromGroup(
                context.groupState, groupControl, currentGroupId,
                userId, draftGroupConfigs, draftGroupIds, onDraftUpdated, callback
            )
            return
        }

        // 移动到某分组
        if (context.groupState.isStarted) {
            // A user without a group must be added, since moveUsers needs a source group id.
            if (currentGroupId.isNullOrEmpty()) {
                groupControl.addUsers(listOf(userId), targetGroupId, callback)
            } else {
                groupControl.moveUsers(listOf(userId), currentGroupId, targetGroupId, callback)
            }
        } else {
            // Both draft lists are required; a non-empty config list with empty ids would
            // otherwise leave every config unchanged through getOrNull.
            if (draftGroupConfigs.isEmpty() || draftGroupIds.isEmpty()) {
                callback?.onFailure(AgoraRteError(-1, "No draft group config available"))
                return
            }
            // Stopped 状态：只修改内存中的草稿数据
            val updatedConfigs = draftGroupConfigs.mapIndexed { index, config ->
                val gid = draftGroupIds.getOrNull(index) ?: return@mapIndexed config
                // Target config gains the user (deduplicated) and every other config loses them,
                // so the user ends in one draft group. Example: ids [a,b,c], user in a, target c
                // gives a without the user and c with them. An unknown target removes the user
                // from all. Configs past the end of draftGroupIds stay unchanged.
                when {
                    gid == targetGroupId -> config.copy(
                        userList = (config.userList + userId).distinct()
                    )
                    else -> config.copy(
                        userList = config.userList.filterNot { it == userId }
                    )
                }
            }
            // The draft is delivered before success is reported, so the caller can store it before
            // reacting to the callback.
            onDraftUpdated?.invoke(updatedConfigs)
            callback?.onSuccess(null)
        }
    }

    /**
     * 从当前分组移除用户（移动到不分组）。
     * 支持 Started 与 Stopped 两种状态。
     *
     * @param groupState 当前分组状态
     * @param groupControl 分组控制对象
     * @param currentGroupId 用户当前所在的分组 ID
     * @param userId 被操作的用户 ID
     * @param draftGroupConfigs 草稿分组配置列表，仅 Stopped 状态需要
     * @param draftGroupIds 草稿分组 ID 列表，与 draftGroupConfigs 一一对应
     * @param onDraftUpdated Stopped 状态下草稿更新后的回调
     * @param callback 移除完成回调
     */
    private fun removeMemberFromGroup(
        groupState: FcrGroupState,
        groupControl: FcrGroupControl,
        currentGroupId: String?,
        userId: String,
        draftGroupConfigs: List<FcrGroupCreateConfig>,
        draftGroupIds: List<String>,
        onDraftUpdated: ((List<FcrGroupCreateConfig>) -> Unit)?,
        callback: FcrCallback<Any>?
    ) {
        // Nothing to remove from; reports success without touching groups or drafts.
        if (currentGroupId.isNullOrEmpty()) {
            callback?.onSuccess(null)
            return
        }
        if (groupState.isStarted) {
            groupControl.removeUsers(listOf(userId), currentGroupId, callback)
        } else {
            if (draftGroupConfigs.isEmpty() || draftGroupIds.isEmpty()) {
                callback?.onFailure(AgoraRteError(-1, "No draft group config available"))
                return
            }
            val updatedConfigs = draftGroupConfigs.mapIndexed { index, config ->
                val gid = draftGroupIds.getOrNull(index) ?: return@mapIndexed config
                // Only the current group's config changes, unlike moveMemberToGroup, which strips
                // the user from every non-target config.
                if (gid == currentGroupId) {
                    config.copy(userList = config.userList.filterNot { it == userId })
                } else config
            }
            onDraftUpdated?.invoke(updatedConfigs)
            callback?.onSuccess(null)
        }
    }

    /**
     * 解析分组移动所需的上下文，包括 FcrGroupControl、分组状态与用户当前所在分组。
     * 若当前房间非主房间或未初始化分组控制对象，返回 null。
     *
     * @param roomId 当前房间 ID
     * @param userId 被操作的用户 ID
     * @return 移动上下文，失败时返回 null
     */
    fun resolveMoveContext(
        roomId: String,
        userId: String
    ): MoveContext? {
        // The safe cast returns null for any room control that is not an FcrMainRoomControl, as
        // well as for an unknown roomId.
        val roomControl = FcrRoomControlManager.getRoomControl(roomId) as? FcrMainRoomControl ?: return null
        val groupControl = roomControl.groupControl ?: return null
        // An empty group id is turned into null, so callers test one "no group" value.
        val currentGroupId = groupControl.getGroupUserInfo(userId)?.groupId?.ifEmpty { null }
        return MoveContext(
            groupControl = groupControl,
            groupState = groupControl.groupState,
            currentGroupId = currentGroupId
        )
    }
}
