/*
 * Holds a share button's position, view size, bar height and direction.
 */
package cn.jalvilia.component.bars.actionbar

data class FcrShareButtonData constructor(
    var x: Int,
    var y: Int,
    var viewWidth: Int,
    var viewHeight: Int,
    var barHeight: Int,
    var direction: FcrShareButtonDirection
)
