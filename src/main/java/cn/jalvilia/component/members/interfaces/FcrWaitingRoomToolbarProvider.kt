package cn.jalvilia.component.members.interfaces

import io.agora.agoracore.core2.control.api.FcrWaitingRoomControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

/**
 * Waiting Room toolbar provider
 * Provides waiting room information and privileges
 */
interface FcrWaitingRoomToolbarProvider {

    /**
     * Get waiting room control
     * @return FcrWaitingRoomControl instance or null
     */
    fun getWaitingRoomControl(): FcrWaitingRoomControl?

    /**
     * Get eligible waiting user roles
     * @return List of eligible user roles
     */
    fun getEligibleWaitingUserRoles(): List<AgoraRteRole>

    /**
     * Check if current user has waiting room privilege
     * @return true if user has privilege, false otherwise
     */
    fun hasWaitingRoomPrivilege(): Boolean
}
