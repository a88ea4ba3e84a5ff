/*
 * Callbacks for a press-and-drag gesture: onMoved while dragging and onUp on release.
 */
package cn.jalvilia.video.window.mark.toolbox

interface FcrMarkBoardCanvasOptionMoveListener {
    /**按住移动*/
    fun onMoved()

    /**按住到松手*/
    fun onUp()
}
