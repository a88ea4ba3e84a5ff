/*
 * Opens the chat UI for a room in one of two ways, depending on the device screen mode. First, the
 * target user is set on the room's chat controller, so both paths see it. On a landscape pad, no
 * fragment is created; a message is posted on the room main message bus channel instead. On other
 * screens, the room's control type is pushed into the chat manager, and then a new chat dialog
 * fragment is shown.
 */
package cn.jalvilia.component.helper

import androidx.fragment.app.FragmentManager

import cn.jalvilia.chat.FcrChatDialogFragment
import cn.jalvilia.chat.manager.FcrChatManager
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.ui.foundation.resize.FcrDeviceScreen
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.utils.FcrLocalResourceUtil

import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo
import io.agora.core.common.bus.FcrMessage
import io.agora.core.common.bus.FcrMessageBus

/**
 * 聊天室 UI 辅助类
 *
 * 该工具类负责根据当前的设备类型选择合适的 UI 显示方式（横屏 Pad 或其他设备）
 * 并显示合适的聊天 UI 组件（如聊天对话框或主界面聊天组件）。
 */
object FcrChatUIHelper {

    /**
     * 根据设备类型和当前房间 ID 显示聊天 UI
     *
     * @param fragmentManager FragmentManager，用于管理 Fragment
     * @param userInfo 可选的用户信息，用于设置聊天目标用户
     * @param roomId 当前聊天室的 ID
     * @param provider 聊天界面的 UI 提供者
     */
    fun showChatUI(
        fragmentManager: FragmentManager,
        userInfo: AgoraBaseUserInfo? = null,
        roomId: String,
        provider: IUIProvider
    ) {
        // 获取当前房间的聊天控制器
        val chatRoomController = FcrChatManager.getInstance().getChatRoomController(roomId)
        // If no controller exists for roomId, nothing is set. A null userInfo is still passed
        // through, so any earlier target is replaced with null.
        chatRoomController?.setChatTargetUser(userInfo)

        // 根据设备类型显示不同的 UI 布局
        if (FcrDeviceUtils.getDeviceScreenMode(FcrLocalResourceUtil.getApplicationContext()) == FcrDeviceScreen.FcrLandscapePad) {
            // 如果是 Pad 设备（横屏）
            FcrMessageBus.get("msg_id_room_main_tag")
                .post(FcrMessage("msg_id_room_chat_click").apply {
                    // The only payload of the posted message is this boolean true. Whatever
                    // listens on the "msg_id_room_main_tag" channel decides what to open from it.
                    dataBool = true
                })
        } else {
            // 如果不是横屏 Pad 设备，显示常规的聊天对话框
            FcrRoomControlManager.getRoomControlType(roomId)?.let { roomControlType ->
                FcrChatManager.getInstance().setCurrentChatRoomTypeStateFlow(roomControlType)
            }
            // A new dialog is built on every call and shown with its class simple name as the tag.
            // Calling this twice therefore adds two dialogs under the same tag.
            FcrChatDialogFragment().apply {
                // The provider and room ID are attached before show() so that they are in place
                // before the fragment transaction runs.
                setUiProvider(provider)
                FcrFragmentHelper.bindRoomId(this, roomId)
            }.show(
                fragmentManager,
                FcrChatDialogFragment::class.java.simpleName
            )
        }
    }

}
