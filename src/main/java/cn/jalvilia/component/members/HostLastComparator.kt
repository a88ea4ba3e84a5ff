/*
 * Wraps another member comparator and breaks only its ties, placing hosts before everyone else.
 */
package cn.jalvilia.component.members

import cn.jalvilia.component.members.data.FcrUIMemberData
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

/** Host 用户优先 */
class HostLastComparator(
    private val previous: Comparator<FcrUIMemberData>
) : Comparator<FcrUIMemberData> {
    override fun compare(a: FcrUIMemberData, b: FcrUIMemberData): Int {
        val previousCompare = previous.compare(a, b)
        // When previous decides, its order wins; on a tie, a host gives false against a non-host's
        // true, so the host sorts earlier.
        if (previousCompare == 0) {
            return compareValues(a.userInfo.role != AgoraRteRole.HOST, b.userInfo.role != AgoraRteRole.HOST)
        }
        return previousCompare
    }
}
