/*
 * Reduces a network quality event to one value: whichever of the send and receive qualities has
 * the higher enum ordinal.
 */
package cn.jalvilia.component.helper

import io.agora.agoracore.core2.bean.FcrNetworkQuality
import io.agora.agoracore.core2.bean.FcrNetworkQualityEvent

object FcrNetworkQualityEventExt {

    /**
     * 获取当前网络质量事件中的网络质量。
     * 如果发送端网络质量的序号大于接收端，则返回发送端的网络质量；
     * 否则返回接收端的网络质量。
     */
    fun getQualityEvent(event: FcrNetworkQualityEvent): FcrNetworkQuality {
        // 比较发送端和接收端的网络质量，返回序号较大的一方
        return if (event.txQuality.ordinal > event.rxQuality.ordinal) {
            event.txQuality
        } else {
            // Equal ordinals also land here, so a tie returns rxQuality.
            event.rxQuality
        }
    }
}
