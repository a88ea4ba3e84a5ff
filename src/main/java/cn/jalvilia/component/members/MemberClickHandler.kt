/*
 * Function object that forwards a tapped member to the fragment's onClickUser.
 */
package cn.jalvilia.component.members

import cn.jalvilia.component.members.data.FcrUIMemberData

/**
 * 用户点击交互
 */
internal class MemberClickHandler(
    private val fragment: FcrUIMemberListFragment
) : (FcrUIMemberData) -> Unit {

    override fun invoke(member: FcrUIMemberData) {
        fragment.onClickUser(member)
    }
}
