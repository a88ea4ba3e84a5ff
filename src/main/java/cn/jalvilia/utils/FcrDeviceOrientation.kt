/*
 * The four screen shapes the room layouts tell apart: phone or tablet, each in portrait or
 * landscape. get reads the current one from the context.
 */
package cn.jalvilia.utils

import android.content.Context
import cn.jalvilia.ui.foundation.utils.FcrDeviceUtils

enum class FcrDeviceOrientation {
    PhonePortrait,
    PhoneLandscape,
    TabletPortrait,
    TabletLandscape;

    companion object {
        fun get(context: Context): FcrDeviceOrientation {
            val portrait = FcrDeviceUtils.isPortrait(context)
            return if (FcrDeviceUtils.isTablet(context)) {
                if (portrait) TabletPortrait else TabletLandscape
            } else {
                if (portrait) PhonePortrait else PhoneLandscape
            }
        }
    }
}
