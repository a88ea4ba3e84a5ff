/*
 * Keeps a file-private map from string keys to optional ViewModelStoreOwner values. The main room
 * fragment registers its room's owner under the main-room key for as long as its lifecycle lives,
 * so view models of the main room can be scoped to it.
 */
package cn.jalvilia.scene.helper

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ViewModelStoreOwner

private val viewModelOwnerMap = mutableMapOf<String, ViewModelStoreOwner?>()

object FcrViewModelOwnerProvider {
    private const val MAIN_ROOM_KEY = "main_room"

    /**
     * Throws when no main room owner is registered.
     */
    val mainRoomOwner: ViewModelStoreOwner
        get() = viewModelOwnerMap[MAIN_ROOM_KEY]!!

    /**
     * The owner is dropped again when the lifecycle is destroyed.
     */
    fun setRoomViewModelOwner(lifecycle: Lifecycle, owner: ViewModelStoreOwner) {
        viewModelOwnerMap[MAIN_ROOM_KEY] = owner
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY && viewModelOwnerMap[MAIN_ROOM_KEY] === owner) {
                viewModelOwnerMap.remove(MAIN_ROOM_KEY)
            }
        })
    }
}
