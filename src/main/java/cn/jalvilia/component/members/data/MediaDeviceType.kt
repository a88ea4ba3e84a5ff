/*
 * Media device kinds; ERROR is the default for a member's video and audio devices.
 */
package cn.jalvilia.component.members.data

enum class MediaDeviceType {
    ERROR, SOFT_WARE, HARD_WARE
}
