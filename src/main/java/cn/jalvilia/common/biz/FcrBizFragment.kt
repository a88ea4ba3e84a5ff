/*
 * Base for feature fragments that live inside a room. It reads the room id from the arguments
 * before the view is built, then finds that room's provider in FcrRoomProviderManager to answer
 * ability and permission checks through the provider's room control. A provider must already be
 * registered under that id, because getRoomProvider throws otherwise.
 */
package cn.jalvilia.common.biz

import androidx.fragment.app.FragmentActivity
import cn.jalvilia.common.FcrBaseFragment
import cn.jalvilia.common.IBaseProvider
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.common.room.FcrRoomProviderManager
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.control.privilege.FcrPermissionAction

abstract class FcrBizFragment : FcrBaseFragment(), IBaseProvider{

    var roomId: String = ""
        protected set


    override fun onBeforeCreateView() {
        // A missing "roomId" argument becomes "", which the check below rejects, so the fragment
        // cannot be created without it.
        roomId = requireArguments().getString("roomId") ?: ""
        if(roomId.isEmpty()) {
            throw IllegalArgumentException("roomId is empty")
        }
    }

    override val activityPage: FragmentActivity get() {
        return requireActivity()
    }

    val roomProvider: IUIProvider get() {
        return FcrRoomProviderManager.getRoomProvider(roomId)!!
    }

    override val engine: FcrCoreEngine get() {
        return coreEngine
    }

    fun isAbilitySupported(ability: FcrAbility): Boolean {
        // Any null step in the chain, such as no room control or no ability control, gives false.
        return roomProvider.roomControl?.abilityControl?.isAbilitySupported(ability) ?: false
    }

    fun hasPermission(action: FcrPermissionAction): Boolean {
        return roomProvider.roomControl?.privilegeControl?.getLocalUserPermissionInfo(action)?.enable ?: false
    }

}
