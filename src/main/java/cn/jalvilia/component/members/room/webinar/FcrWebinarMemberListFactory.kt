/*
 * Chooses and shows the webinar member-list fragment that matches the local user's role.
 * showMemberList rejects a null room ID and asks createWebinarMemberListFragment for a fragment.
 * That method reads the role from FcrRoomControlManager and binds the room ID to the new fragment.
 * Only a host fragment takes the optional initial tab, after which the fragment goes to
 * FcrFragmentHelper.show with a freshly begun transaction.
 */
package cn.jalvilia.component.members.room.webinar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import cn.jalvilia.component.members.model.MemberType
import cn.jalvilia.log.LogX
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

/**
 * 成员列表 Fragment 工厂
 *
 * 根据用户角色创建对应类型的 Fragment
 */
object FcrWebinarMemberListFactory {

    /**
     * Log tag used by every message from this factory.
     */
    private const val TAG = "FcrMemberListFragmentFactory"

    /**
     * 展示成员列表（包装完整的显示逻辑）
     *
     * @param roomId 房间 ID
     * @param fragmentManager Fragment 管理器
     * @param containerViewId 容器视图 ID
     */
    fun showMemberList(
        roomId: String?,
        fragmentManager: FragmentManager,
        containerViewId: Int,
        onShowTab: MemberType? = null,
        onDismiss: (() -> Unit)? = null
    ) {
        // With no room ID, nothing is shown and only an error is logged.
        if (roomId == null) {
            LogX.e(TAG, "showMemberList - roomId is null")
            return
        }

        val memberListFragment = createWebinarMemberListFragment(roomId)
        // The initial tab applies only to the host fragment. The audience fragment never receives
        // it, even when onShowTab is given.
        if (memberListFragment is FcrUIWebinarHostMemberFragment && onShowTab != null) {
            memberListFragment.onShowTab = onShowTab.value
        }
        when (memberListFragment) {
            is FcrUIWebinarHostMemberFragment -> memberListFragment.onDismiss = onDismiss
            is FcrUIWebinarAudienceMemberFragment -> memberListFragment.onDismiss = onDismiss
        }

        val ft = fragmentManager.beginTransaction()
        FcrFragmentHelper.show(ft, containerViewId, memberListFragment)

        LogX.i(TAG, "Showing webinar member list fragment: ${memberListFragment::class.simpleName}")
    }

    /**
     * 创建 Webinar 房间的成员列表 Fragment
     * 根据用户角色返回不同的 Fragment 实现
     *
     * @param roomId 房间 ID
     * @return Webinar 房间的成员列表 Fragment
     */
    private fun createWebinarMemberListFragment(roomId: String): Fragment {
        // 从房间控制中获取当前用户角色
        val roomControl = FcrRoomControlManager.getRoomControl(roomId)
        // A missing room control, user control or local user gives a null role, and that null role
        // falls to the else branch below.
        val localUserRole = roomControl?.userControl?.localUser?.role

        LogX.d(TAG, "createWebinarMemberListFragment - roomId: $roomId, localUserRole: $localUserRole")

        // HOST, COHOST and PARTICIPANT get the host fragment; AUDIENCE, null and any other role
        // get the audience fragment.
        return when (localUserRole) {
            // 主持人、副主持人、参与者可以管理成员
            AgoraRteRole.HOST,
            AgoraRteRole.COHOST,
            AgoraRteRole.PARTICIPANT -> {
                LogX.i(TAG, "Creating FcrUIWebinarHostMemberListFragment for role: $localUserRole")
                // bindRoomId attaches the room ID to the fragment and returns it, so the fragment
                // can read its room.
                FcrFragmentHelper.bindRoomId(FcrUIWebinarHostMemberFragment(), roomId)
            }

            // 听众只能查看成员列表
            AgoraRteRole.AUDIENCE -> {
                LogX.i(TAG, "Creating FcrUIWebinarAudienceMemberListFragment for role: $localUserRole")
                FcrFragmentHelper.bindRoomId(FcrUIWebinarAudienceMemberFragment(), roomId)
            }

            // 默认情况（未知角色），使用听众权限作为保守策略
            else -> {
                // For example, a room that is not registered with FcrRoomControlManager logs this
                // warning and opens the audience view.
                LogX.w(TAG, "Unknown role: $localUserRole, using audience fragment as default")
                FcrFragmentHelper.bindRoomId(FcrUIWebinarAudienceMemberFragment(), roomId)
            }
        }
    }
}
