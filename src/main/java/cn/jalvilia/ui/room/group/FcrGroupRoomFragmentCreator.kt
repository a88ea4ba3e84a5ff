/*
 * Creates the group scene fragment with its room id stored in two places: the arguments bundle
 * under the "roomId" key, and the binding made through FcrFragmentHelper. Fragment arguments are
 * restored when the fragment is recreated.
 */
package cn.jalvilia.ui.room.group

import android.os.Bundle

import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.phone.FcrGroupUISceneFragment

object FcrGroupRoomFragmentCreator {
    fun newInstance(roomId: String): FcrGroupUISceneFragment {
        val fragment = FcrGroupUISceneFragment()
        val bundle = Bundle()
        bundle.putString("roomId", roomId)
        fragment.arguments = bundle
        FcrFragmentHelper.bindRoomId(fragment, roomId)
        return fragment
    }
}
