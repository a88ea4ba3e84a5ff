/*
 * Feeds a RecyclerView that lists users, each row with approve and decline actions. submitList
 * replaces the contents. onBindViewHolder passes each user and the current callbacks to
 * FcrAudioVideoPrivilegeRequestListItemViewHolder, which wires up the buttons.
 */
package cn.jalvilia.ui.audiovideoprivilege

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.jalvilia.ui.databinding.FcrAudioVideoPrivilegeRequestListItemBinding
import io.agora.agoracore.rte2.pub.bean.AgoraBaseUserInfo

class FcrAudioVideoPrivilegeRequestListAdapter :
    RecyclerView.Adapter<FcrAudioVideoPrivilegeRequestListItemViewHolder>() {
    /**
     * These callbacks are read when a row is bound, so setting them later only affects rows bound
     * afterwards.
     */
    var onApproveClick: ((AgoraBaseUserInfo) -> Unit)? = null
    var onDeclineClick: ((AgoraBaseUserInfo) -> Unit)? = null

    /**
     * submitList copies the elements in, so later changes to the caller's list do not show until
     * the next submitList.
     */
    private val userList = mutableListOf<AgoraBaseUserInfo>()


    /**
     * The whole list is replaced and every row is redrawn. An empty list clears the view.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitList(list: List<AgoraBaseUserInfo>) {
        userList.clear()
        userList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FcrAudioVideoPrivilegeRequestListItemViewHolder {
        val itemView =
            FcrAudioVideoPrivilegeRequestListItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        return FcrAudioVideoPrivilegeRequestListItemViewHolder(itemView)
    }

    override fun onBindViewHolder(
        viewHolder: FcrAudioVideoPrivilegeRequestListItemViewHolder, position: Int
    ) {
        viewHolder.bind(userList[position], onApproveClick, onDeclineClick)
    }

    override fun getItemCount(): Int {
        return userList.size
    }
}
