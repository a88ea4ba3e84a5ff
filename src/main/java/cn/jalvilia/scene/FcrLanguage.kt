/*
 * Language codes with indices starting at 1, unlike FcrUILanguage, where ZH is 0.
 */
package cn.jalvilia.scene

enum class FcrLanguage(val index: Int, val value: String) {
    ZH(1, "zh"),
    EN(2, "en"),
}
