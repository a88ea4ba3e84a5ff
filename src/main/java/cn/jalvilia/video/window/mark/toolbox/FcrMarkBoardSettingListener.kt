/*
 * Callbacks for mark board options: clearing, sharing audio, marking together and showing names.
 */
package cn.jalvilia.video.window.mark.toolbox

interface FcrMarkBoardSettingListener {
    fun onClear()
    fun onShareAudio(flag: Boolean)
    fun onMarkTogether(flag: Boolean)
    fun onShowName(flag: Boolean)
}
