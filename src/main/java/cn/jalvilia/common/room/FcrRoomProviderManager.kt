/*
 * Process-wide registry that maps room ids to their UI providers. Its ConcurrentHashMap lets any
 * thread register, look up or remove an entry.
 */
package cn.jalvilia.common.room

import android.text.TextUtils
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.log.LogX
import java.util.concurrent.ConcurrentHashMap

object FcrRoomProviderManager {
    private val tag = "FcrRoomProviderManager"
    private val roomProviderMap = ConcurrentHashMap<String, IUIProvider>()

    fun putRoomProvider(roomId: String, provider: IUIProvider) {
        // Empty ids are logged and ignored; a repeated id overwrites the earlier provider.
        if (TextUtils.isEmpty(roomId)) {
            LogX.w(tag, "roomId is empty")
            return
        }
        roomProviderMap[roomId] = provider
    }

    fun getRoomProvider(roomId: String): IUIProvider? {
        return roomProviderMap[roomId]
    }

    fun removeRoomProvider(roomId: String) {
        roomProviderMap.remove(roomId)
    }

    fun clear() {
        roomProviderMap.clear()
    }
}
