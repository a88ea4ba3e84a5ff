/*
 * Declares the audio/video privilege contract: an init() entry point plus StateFlow counters for
 * pending audio, video and combined requests.
 */
package cn.jalvilia.ui.room.presenter.privilegereoperation

import kotlinx.coroutines.flow.StateFlow

interface FcrAudioVideoPrivilegeOperation : FcrAudioVideoPrivilegeRequest{
    fun init()

    //音视频权限申请数量
    val privilegeTotalRequestStateFlow: StateFlow<Int>

    //视频权限申请数量
    val privilegeVideoRequestStateFlow: StateFlow<Int>

    //音频权限申请数量
    val privilegeAudioRequestStateFlow: StateFlow<Int>
}
