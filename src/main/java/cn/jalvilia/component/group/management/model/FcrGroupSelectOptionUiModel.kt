/*
 * One selectable group choice; the ungrouped flag and the selection flag both default to false.
 */
package cn.jalvilia.component.group.management.model

data class FcrGroupSelectOptionUiModel(
    val groupId: String,
    val groupName: String,
    val assignedMemberCount: Int,
    val isUngroupedOption: Boolean = false,
    val isSelected: Boolean = false,
)
