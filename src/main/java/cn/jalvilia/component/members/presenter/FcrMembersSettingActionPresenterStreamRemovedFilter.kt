/*
 * Predicate for removed streams: it compares each candidate with the possibly null stream given at
 * construction, using isSameStream.
 */
package cn.jalvilia.component.members.presenter

import cn.jalvilia.stream.isSameStream
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo

/**
 * 移除流的匹配条件
 */
private class FcrMembersSettingActionPresenterStreamRemovedFilter(
    private val stream: AgoraRteStreamInfo?
) : (AgoraRteStreamInfo) -> Boolean {

    override fun invoke(s: AgoraRteStreamInfo): Boolean = stream != null && s.isSameStream(stream)

}
