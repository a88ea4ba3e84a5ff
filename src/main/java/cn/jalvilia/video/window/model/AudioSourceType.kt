/*
 * Enumerates the audio source kinds, from internal loopback and microphone to telephony lines.
 */
package cn.jalvilia.video.window.model

enum class AudioSourceType {
    LOOPBACK,    // 系统内部声音
    MICROPHONE,  // 麦克风
    PSTN,        // 电话线路
    VOLTE,       // VoLTE
    SIP,         // SIP
    H323         //H.323
}
