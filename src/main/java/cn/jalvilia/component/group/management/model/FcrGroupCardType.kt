/*
 * Three card layouts a group can take: empty, summary or expanded.
 */
package cn.jalvilia.component.group.management.model

enum class FcrGroupCardType {
    EMPTY,
    SUMMARY,
    EXPANDED,
}
