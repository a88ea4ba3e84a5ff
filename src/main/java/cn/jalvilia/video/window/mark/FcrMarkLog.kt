/*
 * Decides whether annotation is allowed on Android by asking a room control's ability control, and
 * logs the answer under a shared tag.
 */
package cn.jalvilia.video.window.mark

import android.util.Log

import cn.jalvilia.ui.room.FcrRoomControlManager

import io.agora.agoracore.core2.bean.FcrAbility
import io.agora.agoracore.core2.control.api.FcrBaseRoomControl
import io.agora.agoracore.rte2.pub.bean.AgoraRtePlatform

object FcrMarkLog {

    const val MARK_BOARD_TAG = "MARK_BOARD_TAG"

    fun allowAnnotation(roomControl: FcrBaseRoomControl<*>? = null): Boolean {
        // With no argument, the main room's control is looked up. If there is no main room id, an
        // empty id is used for the lookup.
        val localRoomControl = roomControl ?: FcrRoomControlManager.getRoomControl(FcrRoomControlManager.getMainRoomId() ?: "")
        val allowAnnotation = localRoomControl?.abilityControl?.isPlatformAbilitySupported(
                AgoraRtePlatform.android, FcrAbility.ANNOTATION)
        Log.d(MARK_BOARD_TAG, "allowAnnotation: $allowAnnotation")
        // A missing room control or ability control gives a null result, which counts as not
        // allowed.
        return allowAnnotation == true
    }

}
