/*
 * Keeps one virtual background manager per core engine in a process-wide map keyed by the engine's
 * hash code as a string. createManager must run before getManager for the same engine.
 * releaseManager drops the entry, so a later createManager builds a fresh manager.
 */
package cn.jalvilia.component.beauty.download

import android.content.Context

import cn.jalvilia.log.LogX

import io.agora.agoracore.core2.FcrCoreEngine

object FcrVirtualBackgroundManagerFactory {
    private const val TAG = "FcrVirtualBackgroundManagerFactory"

    private val managerMap = mutableMapOf<String, IFcrVirtualBackgroundManager>()

    fun createManager(context: Context, coreEngine: FcrCoreEngine): IFcrVirtualBackgroundManager {
        val key = coreEngine.hashCode().toString()
        // Reuses an existing manager, so repeated calls with the same engine ignore the new
        // context.
        if (!managerMap.containsKey(key)){
            managerMap[key] = FcrVirtualBackgroundManager(context)
        }
        LogX.i(TAG, "createManager: $key")
        return managerMap[key]!!
    }

    fun getManager(coreEngine: FcrCoreEngine): IFcrVirtualBackgroundManager {
        val key = coreEngine.hashCode().toString()
        if (managerMap[key] == null){
            throw IllegalStateException("FcrVirtualBackgroundManagerFactory.getManager: manager is null, please create manager first")
        }
        return managerMap[key]!!
    }

    fun releaseManager(coreEngine: FcrCoreEngine) {
        val key = coreEngine.hashCode().toString()
        managerMap.remove(key)
        LogX.i(TAG, "releaseManager key:$key")
    }

}
