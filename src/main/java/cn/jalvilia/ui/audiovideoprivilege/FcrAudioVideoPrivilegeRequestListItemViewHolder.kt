/*
 * Fills one row. It shows the user's name in the avatar view and the name label, and sets click
 * listeners that pass the bound user to the approve and decline callbacks. A null callback makes
 * its button do nothing.
 */
package cn.jalvilia.ui.audiovideoprivilege

import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.ui.databinding.FcrAudioVideoPrivilegeRequestListItemBinding
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo

class FcrAudioVideoPrivilegeRequestListItemViewHolder(val viewBinding: FcrAudioVideoPrivilegeRequestListItemBinding) :
    RecyclerView.ViewHolder(viewBinding.root) {
    fun bind(
        user: AgoraBaseUserInfo, onApproveClick: ((AgoraBaseUserInfo) -> Unit)?,
        onDeclineClick: ((AgoraBaseUserInfo) -> Unit)?
    ) {
        viewBinding.fcrAvatarView.setName(user.userName)
        viewBinding.tvMemberName.text = user.userName

        // Listeners are replaced on every bind, so a recycled row always reports the user it
        // currently shows.
        viewBinding.approve.setOnClickListener {
            onApproveClick?.invoke(user)
        }

        viewBinding.decline.setOnClickListener {
            onDeclineClick?.invoke(user)
        }
    }
}
