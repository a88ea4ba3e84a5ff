/*
 * Bundles the four join-time security switches, each as an FcrEnable flag.
 */
package cn.jalvilia.component.more.data

data class FcrSecurity(
    var waitingRoom: FcrEnable,
    var joinWithMuteAudio: FcrEnable,
    var joinWithCloseVideo: FcrEnable,
    var joinBeforeHost: FcrEnable
)
