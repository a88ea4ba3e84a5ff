/*
 * Grouped page state: the group cards plus a discussion-started flag that defaults to false.
 */
package cn.jalvilia.component.group.management.model

data class FcrGroupedPageUiState(
    val groups: List<FcrGroupUiModel> = emptyList(),
    val isDiscussionStarted: Boolean = false,
)
