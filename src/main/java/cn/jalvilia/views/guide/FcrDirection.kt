/*
 * Which side of its target view a guide bubble is placed on.
 */
package cn.jalvilia.views.guide

enum class FcrDirection {
    TOP,
    BOTTOM
}
