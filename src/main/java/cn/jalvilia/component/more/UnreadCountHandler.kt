package cn.jalvilia.component.more

import cn.jalvilia.log.LogX

class UnreadCountHandler(
    private val fragment: FcrUIMoreFragment
) : (Int?) -> Unit {
    override fun invoke(it: Int?) {
        LogX.i("FcrUIMoreFragment", "unreadCount: $it")
        fragment.adapter.updateChatRedDot(it!!)
    }

}
