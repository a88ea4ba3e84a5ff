package cn.jalvilia.ui.room.presenter.privilegereoperation

import cn.jalvilia.ui.room.presenter.privilegereoperation.bean.FcrAudioVideoPrivilegeRequestStatus
import kotlinx.coroutines.flow.StateFlow

/**
 * 音视频权限申请相关
 */
interface FcrAudioVideoPrivilegeRequest{

    /**
     * 是否显示音视频申请弹窗
     */
    val showAudioVideoRequestFlow: StateFlow<Boolean>

    /**
     * 设置音视频申请弹窗状态
     */
    fun setShowAudioVideoRequest(show: Boolean)

    /**
     * 申请音频权限
     */
    fun requestAudioPrivilege()

    //申请音频权限结果
    val audioPrivilegeRequestStateFlow: StateFlow<FcrAudioVideoPrivilegeRequestStatus>

    /**
     * 取消申请音频权限
     */
    fun cancelAudioPrivilegeRequest()

    /**
     * unmute 音频二次确认对话框是否显示的状态
     */
    val confirmUnmuteFlow: StateFlow<Boolean>

    /**
     * unmute 音频二次确认结果
     */
    fun confirmUnmute()

    /**
     * 重置所有权限请求
     */
    fun resetAudioVideoPrivilegeRequest()
}
