/*
 * One unassigned member row; subLabel is optional and null by default.
 */
package cn.jalvilia.component.group.management.model

data class FcrUngroupedMemberUiModel(
    val userId: String,
    val displayName: String,
    val avatarText: String,
    val avatarColorRes: Int,
    val subLabel: String? = null,
)
