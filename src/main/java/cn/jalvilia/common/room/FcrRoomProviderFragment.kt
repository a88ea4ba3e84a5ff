/*
 * Room-level fragment that acts as the UI provider for one room. Before its view is created, it
 * reads the room id and registers itself in FcrRoomProviderManager under that id, so child
 * fragments can find it. It answers room queries by looking up the room control in
 * FcrRoomControlManager on each call, and it removes its registration when it is destroyed.
 */
package cn.jalvilia.common.room

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import cn.jalvilia.common.FcrBaseFragment
import cn.jalvilia.common.IUIProvider
import cn.jalvilia.log.LogX
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.scene.node.FcrUINode
import cn.jalvilia.ui.room.FcrRoomControlManager
import io.agora.agoracore.core2.FcrCoreEngine
import io.agora.agoracore.core2.bean.FcrRoomInfo
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.core2.control.observer.FcrBaseRoomObserver

abstract class FcrRoomProviderFragment : FcrBaseFragment(), IUIProvider {

    protected var roomId: String = ""

    override fun onBeforeCreateView() {
        roomId = requireArguments().getString("roomId") ?: ""
        if(roomId.isEmpty()) {
            throw IllegalArgumentException("roomId is empty")
        }
        // A later fragment with the same roomId replaces this entry in the map.
        FcrRoomProviderManager.putRoomProvider(roomId, this)
        LogX.i("FcrRoomProviderFragment","${this} putRoomProvider ${roomId}   ${this}")
    }

    override val engine: FcrCoreEngine get() {
        return coreEngine
    }

    override val activityPage: FragmentActivity get() {
        return requireActivity()
    }

    override val lifecycleOwner: LifecycleOwner get() {
        // Uses the view lifecycle, which exists only while the fragment's view does; outside that
        // window viewLifecycleOwner throws.
        return viewLifecycleOwner
    }
    override val viewModelStoreOwner: ViewModelStoreOwner get() {
        return this
    }

    override val sceneInfo: FcrUISceneConfig get() {
        return mainViewModel.sceneInfo
    }

    override val roomControl: FcrBaseRoomControl<*>? get() {
        return FcrRoomControlManager.getRoomControl(roomId)
    }

    override val baseRoomControl: FcrBaseRoomControl<FcrBaseRoomObserver>? get() {
        // Gives null when no room control is registered for roomId.
        return roomControl as? FcrBaseRoomControl<FcrBaseRoomObserver>
    }

    override val roomInfo: FcrRoomInfo? get() {
        return roomControl?.getRoomInfo()
    }

    override val rootNode: FcrUINode get() {
        return this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaves the entry alone when a later fragment for the same room has replaced it.
        if (FcrRoomProviderManager.getRoomProvider(roomId) === this) {
            FcrRoomProviderManager.removeRoomProvider(roomId)
        }
        LogX.i("FcrRoomProviderFragment","${this} removeRoomProvider ${roomId}  ${this}")
    }

}
