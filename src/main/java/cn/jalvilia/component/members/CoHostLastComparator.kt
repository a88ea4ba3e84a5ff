/*
 * Wraps another member comparator and breaks only its ties, placing co-hosts before everyone else.
 */
package cn.jalvilia.component.members

import cn.jalvilia.component.members.data.FcrUIMemberData
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

/** CoHost 用户优先 */
class CoHostLastComparator(
    private val previous: Comparator<FcrUIMemberData>
) : Comparator<FcrUIMemberData> {
    override fun compare(a: FcrUIMemberData, b: FcrUIMemberData): Int {
        val previousCompare = previous.compare(a, b)
        // When previous decides, its order wins; on a tie, a co-host gives false against a
        // non-host's true, so the co-host sorts earlier.
        if (previousCompare == 0) {
            return compareValues(a.userInfo.role != AgoraRteRole.COHOST, b.userInfo.role != AgoraRteRole.COHOST)
        }
        return previousCompare
    }
}
