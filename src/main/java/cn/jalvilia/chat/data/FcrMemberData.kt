/*
 * One row of the chat member picker: the user, the avatar letters and colour shown when the user
 * has no avatar image, and whether the row is the current chat target.
 */
package cn.jalvilia.chat.data

import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo

data class FcrMemberData(
    val userInfo: AgoraBaseUserInfo,
    val avatarStr: String,
    val avatarColorStr: String,
    var selected: Boolean
)
