/*
 * Builds the room fragment for a device. Tablets get the pad fragment and other devices the phone
 * fragment. Both receive the same room id and scene setup.
 */
package cn.jalvilia.ui.room

import android.content.Context
import android.os.Bundle

import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.pad.FcrPadRoomFragment
import cn.jalvilia.ui.room.phone.FcrPhoneRoomFragment

class FcrMainRoomFragment {

    companion object {
        fun newInstance(context: Context, roomId: String, sceneInfo: FcrUISceneConfig): FcrBaseRoomFragment {
            // The choice is made once at creation, from the given context only.
            return if (FcrDeviceUtils.isTablet(context)) {
                FcrPadRoomFragment()
            } else {
                FcrPhoneRoomFragment()
            }.also { fragment ->
                fragment.sceneInfo = sceneInfo
                // The room id goes into the arguments bundle under "roomId" and is also bound
                // through the helper. The scene config is only set as a property and is not stored
                // in the arguments.
                fragment.arguments = Bundle().also {
                    it.putString("roomId", roomId)
                }
                FcrFragmentHelper.bindRoomId(fragment, roomId)
            }
        }
    }
}
