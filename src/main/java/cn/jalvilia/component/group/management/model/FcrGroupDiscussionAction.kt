/*
 * Three states for a group's discussion action: hidden, enter group, my group.
 */
package cn.jalvilia.component.group.management.model

enum class FcrGroupDiscussionAction {
    HIDDEN,
    ENTER_GROUP,
    MY_GROUP,
}
