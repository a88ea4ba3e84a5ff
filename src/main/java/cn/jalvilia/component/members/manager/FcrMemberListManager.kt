/*
 * Process-wide singleton that forwards every member-list UI operation to one
 * FcrMemberManagerUIProcessor that it owns. init and release map to initManagerUIProcessor and
 * releaseManagerUIProcessor. The user-count, tab-display and new-user LiveData all come from that
 * processor, so observers see exactly what it publishes. Because getInstance always returns the
 * same object, every caller shares this one processor.
 */
package cn.jalvilia.component.members.manager

import androidx.lifecycle.LiveData
import cn.jalvilia.component.members.interfaces.IFcrMemberManagerUIProcessor
import cn.jalvilia.component.members.processor.FcrMemberManagerUIProcessor
import io.agora.agoracore.core2.FcrCoreEngine

/**
 * 成员页UI更新管理类
 */
class FcrMemberListManager private constructor() : IFcrMemberManagerUIProcessor {

    /**
     * Created together with the singleton and never replaced, so calling init after release reuses
     * this same processor object.
     */
    private val uiProcessor = FcrMemberManagerUIProcessor()

    /**
     * 初始化管理器
     *
     * @param coreEngine fcrCoreEngine
     * @param roomId 房间ID
     */
    fun init(coreEngine: FcrCoreEngine, roomId: String) {
        // The processor's return value is discarded here, so init returns Unit.
        initManagerUIProcessor(coreEngine, roomId)
    }

    /**
     * 释放管理器
     */
    fun release() {
        releaseManagerUIProcessor()
    }

    /**
     * ***************************************************************************************
     *                                        功能函数区
     * ***************************************************************************************
     */

    /**
     * 清除当前用户列表没看过的标志
     */
    override fun cleanRoomUserNotViewed(roomId: String) {
        uiProcessor.cleanRoomUserNotViewed(roomId)
    }

    /**
     * 获取新用户加入的LiveData
     */
    override fun getNewUserJoinLiveData(): LiveData<Pair<String, String>> {
        return uiProcessor.getNewUserJoinLiveData()
    }

    /**
     * 成员页签显示状态Livedata
     */
    override fun getTabDisplayLiveData(): LiveData<Boolean> {
        return uiProcessor.getTabDisplayLiveData()
    }

    override fun getApplyPermissionCountLiveData(roomId: String): LiveData<Int> =
        uiProcessor.getApplyPermissionCountLiveData(roomId)

    override fun setApplyPermissionCount(roomId: String, count: Int) =
        uiProcessor.setApplyPermissionCount(roomId, count)

    /**
     * 获取房间内成员数量LiveData
     *
     * @param roomId 房间ID
     * @return Triple<String, Int, Boolean> 返回内容分别为:
     *                                          房间ID
     *                                          房间内当前用户数量
     *                                          房间内是否有用户没看过
     */
    override fun getUserCountLiveData(roomId: String): LiveData<Triple<String, Int, Boolean>> {
        return uiProcessor.getUserCountLiveData(roomId)
    }

    /**
     * 初始化处理类
     *
     * @param coreEngine agoraCoreEngine
     * @param roomId 房间ID
     */
    override fun initManagerUIProcessor(coreEngine: FcrCoreEngine, roomId: String): IFcrMemberManagerUIProcessor {
        // Returns whatever the processor returns, which is not necessarily this manager.
        return uiProcessor.initManagerUIProcessor(coreEngine, roomId)
    }

    /**
     * 通知房间人数变化
     *
     * @param roomId 房间ID
     * @param count 房间人数
     * @param needUpdate 当前房间内成员是否没看过
     */
    override fun notifyUserCountChange(roomId: String, count: Int, needUpdate: Boolean) {
        // Passes values through unchanged. For example, notifyUserCountChange(roomId, 3, true)
        // reaches the processor exactly as given.
        uiProcessor.notifyUserCountChange(roomId, count, needUpdate)
    }

    /**
     * 释放管理器
     */
    override fun releaseManagerUIProcessor() {
        uiProcessor.releaseManagerUIProcessor()
    }

    /**
     * 设置当前的房间ID
     */
    override fun setCurrentRoomId(roomId: String) {
        uiProcessor.setCurrentRoomId(roomId)
    }

    companion object {

        private val TAG = FcrMemberListManager::class.java.simpleName

        /**
         * Uses lazy in its default synchronized mode, so concurrent first calls to getInstance
         * still build only one instance. The private constructor stops anyone else from creating
         * another.
         */
        private val mInstance by lazy { FcrMemberListManager() }

        fun getInstance() = mInstance
    }
}
