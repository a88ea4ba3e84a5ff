/*
 * Row callbacks for the waiting-room list: admit and remove get the UI member, chat gets base user
 * info, and hasPrivilege reports a yes/no privilege flag.
 */
package cn.jalvilia.component.members.interfaces

import cn.jalvilia.component.members.data.FcrUIMemberData
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo

/**
 * Waiting room list item listener
 */
interface FcrWaitingRoomListItemListener {
    fun onAdmitClick(member: FcrUIMemberData)
    fun onRemoveClick(member: FcrUIMemberData)
    fun onChatClick(userInfo: AgoraBaseUserInfo)
    fun hasPrivilege(): Boolean
}
