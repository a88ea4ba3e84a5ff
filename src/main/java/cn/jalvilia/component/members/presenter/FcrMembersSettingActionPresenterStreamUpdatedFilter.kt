/*
 * Predicate for updated streams: isSameStream checks each candidate against the captured stream,
 * which may be null, held from construction.
 */
package cn.jalvilia.component.members.presenter

import cn.jalvilia.stream.isSameStream
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo

/**
 * 更新流的匹配条件
 */
private class FcrMembersSettingActionPresenterStreamUpdatedFilter(
    private val stream: AgoraRteStreamInfo?
) : (AgoraRteStreamInfo) -> Boolean {

    override fun invoke(s: AgoraRteStreamInfo): Boolean = stream != null && s.isSameStream(stream)

}
