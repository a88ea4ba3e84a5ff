/*
 * Follows the webinar's unread chat count for the bars: it observes the chat manager's total
 * unread count while the lifecycle owner is active and reports each change.
 */
package cn.jalvilia.webinar.usecase

import androidx.lifecycle.LifecycleOwner
import cn.jalvilia.chat.FcrChatObserver
import cn.jalvilia.chat.manager.FcrChatManager

class FcrWebinarChatStateObserverUseCase(
    lifecycleOwner: LifecycleOwner,
    private val onUnreadCountChanged: (Int) -> Unit
) {
    private val unreadCountObserver = FcrChatObserver<Int> { onUnreadCountChanged(it ?: 0) }

    init {
        FcrChatManager.getInstance().totalUnreadCountLiveData.observe(lifecycleOwner, unreadCountObserver)
    }

    fun getCurrentUnreadCount(): Int = FcrChatManager.getInstance().totalUnreadCount

    fun release() {
        FcrChatManager.getInstance().totalUnreadCountLiveData.removeObserver(unreadCountObserver)
    }
}
