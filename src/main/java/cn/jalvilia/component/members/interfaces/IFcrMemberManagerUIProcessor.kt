/*
 * Per-room member UI state exposed as LiveData, keyed by room id: writers push values with
 * notify/set methods and observers read the matching getters.
 */
package cn.jalvilia.component.members.interfaces

import androidx.lifecycle.LiveData
import io.agora.agoracore.core2.FcrCoreEngine

interface IFcrMemberManagerUIProcessor {
    /**
     * The return type is the processor interface, so the call can be chained.
     */
    fun initManagerUIProcessor(
        coreEngine: FcrCoreEngine,
        roomId: String
    ): IFcrMemberManagerUIProcessor

    /**
     * Paired with initManagerUIProcessor.
     */
    fun releaseManagerUIProcessor()

    /**
     * Get user count livedata
     * @param roomId Room ID
     * @return User count livedata
     */
    fun getUserCountLiveData(roomId: String): LiveData<Triple<String, Int, Boolean>>

    /**
     * Call this function when user count changes
     */
    fun notifyUserCountChange(roomId: String, count: Int, needUpdate: Boolean)

    /**
     * Takes only a room id and does not touch the user count LiveData through its signature.
     */
    fun cleanRoomUserNotViewed(roomId: String)

    /**
     * Read side for the count written by setApplyPermissionCount for the same roomId.
     */
    fun getApplyPermissionCountLiveData(roomId: String): LiveData<Int>

    fun setApplyPermissionCount(roomId: String, count: Int)
    
    /**
     * Get new user join event livedata
     */
    fun getNewUserJoinLiveData(): LiveData<Pair<String, String>>
    
    /**
     * Get tab display livedata
     */
    fun getTabDisplayLiveData(): LiveData<Boolean>
    
    /**
     * Set current room ID
     * @param roomId Room ID
     */
    fun setCurrentRoomId(roomId: String)
}
