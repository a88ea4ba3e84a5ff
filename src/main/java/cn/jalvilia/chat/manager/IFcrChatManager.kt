/*
 * Declares what the scene asks of the chat as a whole: the per-room chat controllers, the room type
 * whose chat the user looks at, and the unread-message counts per room and in total.
 */
package cn.jalvilia.chat.manager

import cn.jalvilia.chat.messageprocess.interfaces.FcrUnreadMessageCountProcessor
import cn.jalvilia.chat.room.interfaces.FcrChatRoomsController
import cn.jalvilia.chat.ui.interfaces.FcrChatRoomIndicatorController

interface IFcrChatManager : FcrChatRoomsController, FcrChatRoomIndicatorController,
    FcrUnreadMessageCountProcessor
