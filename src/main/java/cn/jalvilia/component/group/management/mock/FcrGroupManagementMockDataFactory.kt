/*
 * Builds fixed, in-memory sample states for the group management screens, taking no input and
 * keeping no state between calls. createGroupedPageState returns three groups: a populated group,
 * a discussion-enabled group with one member who has not joined, and an empty group.
 * createUngroupedPageState returns five members who belong to no group. createGroupSelectOptions
 * derives its options from a new grouped state, so its ids, names and counts always match that
 * method's output. The private member and ungroupedMember helpers fill in defaults, so each entry
 * names only the fields it changes.
 */
package cn.jalvilia.component.group.management.mock

import cn.jalvilia.component.group.management.model.FcrGroupDiscussionAction
import cn.jalvilia.component.group.management.model.FcrGroupMemberUiModel
import cn.jalvilia.component.group.management.model.FcrGroupSelectOptionUiModel
import cn.jalvilia.component.group.management.model.FcrGroupUiModel
import cn.jalvilia.component.group.management.model.FcrGroupedPageUiState
import cn.jalvilia.component.group.management.model.FcrUngroupedMemberUiModel
import cn.jalvilia.component.group.management.model.FcrUngroupedPageUiState
import cn.jalvilia.ui.R

/**
 * Every call constructs new lists and models, so no two calls return the same instances.
 */
object FcrGroupManagementMockDataFactory {

    /**
     * Returns three groups in a fixed order: group_01, group_02, group_03.
     * createGroupSelectOptions keeps this order, which is why group_01 becomes the selected
     * option.
     */
    fun createGroupedPageState(): FcrGroupedPageUiState {
        // assignedMemberCount is set independently of members. group_01 claims 40 but lists 3,
        // group_02 claims 5 and lists 5, and group_03 has 0 with an empty list. group_01's members
        // leave groupId at the member() default, while group_02's members name their group. Only
        // user_08 sets isJoined to false, and it also carries a sub-label.
        return FcrGroupedPageUiState(
            groups = listOf(
                FcrGroupUiModel(
                    groupId = "group_01",
                    groupName = "Group 01",
                    assignedMemberCount = 40,
                    isExpanded = false,
                    members = listOf(
                        member(
                            userId = "user_01",
                            displayName = "JohnMbbdxxxxxxxxxxxxxxxxxxxxxx",
                            subLabel = null,
                            avatarText = "JM",
                            avatarColorRes = R.color.for_head5,
                        ),
                        member(
                            userId = "user_02",
                            displayName = "JohnMbbdxxxxxxxx",
                            subLabel = null,
                            avatarText = "JM",
                            avatarColorRes = R.color.for_head3,
                        ),
                        member(
                            userId = "user_03",
                            displayName = "JohnMbbdxxxxxxxx",
                            subLabel = null,
                            avatarText = "JM",
                            avatarColorRes = R.color.for_head7,
                        ),
                    )
                ),
                FcrGroupUiModel(
                    groupId = "group_02",
                    groupName = "Group 02",
                    assignedMemberCount = 5,
                    isExpanded = true, discussionAction = FcrGroupDiscussionAction.ENTER_GROUP,
                    members = listOf(
                        member(
                            userId = "user_04",
                            groupId = "group_02",
                            displayName = "JohnMbbdxxxxxxxxxxxxxxxxxxxxxxxxxx",
                            subLabel = "联席主持",
                            avatarText = "JM",
                            avatarColorRes = R.color.for_head3,
                        ),
                        member(
                            userId = "user_05",
                            groupId = "group_02",
                            displayName = "JohnMbbdxxxxxxxxxxxx",
                            subLabel = null,
                            avatarText = "JM",
                            avatarColorRes = R.color.for_head7,
                        ),
                        member(
                            userId = "user_06",
                            groupId = "group_02",
                            displayName = "JohnMbbdxxxxxxxxxxxxxxxxxxxxxxxxxx",
                            subLabel = null,
                            avatarText = "JM",
                            avatarColorRes = R.color.for_head5,
                        ),
                        member(
                            userId = "user_07",
                            groupId = "group_02",
                            displayName = "林小雨",
                            subLabel = null,
                            avatarText = "林",
                            avatarColorRes = R.color.for_head3,
                        ),
                        member(
                            userId = "user_08",
                            groupId = "group_02",
                            displayName = "JohnMbbdxxxxxxxxxxxxxxxxxxxxxxxxxx",
                            subLabel = "未加入",
                            avatarText = "JM",
                            avatarColorRes = R.color.for_head5,
                            isJoined = false,
                        ),
                    )
                ),
                FcrGroupUiModel(
                    groupId = "group_03",
                    groupName = "Group 01010101010101010101010101010101",
                    assignedMemberCount = 0,
                    isExpanded = false,
                    members = emptyList()
                ),
            )
        )
    }

    /**
     * Five members with no group. Only ungrouped_02 passes a subLabel; the rest take the null
     * default of ungroupedMember.
     */
    fun createUngroupedPageState(): FcrUngroupedPageUiState {
        return FcrUngroupedPageUiState(
            ungroupedMembers = listOf(
                ungroupedMember(
                    userId = "ungrouped_01",
                    displayName = "JohnMbbdxxxxxxxxxxxxxxxxxxxxxxxxxx",
                    avatarText = "JM",
                    avatarColorRes = R.color.for_head5,
                ),
                ungroupedMember(
                    userId = "ungrouped_02",
                    displayName = "JohnMbbdxxxxxxxxxxxx",
                    subLabel = "联席主持",
                    avatarText = "JM",
                    avatarColorRes = R.color.for_head3,
                ),
                ungroupedMember(
                    userId = "ungrouped_03",
                    displayName = "林小雨",
                    avatarText = "林",
                    avatarColorRes = R.color.for_head3,
                ),
                ungroupedMember(
                    userId = "ungrouped_04",
                    displayName = "JohnMbbdxxxxxxxxxxxxxxxx",
                    avatarText = "JM",
                    avatarColorRes = R.color.for_head7,
                ),
                ungroupedMember(
                    userId = "ungrouped_05",
                    displayName = "JohnMbbdxxxxxxxxxxxxxxxxxxxxxxxxxx",
                    avatarText = "JM",
                    avatarColorRes = R.color.for_head5,
                ),
            )
        )
    }

    /**
     * Each option copies groupId, groupName and assignedMemberCount from one group, in the same
     * order, and isUngroupedOption stays false. Only the first option is selected: with three
     * groups, index 0 gives group_01 isSelected = true, while group_02 and group_03 get false.
     */
    fun createGroupSelectOptions(): List<FcrGroupSelectOptionUiModel> {
        // Rebuilds the grouped state instead of caching it, so the options follow any edit made to
        // createGroupedPageState.
        val groups = createGroupedPageState().groups
        // An empty groups list would give an empty option list with nothing selected.
        return groups.mapIndexed { index, group ->
            FcrGroupSelectOptionUiModel(
                groupId = group.groupId,
                groupName = group.groupName,
                assignedMemberCount = group.assignedMemberCount,
                isSelected = index == 0,
            )
        }
    }

    /**
     * Defaults let callers omit groupId (empty), subLabel (null) and isJoined (true). Every call
     * here uses named arguments, so the defaulted groupId can sit between required parameters.
     */
    private fun member(
        userId: String,
        groupId: String = "",
        displayName: String,
        subLabel: String? = null,
        avatarText: String,
        avatarColorRes: Int,
        isJoined: Boolean = true,
    ): FcrGroupMemberUiModel {
        return FcrGroupMemberUiModel(
            userId = userId,
            groupId = groupId,
            displayName = displayName,
            subLabel = subLabel,
            avatarText = avatarText,
            avatarColorRes = avatarColorRes,
            isJoined = isJoined,
        )
    }

    /**
     * Unlike member(), subLabel is the last parameter and the only defaulted one, and the result
     * has no groupId or isJoined.
     */
    private fun ungroupedMember(
        userId: String,
        displayName: String,
        avatarText: String,
        avatarColorRes: Int,
        subLabel: String? = null,
    ): FcrUngroupedMemberUiModel {
        return FcrUngroupedMemberUiModel(
            userId = userId,
            displayName = displayName,
            avatarText = avatarText,
            avatarColorRes = avatarColorRes,
            subLabel = subLabel,
        )
    }
}
