package cn.jalvilia.video.window.model

/** 标记语音焦点窗口 */
data class FcrUIVideoWindowSpeakerSpotlightItem(
    var audioStreamId: String = "",// 本标记所属窗口的音频流
    var countdown: Long = 0// 倒计时
)
