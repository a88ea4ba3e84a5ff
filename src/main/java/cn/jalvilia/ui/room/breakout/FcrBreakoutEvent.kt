package cn.jalvilia.ui.room.breakout

/**
 * UI 层分组事件。
 */
internal sealed class FcrBreakoutEvent {

    /** 初始状态解析 */
    data object InitialResolve : FcrBreakoutEvent()

    /** 分组协作开始 */
    data object GroupsStarted : FcrBreakoutEvent()

    /** 分组协作结束 */
    data object GroupsStopped : FcrBreakoutEvent()

    /**
     * 收到"跳转子房间"信号，携带目标分组 id。
     */
    data class AssignedToSubRoom(val groupId: String) : FcrBreakoutEvent()

    /**
     * 收到"返回主房间"信号。
     */
    data object RemovedFromSubRoom : FcrBreakoutEvent()

    /** 手动重试 */
    data object ManualRetry : FcrBreakoutEvent()
}
