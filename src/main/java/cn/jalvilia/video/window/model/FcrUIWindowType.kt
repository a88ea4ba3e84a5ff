/*
 * Tells video windows from board windows; each has a string tag and an integer code.
 */
package cn.jalvilia.video.window.model

enum class FcrUIWindowType(val index: String, val value: Int) {
    VIDEO("video", 1),
    BOARD("board", 2),
    ;
}
