/*
 * Predicate over stream infos, true when isSameStream reports the updated stream captured at
 * construction.
 */
package cn.jalvilia.component.members

import cn.jalvilia.stream.isSameStream
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo

class StreamUpdatedMatcher(
    private val stream: AgoraRteStreamInfo,
) : (AgoraRteStreamInfo) -> Boolean {
    override fun invoke(streamInfo: AgoraRteStreamInfo): Boolean {
        return streamInfo.isSameStream(stream)
    }
}
