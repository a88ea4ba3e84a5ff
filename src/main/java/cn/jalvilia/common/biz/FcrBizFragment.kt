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

    @get:JvmName("roomIdValue")
    var roomId: String = ""
        protected set

    /** The getter form of roomId, for callers that call getRoomId(). */
    fun getRoomId(): String = roomId


    override fun onBeforeCreateView() {
        // A missing "roomId" argument becomes "", which the check below rejects, so the fragment
        // cannot be created without it.
        roomId = requireArguments().getString("roomId") ?: ""
        if(roomId.isEmpty()) {
            throw IllegalArgumentException("roomId is empty")
        }
    }

    override fun getActivityPage(): FragmentActivity {
        return requireActivity()
    }

    /**
     * The property form of getRoomProvider, for callers that read `roomProvider.`.
     */
    @get:JvmName("roomProviderValue")
    val roomProvider: IUIProvider get() = getRoomProvider()

    fun getRoomProvider():IUIProvider{
        return FcrRoomProviderManager.getRoomProvider(roomId)!!
    }

    override fun getEngine(): FcrCoreEngine {
        return coreEngine
    }

    fun isAbilitySupported(ability: FcrAbility): Boolean {
        // Any null step in the chain, such as no room control or no ability control, gives false.
        return getRoomProvider().getRoomControl()?.abilityControl?.isAbilitySupported(ability) ?: false
    }

    fun hasPermission(action: FcrPermissionAction): Boolean {
        return getRoomProvider().getRoomControl()?.privilegeControl?.getLocalUserPermissionInfo(action)?.enable ?: false
    }

}
