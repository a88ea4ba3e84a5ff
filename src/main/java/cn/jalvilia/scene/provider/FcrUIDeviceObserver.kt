/*
 * Callbacks for when an audio playback device connects or disconnects.
 */
package cn.jalvilia.scene.provider

interface FcrUIDeviceObserver {

    /**
     * 音频播放设备被断开
     */
    fun onAudioDisconnected()

    /**
     * 音频播放设备被连接
     */
    fun onAudioConnected()
}
