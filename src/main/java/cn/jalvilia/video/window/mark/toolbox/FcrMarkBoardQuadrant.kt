/*
 * Names four quadrants, FIRST through FOURTH, for the mark board toolbox.
 */
package cn.jalvilia.video.window.mark.toolbox

enum class FcrMarkBoardQuadrant {
    FIRST, SECOND, THIRD, FOURTH
}
