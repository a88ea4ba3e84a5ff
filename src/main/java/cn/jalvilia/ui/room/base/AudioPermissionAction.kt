/*
 * Runs the approve button on the audio permission notice. With exactly one pending requester it
 * approves all START_AUDIO applications directly. With several requesters it opens the request
 * list in the fragment's container instead.
 */
package cn.jalvilia.ui.room.base

import cn.jalvilia.ui.R
import cn.jalvilia.ui.audiovideoprivilege.FcrAudioVideoPrivilegeRequestListFragment
import io.agora.agoracore.core2.control.api.FcrApplicationControl
import io.agora.agoracore.core2.control.privilege.FcrSecurityAction

internal class AudioPermissionAction(
    private val isSingle: Boolean,
    private val applicationControl: FcrApplicationControl?,
    private val fragment: FcrBaseUISceneFragment<*>
) {
    operator fun invoke() {
        // A null applicationControl makes the single-request path do nothing.
        if (isSingle) {
            applicationControl?.acceptAllApplication(FcrSecurityAction.START_AUDIO.key,
                null, ApproveAllCallback())
        } else {
            FcrAudioVideoPrivilegeRequestListFragment.showAudioVideoPrivilegeRequestList(
                fragment.roomId,
                fragment.childFragmentManager,
                R.id.fragment_container
            )
        }
    }
}
