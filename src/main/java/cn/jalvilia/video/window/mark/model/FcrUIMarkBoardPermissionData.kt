/*
 * Holds the mark board permission flags and draw state, all false by default.
 */
package cn.jalvilia.video.window.mark.model

data class FcrUIMarkBoardPermissionData(
    val markBoardPermission:Boolean = false,
    val markBoardTogetherPermission: Boolean = false,
    val markBoardShareAudioPermission: Boolean = false, //分享视频和音频
    val markBoardShowNamePermission: Boolean = false,  //显示名称
    val markBoardDrawState: Boolean = false,
)
