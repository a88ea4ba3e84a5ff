/*
 * Member kinds, each with an explicit integer value, here 0 to 2 in declaration order.
 */
package cn.jalvilia.component.members.model

enum class MemberType(val value: Int) {
    GUEST(0),
    AUDIENCE(1),
    WAITING(2)
}
