/*
 * Maps ability keys to integer flags, 1 for on and 0 for off.
 */
package cn.jalvilia.component.more.data

data class FcrSetting(
    var ability: Map<String, Int>
)
