/*
 * Immutable row data for one group member; avatarColorRes must be a color resource id, as
 * @ColorRes requires.
 */
package cn.jalvilia.component.group.management.model

import androidx.annotation.ColorRes

data class FcrGroupMemberUiModel(
    val userId: String,
    val groupId: String,
    val displayName: String,
    val subLabel: String?,
    val avatarText: String,
    @ColorRes val avatarColorRes: Int,
    val isJoined: Boolean,
)
