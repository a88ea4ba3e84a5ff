/*
 * The notices an FcrUiNotifyLayout holds, highest priority first and, within a priority, newest
 * first. Adding a notice with an id already present replaces it.
 */
package cn.jalvilia.ui.foundation.component.notify

class FcrUINotifyAdapter {

    companion object {
        /**
         * Id of the waiting-room notice.
         */
        const val WAITING_ROOM_NOTIFY_ID = 1
    }

    private val items = mutableListOf<FcrUINotifyBean>()

    val notifies: List<FcrUINotifyBean>
        get() = items

    fun add(bean: FcrUINotifyBean) {
        items.removeAll { it.id == bean.id }
        val index = items.indexOfFirst { it.priority <= bean.priority }
        if (index < 0) items.add(bean) else items.add(index, bean)
    }

    fun remove(id: Int): Boolean = items.removeAll { it.id == id }

    fun haveWaitingRoomNotify(): Boolean = items.any { it.id == WAITING_ROOM_NOTIFY_ID }
}
