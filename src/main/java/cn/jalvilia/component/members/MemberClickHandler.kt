/*
 * Function object that forwards a tapped member to the fragment's onClickUser.
 */
package cn.jalvilia.component.members

/**
 * 用户点击交互
 */
internal class MemberClickHandler(
    private val fragment: FcrUIMemberListFragment
) : (member: FcrUIMemberData) -> Unit {

    override fun invoke(member: FcrUIMemberData) {
        fragment.onClickUser(member)
    }
}
