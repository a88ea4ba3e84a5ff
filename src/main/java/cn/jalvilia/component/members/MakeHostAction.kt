/*
 * Asks the user control to give the fragment's displayed user the HOST role. MakeHostCallback
 * receives the fragment, so a success clears the dialog reference and dismisses.
 */
package cn.jalvilia.component.members

import io.agora.agoracore.core2.control.api.FcrUserControl
import io.agora.agoracore.rte2.pub.bean.AgoraRteRole

class MakeHostAction(
    private val userCtrl: FcrUserControl,
    private val fragment: FcrUIMemberSettingFragment
) : () -> Unit {
    override fun invoke() {
        userCtrl.updateRemoteUserRole(
            fragment.userInfo.userId,
            AgoraRteRole.HOST,
            MakeHostCallback(fragment)
        )
    }
}
