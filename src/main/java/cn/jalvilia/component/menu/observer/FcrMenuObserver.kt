/*
 * Keeps one menu entry per menu type for a room and pushes the whole list to the switch component
 * whenever it changes. While its lifecycle owner lives, it listens to "key_build_menu_event"
 * messages on the room's message bus and to full-screen changes. Both sources go through
 * updateView with UPDATE or DELETE. Registration starts on ON_CREATE, and on ON_DESTROY the
 * listeners are removed and the list is cleared.
 */
package cn.jalvilia.component.menu.observer

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import cn.jalvilia.component.details.FcrRoomFullScreenManager
import cn.jalvilia.component.menu.FcrMenuData
import cn.jalvilia.component.menu.FcrMenuType
import cn.jalvilia.component.menu.FcrRoomMenuSwitchComponent

import io.agora.core.common.bus.FcrMessageBus
import io.agora.core.common.bus.FcrMessageObserver

class FcrMenuObserver(var component: FcrRoomMenuSwitchComponent, var roomId: String, var activity: FragmentActivity) :
    LifecycleEventObserver {

    /**
     * Holds at most one entry per FcrMenuType, because addData removes any entry of the same type
     * first; the newest entry ends up last.
     */
    private val switchMenuList = arrayListOf<FcrMenuData>()
    companion object{
        const val UPDATE = 1
        const val DELETE = 2
    }
    /**
     * Only a PIN entry already in the list is changed in place and pushed again; with no PIN
     * entry, a full-screen change does nothing.
     */
    private val roomFullScreenListener = object : FcrRoomFullScreenManager.OnRoomFullScreenListener {
        override fun onRoomFullScreenChanged(isFullScreen: Boolean) {
            switchMenuList.firstOrNull { it.menuType == FcrMenuType.PIN }?.apply {
                this.isFullScreen = isFullScreen
                updateView(this,UPDATE)
            }
        }
    }

    private val buildMenuMenuObserver = FcrMessageObserver { data ->
        val menuData = data.dataObj as FcrMenuData
        if (menuData.menuType == FcrMenuType.PIN) {
            // Null fields on a PIN message are filled in: full-screen comes from the manager's
            // current state, and the page flag comes from the previous PIN entry, or true when
            // there is none.
            if (menuData.isFullScreen == null) {
                menuData.isFullScreen = FcrRoomFullScreenManager.isFullScreen
            }
            if (menuData.isPageOne == null) {
                val oldPageOne =
                    switchMenuList.firstOrNull { it.menuType == menuData.menuType }?.isPageOne ?: true
                menuData.isPageOne = oldPageOne
            }
        }
        // dataInt picks the action; any other value, including null, is ignored.
        updateView(menuData,data.dataInt)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                addEvent()
            }
            Lifecycle.Event.ON_DESTROY -> {
                removeEvent()
            }
            else -> {}
        }
    }

    private fun updateView(menuData: FcrMenuData, updateType: Int?) {
        when (updateType) {
            UPDATE -> addData(menuData)
            DELETE -> deleteData(menuData.menuType)
        }
    }

    private fun addEvent() {
        FcrRoomFullScreenManager.register(roomFullScreenListener)
        FcrMessageBus.get(roomId).addObserver("key_build_menu_event", buildMenuMenuObserver)
    }

    private fun removeEvent() {
        FcrRoomFullScreenManager.unRegister(roomFullScreenListener)
        FcrMessageBus.get(roomId).removeObserver("key_build_menu_event", buildMenuMenuObserver)
        // Clearing drops this lifecycle's entries, so nothing from it stays in the list.
        switchMenuList.clear()
    }
    private fun setData(data: ArrayList<FcrMenuData>) {
        component.setData(data)
    }

    private fun addData(menuData: FcrMenuData) {
        switchMenuList.removeIf { it.menuType == menuData.menuType }
        switchMenuList.add(menuData)
        // The component gets the observer's own list instance on every change.
        setData(switchMenuList)
    }

    private fun deleteData(menuType: FcrMenuType) {
        // Deleting a type that is not present leaves the list alone and skips the component
        // update.
        switchMenuList.firstOrNull { it.menuType == menuType }?.apply {
            switchMenuList.remove(this)
            setData(switchMenuList)
        }
    }
}
