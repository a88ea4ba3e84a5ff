/*
 * Lists the five states of one audio or video privilege request, as published through
 * audioPrivilegeRequestStateFlow.
 */
package cn.jalvilia.ui.room.presenter.privilegereoperation.bean

/**
 * 申请音视频权限的状态
 * 1）NORMAL：普通状态，当前未申请
 * 2）REQUESTING：申请中，请求未结束
 * 3）ACCEPTED：已同意
 * 4）REJECTED：已拒绝
 * 5）CANCEL_BY_SELF：自己取消
 */
enum class FcrAudioVideoPrivilegeRequestStatus {
    NORMAL, REQUESTING, ACCEPTED, REJECTED, CANCEL_BY_SELF
}
