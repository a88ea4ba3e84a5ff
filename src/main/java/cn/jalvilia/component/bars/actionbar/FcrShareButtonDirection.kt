/*
 * Names the four directions that share button data can hold.
 */
package cn.jalvilia.component.bars.actionbar

enum class FcrShareButtonDirection(value: Int) {
    LEFT(1), TOP(2), RIGHT(3), BOTTOM(4)
}
