/*
 * Predicate for added streams: it matches each candidate against the stream fixed at construction,
 * which may be null, using isSameStream.
 */
package cn.jalvilia.component.members.presenter

import cn.jalvilia.stream.isSameStream
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo

/**
 * 新增流的匹配条件
 */
private class FcrMembersSettingActionPresenterStreamAddedFilter(
    private val stream: AgoraRteStreamInfo?
) : (AgoraRteStreamInfo) -> Boolean {

    override fun invoke(s: AgoraRteStreamInfo): Boolean = stream != null && s.isSameStream(stream)

}
