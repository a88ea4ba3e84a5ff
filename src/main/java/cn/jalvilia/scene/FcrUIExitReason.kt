package cn.jalvilia.scene

/** Reason why the user exits the room.
 */
enum class FcrUIExitReason {
    /** 离开房间*/
    LEAVEROOM,

    /** 关闭房间*/
    CLOSEROOM,

    /** 被踢出房间*/
    KICKEDOUT,

    /** 异常中断*/
    ABORTED,
}
