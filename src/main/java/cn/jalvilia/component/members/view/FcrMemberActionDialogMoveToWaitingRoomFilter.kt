/*
 * Predicate that is true only for MemberAction.MOVE_TO_WAITING_ROOM, through a bound equals.
 */
package cn.jalvilia.component.members.view

internal val FcrMemberActionDialogMoveToWaitingRoomFilter: (it: MemberAction) -> Boolean = MemberAction.MOVE_TO_WAITING_ROOM::equals
