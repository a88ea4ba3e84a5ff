/*
 * Screen share states: closed, open, or frozen, each split by whose share it is and by permission.
 */
package cn.jalvilia.ui.room.share

/**
 * State enum for screen share
 */
enum class FcrScreenShareState {
    CLOSE,
    OPEN_SELF_HOST_PERMISSION,
    OPEN_SELF_NO_HOST_PERMISSION,
    OPEN_OTHER_CAN_CLOSE,
    OPEN_OTHER_CAN_NOT_CLOSE,
    FREEZE_SELF,
    FREEZE_OTHER_CAN_CLOSE,
    FREEZE_OTHER_CAN_NOT_CLOSE
}
