/*
 * A predicate that matches any stream that isSameStream reports as equal to the captured stream,
 * for searching a stream list.
 */
package cn.jalvilia.component.members.view

import cn.jalvilia.stream.isSameStream

import io.agora.agoracore.rte2.pub.bean.AgoraRteStreamInfo

private class OnStreamsChangedFirstMatcher(private val stream: AgoraRteStreamInfo) : (AgoraRteStreamInfo) -> Boolean {
    override fun invoke(it: AgoraRteStreamInfo): Boolean {
        return it.isSameStream(stream)
    }
}
