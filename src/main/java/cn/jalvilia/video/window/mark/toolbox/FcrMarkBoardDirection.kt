/*
 * Four directions, whose ordinals 0 to 3 follow left, top, right, bottom.
 */
package cn.jalvilia.video.window.mark.toolbox

/**方向*/
enum class FcrMarkBoardDirection {
    LEFT,TOP,RIGHT,BOTTOM
}
