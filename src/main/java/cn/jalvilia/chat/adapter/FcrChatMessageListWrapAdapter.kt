/*
 * Builds one chat message list page for each entry in roomIdList, in list order. For each position
 * it passes a new FcrChatMessageListFragment and that entry's roomId to
 * FcrFragmentHelper.bindRoomId.
 */
package cn.jalvilia.chat.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import cn.jalvilia.chat.FcrChatMessageListFragment
import cn.jalvilia.chat.data.FcrRoomTypeIdKV
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper

class FcrChatMessageListWrapAdapter(fragment: Fragment, private val roomIdList: List<FcrRoomTypeIdKV>)
  : FragmentStateAdapter(fragment) {

  override fun getItemCount(): Int {
    return roomIdList.size
  }

  override fun createFragment(position: Int): Fragment {
    return FcrFragmentHelper.bindRoomId(FcrChatMessageListFragment(), roomIdList[position].roomId)
  }

}
