/*
 * Predicate that is true for any stream info where isSameStream reports the stream given at
 * construction.
 */
package cn.jalvilia.component.members

import cn.jalvilia.stream.isSameStream
import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo

class StreamAddedMatcher(
    private val stream: AgoraRteStreamInfo,
) : (AgoraRteStreamInfo) -> Boolean {
    override fun invoke(streamInfo: AgoraRteStreamInfo): Boolean {
        return streamInfo.isSameStream(stream)
    }
}
