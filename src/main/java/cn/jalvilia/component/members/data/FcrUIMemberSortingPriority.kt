/*
 * Each case carries a distinct intValue, from 8 for MySelf down to 0 for None.
 */
package cn.jalvilia.component.members.data

/**
 * 排序优先级
 */
enum class FcrUIMemberSortingPriority(val intValue: Int) {
    MySelf(8),
    // 用户头像是聚焦的
    FocusVideo(7),
    // 用户是否点亮小灯泡
    SpeakerSpotlight(6),
    Host(5),
    CoHost(4),
    BothOpen(3),
    CameraOpen(2),
    MicrophoneOpen(1),
    None(0)
}
