/*
 * Describes one group card and derives its layout type and its preview members from the member
 * list.
 */
package cn.jalvilia.component.group.management.model

data class FcrGroupUiModel(
    val groupId: String,
    val groupName: String,
    val assignedMemberCount: Int,
    val isExpanded: Boolean,
    val members: List<FcrGroupMemberUiModel>,
    val discussionAction: FcrGroupDiscussionAction = FcrGroupDiscussionAction.HIDDEN,
) {
    val cardType: FcrGroupCardType
        get() = when {
            // An empty member list yields EMPTY even when isExpanded is true.
            members.isEmpty() -> FcrGroupCardType.EMPTY
            isExpanded -> FcrGroupCardType.EXPANDED
            else -> FcrGroupCardType.SUMMARY
        }

    /**
     * At most the first three members, in list order.
     */
    val summaryMembers: List<FcrGroupMemberUiModel>
        get() = members.take(3)
}
