package cn.jalvilia.component.more

import androidx.fragment.app.FragmentManager
import cn.jalvilia.component.group.management.FcrGroupManagementFragment
import io.agora.agoracore.core2.bean.FcrGroupCreateConfig

class GroupCreateNextListener(
    private val fragment: FcrUIMoreFragment,
    private val roomId: String,
    private val fragmentManager: FragmentManager
) : FcrGroupManagementFragment.Listener {
    override fun onRecreateRequested(groupConfigs: List<FcrGroupCreateConfig>) {
        fragment.showGroupCreatePage(roomId, fragmentManager)
    }

}
