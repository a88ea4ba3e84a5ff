/*
 * Actions of the member list's bottom toolbar, including bulk admit and remove for the waiting
 * room.
 */
package cn.jalvilia.component.members.model

enum class BottomAction {
    MUTE_ALL, UNMUTE_ALL, RENAME, REVOKE_HOST, MORE, HANDS_DOWN_ALL, REMOVE_ALL_WAITING, ADMIT_ALL_WAITING
}
