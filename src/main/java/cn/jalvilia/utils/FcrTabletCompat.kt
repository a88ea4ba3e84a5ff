/*
 * Computes the main-room chat width as the share of the screen's longer side left over by a
 * configured ratio.
 */
package cn.jalvilia.utils

import android.content.Context
import cn.jalvilia.ui.R
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils

object FcrTabletCompat {
    fun getMainRoomChatComponentWidth(context: Context):Int{
        val widthRatio = context.resources.getString(R.string.fcr_table_main_chat_width_ratio).toDouble()
        // Using the longer side gives the same result in portrait and landscape. For example,
        // ratio 0.7 with a 2000 long side gives (1 - 0.7) × 2000 = 600, truncated toward zero.
        return ((1 - widthRatio) *
                maxOf(
                    FcrDeviceUtils.getScreenWidth(context),
                    FcrDeviceUtils.getScreenHeight(context)
                )
                .toDouble()).toInt()
    }
}
