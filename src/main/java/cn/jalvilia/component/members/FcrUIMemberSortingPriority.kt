/*
 * Member sorting categories, each with an intValue from 6 down to 0.
 */
package cn.jalvilia.component.members

/**
 * 排序优先级
 */
enum class FcrUIMemberSortingPriority(val intValue: Int) {
    MySelf(6),
    Host(5),
    CoHost(4),
    BothOpen(3),
    CameraOpen(2),
    MicrophoneOpen(1),
    None(0),
}
