/*
 * Hint kinds returned by MemberListBottomHint.hintType() for HandUp and ApplyPermission.
 */
package cn.jalvilia.component.members.model

enum class MemberListHintType {
    HAND_UP,
    APPLY_PERMISSION
}
