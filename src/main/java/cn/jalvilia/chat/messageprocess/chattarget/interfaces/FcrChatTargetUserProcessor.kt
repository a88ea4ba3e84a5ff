/*
 * Declares the contract for a component that holds the current chat target user and publishes it,
 * plus derived "to somebody" text, online state and offline-tip state, as read-only StateFlows.
 * setChatTargetUser and updateOfflineTips are the inputs that drive changes.
 */
package cn.jalvilia.chat.messageprocess.chattarget.interfaces

import cn.jalvilia.chat.data.FcrUserOffLineTipsLevel
import cn.jalvilia.chat.room.interfaces.FcrChatRoomController
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import kotlinx.coroutines.flow.StateFlow

interface FcrChatTargetUserProcessor {

    fun chatTargetUserProcessorInit(
        chatRoomController: FcrChatRoomController,
    )

    /**
     * The nullable parameter means implementations must handle clearing the target as well as
     * setting it.
     */
    fun setChatTargetUser(newTargetUser : AgoraBaseUserInfo?)

    val chatTargetUserStateFlow: StateFlow<AgoraBaseUserInfo?>

    val toSomebodyTextStateFlow : StateFlow<Pair<String,Boolean>>

    val toSomebodyTextForChatItemStateFlow : StateFlow<String>

    val chatTargetUserOnlineStateFlow : StateFlow<Boolean>

    val chatTargetUserOfflineTipsStateFlow : StateFlow<Pair<Boolean, FcrUserOffLineTipsLevel>>

    fun updateOfflineTips()

    fun releaseChatTargetProcessor()
}
