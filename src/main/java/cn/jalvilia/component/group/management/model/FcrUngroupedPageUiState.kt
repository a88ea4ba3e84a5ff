/*
 * Ungrouped page state holding member rows, starting as an empty list.
 */
package cn.jalvilia.component.group.management.model

data class FcrUngroupedPageUiState(
    val ungroupedMembers: List<FcrUngroupedMemberUiModel> = emptyList(),
)
