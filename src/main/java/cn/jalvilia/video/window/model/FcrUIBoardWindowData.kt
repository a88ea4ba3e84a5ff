/*
 * Describes a shared-board window for the window layout, built on FcrUIWindowData with
 * board-specific state. Its three factory methods copy a sharing user's identity, role and avatar
 * into the inherited window fields. Each factory then sets a fixed boardId and boardType.
 * sortingPriority reads boardType and editMode to rank the window, and id exposes boardId as the
 * window's key.
 */
package cn.jalvilia.video.window.model

import cn.jalvilia.video.window.mark.FcrWhiteBoardType
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo

/**
 * 共享窗口
 */
data class FcrUIBoardWindowData(
    var boardId: String = "boardId",
    var isConnected: Boolean = false,
    var editMode: Boolean = false,
    var expanded: Boolean = false,
    var allowWrite: Boolean = false,
    var boardType: FcrWhiteBoardType = FcrWhiteBoardType.WHITE_BOARD,
) : FcrUIWindowData(
    FcrUIWindowType.BOARD,
) {
    /**
     * A freeze-screen board is always HIGHEST, whatever editMode is. Other boards rank HIGHEST
     * while editing and FOCUS otherwise. For example, a WHITE_BOARD with editMode false gives
     * FOCUS. The ignoredSpeakerSpotlightPool flag is not consulted.
     */
    override fun sortingPriority(ignoredSpeakerSpotlightPool: Boolean): FcrUIVideoWindowMainSortingPriority {
        if (boardType == FcrWhiteBoardType.FREEZE_SCREEN) {
            return FcrUIVideoWindowMainSortingPriority.HIGHEST
        }
        return if (editMode) {
            FcrUIVideoWindowMainSortingPriority.HIGHEST
        } else {
            FcrUIVideoWindowMainSortingPriority.FOCUS
        }
    }

    /**
     * Every window made by the same factory gets the same id, for example "whiteboard_board".
     */
    override val id: String
        get() {
            return boardId
        }

    companion object {
        /**
         * boardType keeps its WHITE_BOARD default. A null avatar becomes "". localWindow is true
         * only when the ids are equal, so a null localUserId gives false for any non-null userId.
         */
        fun from(user: AgoraBaseUserInfo, localUserId: String?): FcrUIBoardWindowData {
            return FcrUIBoardWindowData().apply {
                boardId = "whiteboard_board"
                userId = user.userId
                userName = user.userName
                avatar = user.avatar ?: ""
                ownerRoleType = user.role
                isLocalWindow = user.userId == localUserId
                hasSharingOwner = true
            }
        }

        /**
         * Same field copying as from, but with its own boardId and the MARK_BOARD type.
         */
        fun markBoard(user: AgoraBaseUserInfo, localUserId: String?): FcrUIBoardWindowData {
            return FcrUIBoardWindowData().apply {
                boardId = "mark_board"
                userId = user.userId
                userName = user.userName
                avatar = user.avatar ?: ""
                ownerRoleType = user.role
                isLocalWindow = user.userId == localUserId
                hasSharingOwner = true
                boardType = FcrWhiteBoardType.MARK_BOARD
            }
        }

        /**
         * The FREEZE_SCREEN type makes sortingPriority return HIGHEST even when editMode is false.
         */
        fun freezeScreen(user: AgoraBaseUserInfo, localUserId: String?): FcrUIBoardWindowData {
            return FcrUIBoardWindowData().apply {
                boardId = "freeze_screen_board"
                userId = user.userId
                userName = user.userName
                avatar = user.avatar ?: ""
                ownerRoleType = user.role
                isLocalWindow = user.userId == localUserId
                hasSharingOwner = true
                boardType = FcrWhiteBoardType.FREEZE_SCREEN
            }
        }
    }
}
