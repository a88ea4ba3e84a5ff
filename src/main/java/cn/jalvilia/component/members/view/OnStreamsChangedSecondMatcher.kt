/*
 * A predicate that is true for a stream only when isSameStream says it equals the stream captured
 * at construction.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.stream.isSameStream

import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo

private class OnStreamsChangedSecondMatcher(private val stream: AgoraRteStreamInfo) : (AgoraRteStreamInfo) -> Boolean {
    override fun invoke(it: AgoraRteStreamInfo): Boolean {
        return it.isSameStream(stream)
    }
}
