/*
 * Declares marks kept per user id: one set when the local user moves from the main room to the
 * waiting room, one for the reverse move, each read back for its prompt.
 */
package cn.jalvilia.component.waitingroom.interfaces

interface IFcrMarkLocalUserMovedToWaitingRoom {


    /**
     * 针对恢复会议室用户从主会议室到等候室，以此标记
     * 针对等候室用户，在上台修改权限时，先离开等候室再进入到主会议时 针对当前用户标记，主要用来区分组件弹窗提示
     */
     fun markLocalUserMoveToWaitingRoom(userId:String)


    /**
     * 获取当前用户是否在等候室中弹窗提示
     */
     fun getMarkedFromMain(userId: String): Boolean

    /**
     * 在主会议室中 弹窗提示
     */
     fun markLocalUserToMainRoom(userId: String)


    fun getMarkedFromWaiting(userId: String): Boolean


    fun markRelease()

}
