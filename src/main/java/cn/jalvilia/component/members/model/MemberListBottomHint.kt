/*
 * Which bottom hint the member list may show, together with its count.
 */
package cn.jalvilia.component.members.model

sealed class MemberListBottomHint {
    data class HandUp(val count: Int) : MemberListBottomHint()
    data class ApplyPermission(val count: Int) : MemberListBottomHint()
    object None : MemberListBottomHint()

    /**
     * Shows only for a positive count: HandUp(2) shows, HandUp(0) does not, and None never does.
     */
    fun shouldShow() = when (this) {
        is HandUp -> count > 0
        is ApplyPermission -> count > 0
        is None -> false
    }

    /**
     * None has no hint type, so it maps to null.
     */
    fun hintType(): MemberListHintType? = when (this) {
        is HandUp -> MemberListHintType.HAND_UP
        is ApplyPermission -> MemberListHintType.APPLY_PERMISSION
        is None -> null
    }
}
