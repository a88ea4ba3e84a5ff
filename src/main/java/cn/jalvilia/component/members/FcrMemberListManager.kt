/*
 * Process-wide single access point for member-list UI state that forwards every
 * IFcrMemberManagerUIProcessor call to one FcrMemberManagerUIProcessor created with it, so init
 * must run before the LiveData getters are used and release undoes init.
 */
package cn.jalvilia.component.members

import cn.jalvilia.component.members.interfaces.IFcrMemberManagerUIProcessor

import io.agora.agoracore.core2.FcrCoreEngine

class FcrMemberListManager private constructor() : IFcrMemberManagerUIProcessor by FcrMemberManagerUIProcessor() {


    companion object {
        private val TAG = FcrMemberListManager::class.java.simpleName

        private val mInstance: FcrMemberListManager by lazy {
            FcrMemberListManager()
        }

        fun getInstance(): FcrMemberListManager = mInstance
    }

    fun init(coreEngine: FcrCoreEngine, roomId: String) {
        initManagerUIProcessor(coreEngine, roomId)
    }

    fun release() {
        releaseManagerUIProcessor()
    }
}
