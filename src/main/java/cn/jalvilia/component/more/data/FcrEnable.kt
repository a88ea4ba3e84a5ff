/*
 * Wraps one on/off switch as an integer, 1 for on, 0 for off.
 */
package cn.jalvilia.component.more.data

data class FcrEnable(
    var enable: Int
)
