/*
 * Base model shared by video and board windows. It holds owner identity, sharing, pin and lock
 * flags plus size, and leaves the id and the sorting priority to subclasses.
 */
package cn.jalvilia.video.window.model

import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

abstract class FcrUIWindowData(
    val windowType: FcrUIWindowType,

    var userId: String = "",

    // 用户昵称
    var userName: String = "",

    // 是否正在共享的窗口，缺省为false
    var isSharing: Boolean = false,

    // 该窗口有共享的main窗口
    var hasSharingOwner: Boolean = false,

    // 窗口所属流的角色，缺省为participant
    var ownerRoleType: AgoraRteRole = AgoraRteRole.PARTICIPANT,

    // 本地窗口，缺省为false
    var isLocalWindow: Boolean = false,

    // 是否置顶, 局部pin属性
    var isPin: Boolean = false,

    // 窗口锁定，全局pin属性
    var windowLocked: Boolean = false,

    // 是否为同传译员窗口
    var isInterpreter: Boolean = false,

    // 用于显示头像
    var avatar: String = "",
) {
    /**
     * Always returns the subclass-defined id.
     */
    val windowId: String
        get() = id

    // 只作为内部标识使用，无法保证其全局唯一性
    abstract val id: String

    // 窗口的宽度
    var width: Int = 0

    // 窗口的高度
    var height: Int = 0

    /**
     * Callers that omit the argument get true. The returned index decides where FcrIWindowDataSort
     * places the window.
     */
    abstract fun sortingPriority(ignoredSpeakerSpotlightPool: Boolean = true): FcrUIVideoWindowMainSortingPriority
}
