/*
 * Callback interface that reports a new mark board mode.
 */
package cn.jalvilia.video.window.mark

interface FcrMarkWhiteBoardStateCallBack {
    fun onStateChange(mode: FcrMarkWhiteBoardManagerMode)
}
