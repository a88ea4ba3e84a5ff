/*
 * Two role groupings for the member list; unlike MemberType, there is no waiting category.
 */
package cn.jalvilia.component.members.model

/**
 * Member list role categories.
 */
enum class MemberListRoleCategory {
    GUEST,
    AUDIENCE
}
