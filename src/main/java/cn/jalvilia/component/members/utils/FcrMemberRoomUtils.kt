/*
 * Answers member-list questions about one room by reading the room control registry, the window
 * providers and the user and recording state kept for that room. Room features follow from the
 * room's control type. To find the focused user, the code first takes the locked window id from
 * the video window provider and drops the board window. It may then check that id against the UI
 * window repository. Finally it treats the id as a stream id and returns that stream's owner.
 * Every lookup returns false or null as soon as a room control, provider or stream is missing.
 */
package cn.jalvilia.component.members.utils

import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.room.FcrRoomProviderManager
import cn.jalvilia.scene.FcrUISceneCreator
import cn.jalvilia.scene.provider.FcrUIVideoWindowProvider
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrRoomControlType
import cn.jalvilia.video.window.FcrUIWindowDataViewModel
import cn.jalvilia.video.window.model.FcrUIVideoWindowData
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrRecordingState
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole
import io.agora.agoracore.rte2.pub.bean.AgoraRteVideoSourceType

object FcrMemberRoomUtils {

    /**
     * Audience and guest roles are offered only in rooms whose control type is INFINITY, while the
     * waiting room is offered only in MAIN_ROOM rooms.
     */
    fun isSupportAudienceRoleType(roomId: String): Boolean {
        return isWebinar(roomId)
    }

    fun isSupportGuestRoleType(roomId: String): Boolean {
        return isWebinar(roomId)
    }

    fun isSupportWaitingRoom(roomId: String): Boolean {
        return isMainRoom(roomId)
    }

    fun isMainRoom(roomId: String): Boolean {
        return FcrRoomControlManager.getRoomControlType(roomId) == FcrRoomControlType.MAIN_ROOM
    }

    fun isWebinar(roomId: String): Boolean {
        return FcrRoomControlManager.getRoomControlType(roomId) == FcrRoomControlType.INFINITY
    }

    /**
     * 是否有白板共享或屏幕共享流，属于共享业务状态。
     */
    fun hasActiveSharingForMemberSort(roomId: String): Boolean {
        // The board is checked first because it needs no stream scan. After that, any stream whose
        // video source is SCREEN counts as sharing. A room with no stream control reports no
        // sharing.
        val roomControl = FcrRoomControlManager.getRoomControl(roomId) ?: return false
        val board = roomControl.sharingControl?.boardControl?.boardActiveInfo?.isActive == true
        if (board) return true
        val streams = roomControl.streamControl?.streamList ?: return false
        return streams.any { it.videoSourceType == AgoraRteVideoSourceType.SCREEN }
    }

    /**
     * 获取当前锁定的流窗口对应 userId
     */
    fun getCurrentFocusUserId(roomId: String): String? {
        // The flag is true because lockedStreamWindowId has already confirmed that a non-board
        // window is locked, so the helper skips checking that again.
        val windowId = lockedStreamWindowId(roomId) ?: return null
        return focusUserIdFromStreamWindow(
            roomId,
            windowId,
            roomProvider = null,
            coreEngine = null,
            videoStreamLockKnown = true
        )
    }

    /**
     * 获取当前锁定的流窗口对应 userId（传入外部的 provider / engine，复用其 Repository）
     */
    fun getCurrentFocusUserId(
        roomId: String,
        roomProvider: IUIProvider,
        coreEngine: FcrCoreEngine
    ): String? {
        val windowId = lockedStreamWindowId(roomId) ?: return null
        return focusUserIdFromStreamWindow(
            roomId,
            windowId,
            roomProvider = roomProvider,
            coreEngine = coreEngine,
            videoStreamLockKnown = true
        )
    }

    /**
     * 从当前 Provider 读取锁定的视频流窗口 id，再解析为用户 id。
     */
    fun getCurrentFocusUserId(roomId: String, coreEngine: FcrCoreEngine): String? {
        // With no cached provider, the null engine makes the helper fall back to the scene's core
        // engine. The provider lookup then also comes back null, so the result comes straight from
        // the stream owner.
        val windowId = lockedStreamWindowId(roomId) ?: return null
        val roomProvider = FcrRoomProviderManager.getRoomProvider(roomId)
        return if (roomProvider != null) {
            focusUserIdFromStreamWindow(
                roomId,
                windowId,
                roomProvider = roomProvider,
                coreEngine = coreEngine,
                videoStreamLockKnown = true
            )
        } else {
            focusUserIdFromStreamWindow(
                roomId,
                windowId,
                roomProvider = null,
                coreEngine = null,
                videoStreamLockKnown = true
            )
        }
    }

    /**
     * 将窗口锁定事件中的视频窗口 id 解析为用户 id。
     */
    fun focusUserIdFromWindowLockedEvent(roomId: String, windowId: String, isVideoWindow: Boolean): String? {
        // The event's window id is not yet known to be locked, so false makes the helper require
        // that the video window provider currently holds some non-board locked window.
        if (!isVideoWindow || windowId.isBlank()) return null
        return focusUserIdFromStreamWindow(
            roomId,
            windowId,
            roomProvider = null,
            coreEngine = null,
            videoStreamLockKnown = false
        )
    }

    // 锁定的是白板窗口时不视为流窗口
    private fun lockedStreamWindowId(roomId: String): String? {
        val lockedId = FcrUIVideoWindowProvider.get(roomId)?.lockedWindowInfo?.windowId
        if (lockedId.isNullOrBlank() || lockedId == "boardId") return null
        return lockedId
    }

    /**
     * @param roomProvider  传 null 时尝试取当前缓存 Provider；仍为 null 则仅看 streamControl
     */
    private fun focusUserIdFromStreamWindow(
        roomId: String,
        windowId: String,
        roomProvider: IUIProvider?,
        coreEngine: FcrCoreEngine?,
        videoStreamLockKnown: Boolean
    ): String? {
        if (windowId.isBlank()) return null
        if (!videoStreamLockKnown && lockedStreamWindowId(roomId) == null) return null

        // The provider and engine arguments take priority, and the cached ones are used only when
        // an argument is null.
        val roomControl = FcrRoomControlManager.getRoomControl(roomId) ?: return null
        val provider = roomProvider ?: FcrRoomProviderManager.getRoomProvider(roomId)
        val engine = coreEngine ?: FcrUISceneCreator.coreEngine
        // The repository is consulted only when both a provider and an engine are available. If
        // the id is missing from the repository or belongs to a video window, the stream owner is
        // used; any other window type gives null.
        if (provider != null && engine != null) {
            val repository = FcrUIWindowDataViewModel
                .get(provider.viewModelStoreOwner, engine, roomId)
                .uiWindowDataRepository
            val focusData = repository.findWindowByWindowId(windowId)
            return if (focusData == null || focusData is FcrUIVideoWindowData) {
                streamOwnerUserId(roomControl, windowId)
            } else {
                null
            }
        }

        return streamOwnerUserId(roomControl, windowId)
    }

    private fun streamOwnerUserId(roomControl: FcrBaseRoomControl<*>, streamId: String): String? {
        // The window id is used directly as the stream id. The result is null if the stream
        // control, the stream or its owner is missing.
        val stream = roomControl.streamControl?.getStreamByStreamId(streamId) ?: return null
        return stream.owner?.userId
    }

    /**
     * - true 表示指定用户在当前房间内正在进行客户端录制。
     */
    fun isUserClientRecording(roomId: String, userId: String): Boolean {
        val roomControl = FcrRoomControlManager.getRoomControl(roomId) ?: return false
        // A missing user control, or a state that is not true, gives false.
        return roomControl.userControl?.getUserClientRecordingState(userId) == true
    }

    /**
     * - 仅当目标用户为 Host 时返回当前云录制状态；其他角色返回 null
     */
    fun getCloudRecordingStateForUser(
        roomId: String,
        userId: String
    ): FcrRecordingState? {
        val roomControl = FcrRoomControlManager.getRoomControl(roomId) ?: return null
        // A user who is not found has a null role, so that case also returns null.
        val role = roomControl.userControl?.getUser(userId)?.role
        if (role != AgoraRteRole.HOST) return null
        return roomControl.cloudRecordingState
    }
}
