/*
 * The content of the tablet's landscape chat side panel: the chat title, the bound room's message
 * list and its input bar, laid out like the chat screen but without tabs or settings. The close
 * button runs the handler given through setOnCloseClick. The room id is bound before the fragment
 * is attached.
 */
package cn.jalvilia.ui.room.pad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import cn.jalvilia.chat.adapter.FcrChatMessageListWrapAdapter
import cn.jalvilia.chat.data.FcrRoomTypeIdKV
import cn.jalvilia.common.biz.FcrBizBindingFragment
import cn.jalvilia.ui.R
import cn.jalvilia.ui.databinding.FragmentFcrChatDialogBinding
import cn.jalvilia.ui.room.FcrRoomControlManager
import cn.jalvilia.ui.room.FcrRoomControlType

class FcrTabletChatFragment : FcrBizBindingFragment<FragmentFcrChatDialogBinding>() {

    private var onCloseClick: (() -> Unit)? = null

    fun setOnCloseClick(onCloseClick: () -> Unit) {
        this.onCloseClick = onCloseClick
    }

    override fun onCreateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentFcrChatDialogBinding {
        return FragmentFcrChatDialogBinding.inflate(inflater, container, false)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        val roomType = FcrRoomControlManager.getRoomControlType(roomId) ?: FcrRoomControlType.MAIN_ROOM
        binding.tvChatTitle.text = getString(R.string.fmt_chat_label_chat)
        binding.vpChatMsg.adapter = FcrChatMessageListWrapAdapter(this, listOf(FcrRoomTypeIdKV(roomType, roomId)))
        binding.tlChatTabLayout.isVisible = false
        binding.ivChatSetting.isVisible = false
        binding.flChatMemberList.isVisible = false
        binding.ivChatClose.setOnClickListener { onCloseClick?.invoke() }
        binding.fcrChatSendComponent.initView(roomProvider)
        binding.fcrChatSendComponent.onChatTextClickListener = { binding.fcrChatSendComponent.setInputEnabled(true) }
    }

    override fun onDestroyView() {
        binding.fcrChatSendComponent.release()
        super.onDestroyView()
    }
}
