/*
 * Builds the main room's scene fragment. It picks the tablet or phone variant by device type,
 * gives it the scene config and room id, and returns it.
 */
package cn.jalvilia.ui.room

import android.content.Context
import android.os.Bundle
import cn.jalvilia.scene.FcrUISceneConfig
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils
import cn.jalvilia.ui.foundation.utils.FcrFragmentHelper
import cn.jalvilia.ui.room.pad.FcrPadDefaultUISceneFragment
import cn.jalvilia.ui.room.phone.FcrPhoneDefaultUISceneFragment

object FcrMainRoomFragmentCreator {

    fun newInstance(
        context: Context,
        roomId: String,
        sceneInfo: FcrUISceneConfig,
    ): FcrBaseDefaultUISceneFragment =
        (if (FcrDeviceUtils.isTablet(context)) {
            FcrPadDefaultUISceneFragment()
        } else {
            FcrPhoneDefaultUISceneFragment()
        }).apply {
            // The scene config is set as a property and is not placed in the arguments bundle.
            this.sceneInfo = sceneInfo
            // The room id is recorded twice: under the "roomId" argument key, and through
            // FcrFragmentHelper.bindRoomId on the same instance.
            arguments = Bundle().apply {
                putString("roomId", roomId)
            }
            FcrFragmentHelper.bindRoomId(this, roomId)
        }
}
