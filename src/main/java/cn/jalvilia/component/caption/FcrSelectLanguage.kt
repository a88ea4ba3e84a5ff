/*
 * Holds one language option in a list, with its changeable selected flag.
 */
package cn.jalvilia.component.caption

data class FcrSelectLanguage(
    val language: String,
    var select: Boolean
)
