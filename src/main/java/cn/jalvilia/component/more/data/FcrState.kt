/*
 * Carries one integer state flag, such as the AI minutes switch.
 */
package cn.jalvilia.component.more.data

data class FcrState(
    var state: Int
)
