/*
 * Sorts the local user ahead of every other member.
 */
package cn.jalvilia.component.members

import cn.jalvilia.component.members.data.FcrUIMemberData

/** 自己用户优先 */
class LocalUserFirstComparator(
    private val localUserId: String
) : Comparator<FcrUIMemberData> {
    override fun compare(a: FcrUIMemberData, b: FcrUIMemberData): Int {
        // Booleans compare false before true, so the member whose id equals localUserId gets false
        // and comes first.
        return compareValues(localUserId != a.userInfo.userId, localUserId != b.userInfo.userId)
    }
}
